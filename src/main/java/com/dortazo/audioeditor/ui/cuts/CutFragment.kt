/*
 * Lets the user choose a time range on a waveform of the selected audio file, play parts of it and
 * save the range as a WAV file. onViewCreated runs loadGUI, starts a repeating label timer and
 * calls loadFromFile. loadFromFile starts two background threads: one prepares a MediaPlayer, and
 * LoadFromFileThread decodes the sound file, after which finishOpeningSoundFile sets up the
 * waveform. Marker and waveform callbacks change the shared pixel fields mStartPos, mEndPos,
 * mOffset and mMaxPos, and most of them end in updateDisplay, which steps the scroll, redraws the
 * waveform and places both markers. Playback runs through onPlay and handlePause, and the layout's
 * button actions live in the inner CutHandler, which reaches the fragment's state directly.
 */
package com.dortazo.audioeditor.ui.cuts

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.dialog.Dialog1_2
import com.dortazo.audioeditor.ads.dialog.Dialog2_2
import com.dortazo.audioeditor.ads.dialog.DialogVip
import com.dortazo.audioeditor.ads.interfaces.IClickDialog
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper
import com.dortazo.audioeditor.audiofiles.CheapSoundFile
import com.dortazo.audioeditor.databinding.FragmentCutBinding
import com.dortazo.audioeditor.helpers.MarkerView
import com.dortazo.audioeditor.helpers.SeekTest
import com.dortazo.audioeditor.helpers.SongMetadataReader
import com.dortazo.audioeditor.helpers.WaveformView
import com.dortazo.audioeditor.ui.BaseFragment
import com.dortazo.audioeditor.ui.dialogs.ClearDialog
import com.dortazo.audioeditor.ui.dialogs.SaveDialog
import com.dortazo.audioeditor.ui.list.ListAudioFragment
import com.dortazo.audioeditor.ui.list.models.AudioObject
import com.dortazo.audioeditor.ui.trims.TrimFragment
import com.dortazo.audioeditor.ui.views.ImageAnimClick
import com.dortazo.audioeditor.ui.views.Storage
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Registers itself as the listener for both MarkerViews and the WaveformView, and receives dialog
 * clicks through onclickString.
 */
class CutFragment : BaseFragment(), MarkerView.MarkerListener, WaveformView.WaveformListener,
    IClickDialog {
    /**
     * Inflated in onCreateView, so any method that touches the views must run after that.
     */
    private lateinit var binding: FragmentCutBinding
    private lateinit var viewModel: AudioViewModel
    private var mCaption = ""
    /**
     * Waveform width in pixels, set in waveformDraw; until the first draw it is 0, so every mWidth
     * / 2 centering term adds nothing.
     */
    private var mWidth = 0

    /**
     * Visibility flags let updateDisplay change a marker's alpha only when the marker crosses the
     * left edge, not on every frame.
     */
    private var mStartVisible = false
    private var mEndVisible = false
    /**
     * Selection start, selection end and last pixel of the waveform, all in pixels at the current
     * zoom level; the zoom callbacks read them back from the waveform.
     */
    internal var mStartPos = 0
    internal var mEndPos = 0
    internal var mMaxPos = 0
    /**
     * Set to -1 whenever the waveform gets a new sound file, so the next timer run differs from
     * them.
     */
    private var mLastDisplayedStartPos = 0
    private var mLastDisplayedEndPos = 0
    /**
     * Shared by loading and saving; each of them creates a new dialog and stores it here.
     */
    internal var mProgressDialog: ProgressDialog? = null
    /**
     * Time of the last progress update, used to limit dialog updates to one per 100 ms.
     */
    private var mLoadingLastUpdateTime: Long = 0

    /**
     * Extension of the loaded file, including the leading dot.
     */
    private var mExtension: String? = null

    /**
     * Stays null until the background thread in loadFromFile has prepared a player, and is set
     * back to null in onDetach.
     */
    private var mPlayer: MediaPlayer? = null
    private var mIsPlaying = false
    // The player reports its old position until a seek completes, so no range end is checked meanwhile.
    private var mSeeking = false
    /**
     * Decoded file that finishOpeningSoundFile hands to the waveform, and that onPlay uses to turn
     * frames into byte offsets.
     */
    internal var mSoundFile: CheapSoundFile? = null
    internal var mFile: File? = null
    /**
     * Returned by the progress listener on each report; cancelling the loading dialog sets it to
     * false.
     */
    internal var mLoadingKeepGoing = false
    /**
     * When true, onPlay tries to give the player only the selected byte range of the file instead
     * of the whole file.
     */
    private var mCanSeekAccurately = false
    /**
     * Created in onViewCreated; the timer, delayed updates and marker fades are posted through it.
     */
    internal var mHandler: Handler? = null
    private var mTitle: String? = null
    /**
     * Time of the waveform touch-down; a release within 300 ms counts as a tap.
     */
    private var mWaveformTouchStartMsec: Long = 0
    /**
     * Screen density from loadGUI, used to scale the marker insets and the waveform heights.
     */
    private var mDensity = 0f
    private var mMarkerLeftInset = 0
    private var mMarkerRightInset = 0
    private var mMarkerTopOffset = 0
    private var mMarkerBottomOffset = 0

    // Dialog
    private var dialogVip: DialogVip? = null
    /**
     * Created in onCreateView with this fragment as the click receiver, so their choices come back
     * through onclickString.
     */
    private var dialog1_2: Dialog1_2? = null
    private var dialog2_2: Dialog2_2? = null

    // Pay
    private var mHelper: IabHelper? = null

    /**
     * Supplies the new-file name used to build the default name in saveSuccess.
     */
    private var storage: Storage? = null

    // Scroll and touch state of the waveform
    private var mOffset: Int = 0
    private var mOffsetGoal: Int = 0
    /**
     * Fling speed that updateDisplay turns into scroll steps and lowers by 80 on each call.
     */
    private var mFlingVelocity: Int = 0
    /**
     * Playback bounds in milliseconds of the whole file, set by onPlay.
     */
    private var mPlayStartMsec: Int = 0
    private var mPlayEndMsec: Int = 0
    /**
     * Millisecond in the file that the player's position 0 stands for: mPlayStartMsec when the
     * player holds only a byte range, 0 when it holds the whole file.
     */
    private var mPlayStartOffset: Int = 0
    /**
     * Pointer position and the marker positions or offset at touch-down; each move is measured as
     * a delta from them.
     */
    private var mTouchStart: Float = 0f
    private var mTouchInitialStartPos: Int = 0
    private var mTouchInitialEndPos: Int = 0
    private var mTouchInitialOffset: Int = 0
    private var mTouchDragging: Boolean = false
    /**
     * Set while a marker is moved by key steps; waveformDraw then does not chase the offset goal.
     */
    private var mKeyDown: Boolean = false

    /**
     * Bound to the layout as binding.handler in onCreateView.
     */
    private val cutHandler = CutHandler()

    // Refreshes the time labels every 100 ms
    private val mTimerRunnable = object : Runnable {
        override fun run() {
            if (mStartPos != mLastDisplayedStartPos) mLastDisplayedStartPos = mStartPos
            if (mEndPos != mLastDisplayedEndPos) mLastDisplayedEndPos = mEndPos
            var time1 = formatTime(mMaxPos)
            // Prefixes "00:" when the formatted string is only 5 or 4 characters long, so the
            // labels keep the same field layout.
            time1 = when (time1.length) {
                5 -> "00:$time1"
                4 -> "00:0$time1"
                else -> time1
            }
            binding.txtTimeAudioCut.text = time1

            var timeCut = formatTime(mEndPos - mStartPos)
            timeCut = when (timeCut.length) {
                5 -> "00:$timeCut"
                4 -> "00:0$timeCut"
                else -> timeCut
            }
            // When the minutes field is not "00", the whole text is colored; otherwise coloring
            // starts at index 3, so for "00:12:345" only "12:345" is colored.
            if (timeCut.split(":").toMutableList()[0] != "00") {
                SpannableString(timeCut).apply {
                    setSpan(ForegroundColorSpan(Color.rgb(255, 21, 103)), 0, timeCut.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also {
                    binding.txtTimerCut.text = it
                }
            } else {
                SpannableString(timeCut).apply {
                    setSpan(ForegroundColorSpan(Color.rgb(255, 21, 103)), 3, timeCut.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also {
                    binding.txtTimerCut.text = it
                }
            }
            // Reposts itself, so once started in onViewCreated it runs every 100 ms until onDetach.
            mHandler!!.postDelayed(this, 100)
        }
    }

    /**
     * Plays from the start marker; when playback is already running, onPlay pauses instead, so the
     * button toggles.
     */
    private val mPlayListener = View.OnClickListener { onPlay(mStartPos) }

    // Moves the start marker to the current playback position
    private val mMarkListener = View.OnClickListener {
        // Works only during playback; the player position is shifted by mPlayStartOffset to get a
        // time in the whole file. Both markers use this listener, so a click on either one moves
        // the start marker.
        if (mIsPlaying) {
            mStartPos = binding.waveform.millisecsToPixels(mPlayer!!.currentPosition + mPlayStartOffset)
            updateDisplay()
        }
    }

    @Synchronized
    private fun handlePause() {
        if (mPlayer != null) {
            if (mPlayer!!.isPlaying) mPlayer!!.pause()
        }

        // Gives the waveform -1 as its playback position.
        binding.waveform.setPlayback(-1)
        mIsPlaying = false
        enableDisableButtons()
    }

    /**
     * Chooses the play or pause icon from mIsPlaying; it has to be called after each change of
     * that flag.
     */
    private fun enableDisableButtons() {
        if (mIsPlaying) binding.imgRecoderCut.setImageResource(R.drawable.ic_pause_cut)
        else binding.imgRecoderCut.setImageResource(R.drawable.ic_play_cut)
    }

    /**
     * Formats a waveform position in pixels as a time string.
     *
     * @param pixels pixels
     * @return a time string in the form mm:ss:SS, or an empty string if the waveform is not ready
     */
    private fun formatTime(pixels: Int): String {
        // Returns an empty string until the waveform reports that it is initialized, so the timer
        // can run before loading ends.
        return if (binding.waveform != null && binding.waveform.isInitialized) {
            formatDecimal(binding.waveform.pixelsToSeconds(pixels))
        } else {
            ""
        }
    }

    /**
     * Formats a number of seconds as a time string.
     *
     * @param time time in seconds
     * @return a time string in the form mm:ss:SS
     */
    private fun formatDecimal(time: Double): String {
        // A new formatter on each call, set to UTC so the duration is not shifted by the local
        // zone. Example: 75.5 s is Date(75500), giving "01:15:500". Hours are not part of the
        // pattern, so 3700 s gives "01:40:000".
        val format = SimpleDateFormat("mm:ss:SS", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date((time * 1000).toLong()))
    }

    /**
     * Called when something has changed and we need to recompute the layout.
     */
    @SuppressLint("Range")
    @Synchronized
    internal fun updateDisplay() {
        // During playback the waveform cursor follows the player, and the goal is set so the
        // cursor sits mid-view. While a seek is pending this block is skipped. Reaching
        // mPlayEndMsec pauses.
        if (mIsPlaying && !mSeeking) {
            val now = mPlayer!!.currentPosition + mPlayStartOffset
            val frames = binding.waveform.millisecsToPixels(now)
            binding.waveform.setPlayback(frames)
            setOffsetGoalNoUpdate(frames - mWidth / 2)

            if (now >= mPlayEndMsec) handlePause()
        }

        // While the finger is on the waveform, the touch callbacks set mOffset directly, so no
        // scroll step is taken here.
        if (!mTouchDragging) {
            if (mFlingVelocity != 0) {
                // A fling moves the view by velocity / 30 on each call and slows it by 80 toward
                // zero. Example: 500 moves 16 px and leaves 420; 60 moves 2 px and ends the fling.
                val saveVelocity = mFlingVelocity / 30

                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80
                } else {
                    mFlingVelocity = 0
                }

                mOffset += saveVelocity

                // Keeps the view center within [0, mMaxPos], stopping the fling at either end, and
                // moves the goal along so no easing follows.
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2
                    mFlingVelocity = 0
                }
                if (mOffset < 0) {
                    mOffset = 0
                    mFlingVelocity = 0
                }
                mOffsetGoal = mOffset
            } else {
                var offsetDelta: Int

                // Without a fling, the view eases toward the goal by one tenth of the distance,
                // and by at least 1 px. Example: a gap of 55 moves 5 px, and a gap of 7 moves 1
                // px.
                offsetDelta = mOffsetGoal - mOffset
                if (offsetDelta > 10)
                    offsetDelta /= 10
                else if (offsetDelta > 0)
                    offsetDelta = 1
                else if (offsetDelta < -10)
                    offsetDelta /= 10
                else if (offsetDelta < 0)
                    offsetDelta = -1
                else
                    offsetDelta = 0

                mOffset += offsetDelta
            }
        }
        // After invalidate, the view's draw callback reaches waveformDraw, which calls this again
        // while the goal is not reached. Repeated calls of this kind produce the scroll animation.
        binding.waveform.setParameters(mStartPos, mEndPos, mOffset)
        binding.waveform.invalidate()

        // Start marker position on screen. When the marker lies fully left of the view, it is made
        // transparent and placed at 0.
        val startX = mStartPos - mOffset
        val startXT: Int
        if (startX + binding.startmarker.width >= 0) {
            if (!mStartVisible) {
                // Showing the marker is posted with a 0 ms delay, so it runs on a later pass of
                // the message loop and not inside this call.
                mHandler!!.postDelayed({
                    mStartVisible = true
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        binding.startmarker.imageAlpha = 255
                    } else {
                        binding.startmarker.setAlpha(255)
                    }
                }, 0)
            }
            startXT = startX
        } else {
            if (mStartVisible) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    binding.startmarker.imageAlpha = 0
                } else {
                    binding.startmarker.setAlpha(0)
                }
                mStartVisible = false
            }
            startXT = 0
        }

        // End marker position on screen: the marker's width is taken off and the right inset is
        // added back. The margin below then takes off another 7/4 of the width. Example: a 40 px
        // marker at density 2 (inset 96) ends up at mEndPos - mOffset - 14.
        val endX = mEndPos - mOffset - binding.endmarker.width + mMarkerRightInset
        val endXT: Int
        if (endX + binding.endmarker.width >= 0) {
            if (!mEndVisible) {
                mHandler!!.postDelayed({
                    mEndVisible = true
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        binding.endmarker.alpha = 255f
                    } else {
                        binding.endmarker.alpha = 255f
                    }
                }, 0)
            }
            endXT = endX
        } else {
            if (mEndVisible) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    binding.endmarker.alpha = 0f
                } else {
                    binding.endmarker.alpha = 0f
                }
                mEndVisible = false
            }
            endXT = 0
        }

        val startLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        // marginStart is set only where the API has it; leftMargin is set in every case, so older
        // versions place the marker too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            startLayoutParams.marginStart = startXT
        }
        startLayoutParams.leftMargin = startXT
        startLayoutParams.topMargin = mMarkerTopOffset
        binding.startmarker.layoutParams = startLayoutParams

        val endLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            endLayoutParams.marginStart = endXT - binding.endmarker.width * 7 / 4
        }
        endLayoutParams.leftMargin = endXT - binding.endmarker.width * 7 / 4
        // Aligns the end marker's bottom with the bottom of the waveform.
        endLayoutParams.topMargin = binding.waveform.measuredHeight - binding.endmarker.height
        binding.endmarker.layoutParams = endLayoutParams

        // With start at 0 and end at 0 or at the last pixel, the selection is the whole file or
        // empty, so the confirm and clear buttons are disabled.
        if (mStartPos == 0 && (mEndPos == mMaxPos || mEndPos == 0)) {
            binding.imgCheckCut.isEnabled = false
            binding.imgCheckCut.setImageResource(R.drawable.ic_tick)
            binding.imgCloseCut.isEnabled = false
            binding.imgCloseCut.setImageResource(R.drawable.ic_close_gray)
        } else {
            binding.imgCheckCut.isEnabled = true
            binding.imgCheckCut.setImageResource(R.drawable.ic_tick_black)
            binding.imgCloseCut.isEnabled = true
            binding.imgCloseCut.setImageResource(R.drawable.ic_close_black)
        }
    }

    /**
     * Clamps the goal to [0, mMaxPos - mWidth / 2]; the lower bound wins when the file is narrower
     * than half the view. Example: maxPos 1000, width 800 and a request of 700 give 600. Does
     * nothing while dragging.
     */
    private fun setOffsetGoalNoUpdate(offset: Int) {
        if (mTouchDragging) {
            return
        }

        mOffsetGoal = offset
        if (mOffsetGoal + mWidth / 2 > mMaxPos)
            mOffsetGoal = mMaxPos - mWidth / 2
        if (mOffsetGoal < 0)
            mOffsetGoal = 0
    }

    /**
     * Clamps a pixel position to [0, mMaxPos].
     */
    private fun trap(pos: Int): Int {
        if (pos < 0)
            return 0
        return if (pos > mMaxPos) mMaxPos else pos
    }

    override fun markerDraw() {}

    /**
     * Saves the pointer and both marker positions, so each move is applied to these values and
     * errors do not add up.
     */
    override fun markerTouchStart(marker: MarkerView, pos: Float) {
        mTouchDragging = true
        mTouchStart = pos
        mTouchInitialStartPos = mStartPos
        mTouchInitialEndPos = mEndPos
    }

    /**
     * Dragging the start marker moves both markers by the same delta, so the range keeps its
     * length unless trap clamps one end. Example: 100..300 dragged by +50 becomes 150..350. The
     * end marker moves alone and stops at the start marker.
     */
    override fun markerTouchMove(marker: MarkerView, pos: Float) {
        val delta = pos - mTouchStart

        if (marker === binding.startmarker) {
            mStartPos = trap((mTouchInitialStartPos + delta).toInt())
            mEndPos = trap((mTouchInitialEndPos + delta).toInt())
        } else {
            mEndPos = trap((mTouchInitialEndPos + delta).toInt())
            if (mEndPos < mStartPos)
                mEndPos = mStartPos
        }

        updateDisplay()
    }

    /**
     * After release, the view scrolls so that the released marker is centered.
     */
    override fun markerTouchEnd(marker: MarkerView) {
        mTouchDragging = false
        if (marker === binding.startmarker) {
            setOffsetGoalStart()
        } else {
            setOffsetGoalEnd()
        }
    }

    private fun setOffsetGoalEnd() {
        setOffsetGoal(mEndPos - mWidth / 2)
    }

    private fun setOffsetGoalStart() {
        setOffsetGoal(mStartPos - mWidth / 2)
    }

    private fun setOffsetGoal(offset: Int) {
        setOffsetGoalNoUpdate(offset)
        updateDisplay()
    }

    /**
     * Sets the goal at once, but redraws only after 100 ms through the handler.
     */
    override fun markerFocus(marker: MarkerView) {
        mKeyDown = false
        if (marker === binding.startmarker) {
            setOffsetGoalStartNoUpdate()
        } else {
            setOffsetGoalEndNoUpdate()
        }

        mHandler!!.postDelayed({ updateDisplay() }, 100)
    }

    private fun setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(mEndPos - mWidth / 2)
    }

    private fun setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(mStartPos - mWidth / 2)
    }

    /**
     * Step left by velocity pixels. The end marker follows the start marker by the distance the
     * start really moved. Example: start 10 and velocity 30 leave start at 0 and move end only 10
     * px.
     */
    override fun markerLeft(marker: MarkerView, velocity: Int) {
        mKeyDown = true

        if (marker === binding.startmarker) {
            val saveStart = mStartPos
            mStartPos = trap(mStartPos - velocity)
            mEndPos = trap(mEndPos - (saveStart - mStartPos))
            setOffsetGoalStart()
        }

        if (marker === binding.endmarker) {
            // When the two markers meet, the end marker pushes the start marker left with it, so
            // end never goes below start.
            if (mEndPos == mStartPos) {
                mStartPos = trap(mStartPos - velocity)
                mEndPos = mStartPos
            } else {
                mEndPos = trap(mEndPos - velocity)
            }

            setOffsetGoalEnd()
        }

        updateDisplay()
    }

    /**
     * Step right. The start marker is capped at mMaxPos, the end marker moves by the start's real
     * shift and is capped too, so the range can shrink at the right edge.
     */
    override fun markerRight(marker: MarkerView, velocity: Int) {
        mKeyDown = true

        if (marker === binding.startmarker) {
            val saveStart = mStartPos
            mStartPos += velocity
            if (mStartPos > mMaxPos)
                mStartPos = mMaxPos
            mEndPos += mStartPos - saveStart
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos

            setOffsetGoalStart()
        }

        if (marker === binding.endmarker) {
            // Moving right cannot pass the start marker, so only the upper bound is checked.
            mEndPos += velocity
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos

            setOffsetGoalEnd()
        }

        updateDisplay()
    }

    override fun markerKeyUp() {
        mKeyDown = false
        updateDisplay()
    }

    override fun markerEnter(marker: MarkerView) {}

    /**
     * Stops any fling and saves the offset and time, for dragging and for tap detection.
     */
    override fun waveformTouchStart(x: Float) {
        mTouchDragging = true
        mTouchStart = x
        mTouchInitialOffset = mOffset
        mFlingVelocity = 0
        mWaveformTouchStartMsec = System.currentTimeMillis()
    }

    override fun waveformTouchMove(x: Float) {
        // The finger's movement is reversed, so moving it left by 30 px raises the offset by 30.
        // The result is clamped with trap.
        mOffset = trap((mTouchInitialOffset + (mTouchStart - x)).toInt())
        updateDisplay()
    }

    /**
     * The goal is set to the offset so the view does not ease back after the drag.
     */
    override fun waveformTouchEnd() {
        mTouchDragging = false
        mOffsetGoal = mOffset

        val elapsedMsec = System.currentTimeMillis() - mWaveformTouchStartMsec
        // A release under 300 ms counts as a tap at waveform pixel mTouchStart + mOffset.
        if (elapsedMsec < 300) {
            if (mIsPlaying) {
                val seekMsec = binding.waveform.pixelsToMillisecs((mTouchStart + mOffset).toInt())
                // A tap inside the playing range seeks; mPlayStartOffset is subtracted because the
                // player may hold only a byte range. A tap outside the range pauses.
                if (seekMsec in mPlayStartMsec..(mPlayEndMsec - 1)) {
                    mPlayer!!.seekTo(seekMsec - mPlayStartOffset)
                } else {
                    handlePause()
                }
            } else {
                onPlay((mTouchStart + mOffset).toInt())
            }
        }
    }

    @Synchronized
    private fun onPlay(startPosition: Int) {
        if (mIsPlaying) {
            handlePause()
            return
        }

        if (mPlayer == null)
            return

        try {
            mPlayStartMsec = binding.waveform.pixelsToMillisecs(startPosition)
            // The end depends on where playback starts. Before the start marker it plays up to the
            // start marker, after the end marker up to the file end, and inside the range up to
            // the end marker. Example: range 100..400 px and a tap at 50 play from 50 to 100.
            mPlayEndMsec = if (startPosition < mStartPos) {
                binding.waveform.pixelsToMillisecs(mStartPos)
            } else if (startPosition > mEndPos) {
                binding.waveform.pixelsToMillisecs(mMaxPos)
            } else {
                binding.waveform.pixelsToMillisecs(mEndPos)
            }

            mPlayStartOffset = 0

            // Milliseconds become frames and then byte offsets in the file. A negative offset
            // means no seekable frame was found, and the player then keeps its current source.
            val startFrame = binding.waveform.secondsToFrames(mPlayStartMsec.toDouble() * 0.001)
            val endFrame = binding.waveform.secondsToFrames(mPlayEndMsec.toDouble() * 0.001)
            var startByte = mSoundFile!!.getSeekableFrameOffset(startFrame)
            var endByte = mSoundFile!!.getSeekableFrameOffset(endFrame)

            if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
                try {
                    mPlayer!!.reset()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mPlayer!!.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                    } else {
                        mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    // The file descriptor range becomes the whole source, so player time 0 is
                    // mPlayStartMsec; use closes the stream once setDataSource returns.
                    FileInputStream(mFile!!.absolutePath).use { subsetStream ->
                        mPlayer!!.setDataSource(subsetStream.fd, startByte.toLong(),
                                (endByte - startByte).toLong())
                    }
                    mPlayer!!.prepare()
                    mPlayStartOffset = mPlayStartMsec
                } catch (e: Exception) {
                    mPlayer!!.reset()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mPlayer!!.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                    } else {
                        mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    mPlayer!!.setDataSource(mFile!!.absolutePath)
                    mPlayer!!.prepare()
                    mPlayStartOffset = 0
                }
            }

            mPlayer!!.setOnCompletionListener({ handlePause() })
            mIsPlaying = true

            // With the whole file loaded, the player has to seek to the absolute start time before
            // it starts.
            if (mPlayStartOffset == 0) {
                mSeeking = true
                mPlayer!!.setOnSeekCompleteListener { mSeeking = false }
                mPlayer!!.seekTo(mPlayStartMsec)
            }
            mPlayer!!.start()
            updateDisplay()
            enableDisableButtons()
        } catch (e: Exception) {
        }
    }

    /**
     * The velocity is negated to match waveformTouchMove, where finger movement is also reversed.
     * updateDisplay then takes the first fling step.
     */
    override fun waveformFling(x: Float) {
        mTouchDragging = false
        mOffsetGoal = mOffset
        mFlingVelocity = (-x).toInt()
        updateDisplay()
    }

    /**
     * Runs on each waveform draw. It keeps the update loop going while the goal is unreached and
     * no key step is active, during playback, or during a fling; otherwise it stops.
     */
    override fun waveformDraw() {
        mWidth = binding.waveform.measuredWidth
        if (mOffsetGoal != mOffset && !mKeyDown)
            updateDisplay()
        else if (mIsPlaying) {
            updateDisplay()
        } else if (mFlingVelocity != 0) {
            updateDisplay()
        }
    }

    override fun waveformZoomIn() {
        // After zooming, the waveform has the pixel values on the new scale, so every position,
        // the offset and the goal are read back from it.
        binding.waveform.zoomIn()
        mStartPos = binding.waveform.start
        mEndPos = binding.waveform.end
        mMaxPos = binding.waveform.maxPos()
        mOffset = binding.waveform.offset
        mOffsetGoal = mOffset
        updateDisplay()
    }

    override fun waveformZoomOut() {
        binding.waveform.zoomOut()
        mStartPos = binding.waveform.start
        mEndPos = binding.waveform.end
        mMaxPos = binding.waveform.maxPos()
        mOffset = binding.waveform.offset
        mOffsetGoal = mOffset
        updateDisplay()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity, so the selected audio is shared with other fragments; the
        // observer shows its name.
        viewModel = ViewModelProviders.of(requireActivity()).get(AudioViewModel::class.java)

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cut, container, false)
        binding.handler = cutHandler
        binding.audioViewModel = viewModel

        viewModel.audioSelected.observe(viewLifecycleOwner, Observer { t ->
            updateUI(t)
        })

        val base64EncodedPublicKey = ConstantsAds.base64EncodedPublicKey
        mHelper = IabHelper(context, base64EncodedPublicKey)

        // The purchase image is hidden when the PAY preference equals either of the two paid
        // constants.
        val pay = MyPreferenceHelper.getString(MyPreferenceHelper.PAY, context)
        if (pay == ConstantsAds.TRIAL_PAYMENT || pay == ConstantsAds.ALREADY_PAYMENT) {
            val imgVIP: ImageAnimClick = binding.root.findViewById(R.id.img)
            imgVIP.visibility = View.GONE
        }
        dialog1_2 = Dialog1_2(context!!)
        dialog1_2!!.setClick(this)
        dialog2_2 = Dialog2_2(context!!)
        dialog2_2!!.setClick(this)
        dialogVip = DialogVip(context!!)
        dialogVip!!.setClick(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler has to exist before loadGUI: its updateDisplay call posts through mHandler
        // when the end marker becomes visible.
        mHandler = Handler()
        storage = Storage(context)
        loadGUI()
        mHandler!!.postDelayed(mTimerRunnable, 100)

        loadFromFile()
    }

    private fun getExtensionFromFilename(mFilename: String): String {
        // Takes the text from the last dot to the end. Example: "song.mp3" gives ".mp3".
        return mFilename.substring(mFilename.lastIndexOf('.'),
                mFilename.length)
    }

    private fun loadFromFile() {
        // Uses the path of the audio currently selected in the shared view model.
        mFile = File(viewModel.audioSelected.value?.path)
        mExtension = getExtensionFromFilename(mFile!!.absolutePath)

        val metadataReader = SongMetadataReader(this.activity!!, mFile!!.absolutePath)
        mTitle = metadataReader.mTitle
        var artist: String? = metadataReader.mArtist

        var titleLabel: String? = mTitle
        if (artist != null && artist.isNotEmpty()) {
            titleLabel += " - $artist"
        }

        // Cancelling the dialog clears mLoadingKeepGoing, and the listener hands that value back
        // to the decoder.
        mLoadingLastUpdateTime = System.currentTimeMillis()
        mLoadingKeepGoing = true
        mProgressDialog = ProgressDialog(context)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog!!.setTitle("Loading...")
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.setOnCancelListener(DialogInterface.OnCancelListener { mLoadingKeepGoing = false })
        mProgressDialog!!.show()

        val listener = object : CheapSoundFile.ProgressListener {
            override fun reportProgress(fractionComplete: Double): Boolean {
                val now = System.currentTimeMillis()
                // Updates at most once per 100 ms. Example: max 100 and fraction 0.42 set progress
                // to 42.
                if (now - mLoadingLastUpdateTime > 100) {
                    mProgressDialog!!.progress = (mProgressDialog!!.max * fractionComplete).toInt()
                    mLoadingLastUpdateTime = now
                }
                return mLoadingKeepGoing
            }
        }

        // Cleared first, then set by the thread from SeekTest, so onPlay uses byte ranges only
        // after that test has run.
        mCanSeekAccurately = false
        object : Thread() {
            override fun run() {
                mCanSeekAccurately = SeekTest.SeekAccurately(this@CutFragment.activity!!.getPreferences(Context.MODE_PRIVATE))
                try {
                    val player = MediaPlayer()
                    player.setDataSource(mFile!!.absolutePath)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        player.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                    } else {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    player.prepare()
                    // Published only after prepare succeeds, so onPlay does nothing until then. On
                    // IOException the player stays null.
                    mPlayer = player
                } catch (e: IOException) {
                    e.localizedMessage
                }
            }
        }.start()

        // Decodes the sound file in the background and opens the editor once done
        LoadFromFileThread(this, listener).start()
    }

    /**
     * Initializes the waveform editor once the sound file has been loaded.
     */
    internal fun finishOpeningSoundFile() {
        binding.waveform.setSoundFile(mSoundFile)

        binding.waveform.recomputeHeights(mDensity)

        mMaxPos = binding.waveform.maxPos()
        mLastDisplayedStartPos = -1
        mLastDisplayedEndPos = -1

        mTouchDragging = false

        mOffset = 0
        mOffsetGoal = 0
        mFlingVelocity = 0
        // Sets the default 0 to 15 s range, and clamps the end for shorter files. Example: a 10 s
        // file selects all of it.
        resetPositions()
        if (mEndPos > mMaxPos)
            mEndPos = mMaxPos

        updateDisplay()
    }

    /**
     * Places the start marker at 0 seconds and the end marker at 15 seconds.
     */
    private fun resetPositions() {
        mStartPos = binding.waveform.secondsToPixels(0.0)
        mEndPos = binding.waveform.secondsToPixels(15.0)
    }

    /**
     * The player is stopped, released and dropped here, so any later onPlay returns early. The
     * timer stops too.
     */
    override fun onDetach() {
        super.onDetach()
        mHandler?.removeCallbacks(mTimerRunnable)
        if (mPlayer != null) {
            if (mPlayer!!.isPlaying) mPlayer!!.stop()
            mPlayer!!.release()
        }
        mPlayer = null
    }

    @SuppressLint("Range")
    private fun loadGUI() {
        // Insets become pixels for the current density. Example: density 2 makes the right inset
        // 96 px.
        val metrics = DisplayMetrics()
        this.activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        mDensity = metrics.density

        mMarkerLeftInset = (46 * mDensity).toInt()
        mMarkerRightInset = (48 * mDensity).toInt()
        mMarkerTopOffset = (12 * mDensity).toInt()
        mMarkerBottomOffset = (12 * mDensity).toInt()

        binding.imgRecoderCut.setOnClickListener(mPlayListener)
        binding.endmarker.setOnClickListener(mMarkListener)

        binding.startmarker.setOnClickListener(mMarkListener)

        enableDisableButtons()

        binding.waveform.setListener(this)

        mMaxPos = 0
        mLastDisplayedStartPos = -1
        mLastDisplayedEndPos = -1
        // If a sound file is already loaded but the waveform has none, it is attached again and
        // mMaxPos is read back.
        if (mSoundFile != null && !binding.waveform.hasSoundFile()) {
            binding.waveform.setSoundFile(mSoundFile!!)
            binding.waveform.recomputeHeights(mDensity)
            mMaxPos = binding.waveform.maxPos()
        }

        binding.startmarker.setListener(this)

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            binding.startmarker.imageAlpha = 255
            binding.endmarker.imageAlpha = 255
        } else {
            binding.startmarker.alpha = 255f
            binding.endmarker.alpha = 255f
        }

        // Both markers report to this fragment and can take focus in touch mode, so the focus and
        // key step callbacks can fire.
        binding.startmarker.isFocusableInTouchMode = true
        mStartVisible = true
        binding.endmarker.setListener(this)
        binding.endmarker.isFocusableInTouchMode = true
        mStartVisible = true
        updateDisplay()
    }

    private fun updateUI(t: AudioObject?) {
        // A null audio object leaves the name label empty.
        binding.txtNameAudioCut.text = t?.name
    }

    /**
     * The layout calls these actions through data binding; as an inner class, it changes the
     * fragment's player and positions directly.
     */
    inner class CutHandler : BaseHandler() {
        val fragment: CutFragment get() = this@CutFragment

        fun becomeVip() {
            // After 100 ms, the first dialog is shown only when the PAY preference equals
            // NO_PAYMENT.
            Handler().postDelayed({
                val pay = MyPreferenceHelper.getString(MyPreferenceHelper.PAY, context)
                if (pay.equals(ConstantsAds.NO_PAYMENT)) {
                    dialog1_2!!.show()
                }
            }, 100)
        }

        fun onBackToHome() {
            // Pauses so no audio keeps playing after navigation.
            if (mPlayer != null) {
                if (mIsPlaying) handlePause()
            }
            // Pops back to the ListAudioFragment entry; flag 0 keeps that entry on the stack.
            fragmentManager?.let { fm ->
                fm.popBackStack(ListAudioFragment::class.java.simpleName, 0)
            }
        }

        fun clearPositionCut() {
            // The listener gets both this handler and the dialog.
            ClearDialog(context!!).apply {
                setListener(ClearPositionCutListener(this@CutHandler, this))
                show()
            }
        }

        fun openTrimAudio() {
            if (mPlayer != null) {
                if (mIsPlaying) handlePause()
            }
            val supportFragmentManager: FragmentManager = activity!!.supportFragmentManager
            val ftController: FragmentTransaction = supportFragmentManager.beginTransaction()

            val fragmentTag = TrimFragment::class.java.simpleName
            // If a TrimFragment entry is already on the back stack, it pops back to it at once;
            // otherwise it adds a new TrimFragment to the container under that tag. The
            // transaction is committed in both cases and is empty in the pop case.
            if (isFragmentInBackstack(supportFragmentManager, fragmentTag)) {
                supportFragmentManager.popBackStackImmediate(fragmentTag, 0)
            } else {
                ftController.apply {
                    add(R.id.container, TrimFragment.newInstance())
                            .addToBackStack(fragmentTag)
                }
            }
            ftController.commit()
        }

        private fun isFragmentInBackstack(manager: FragmentManager, fragmentTagName: String): Boolean {
            // Linear scan of the back stack by entry name.
            for (i in 0 until manager.backStackEntryCount) {
                if (fragmentTagName == manager.getBackStackEntryAt(i).name) {
                    return true
                }
            }
            return false
        }

        fun saveAudio() {
            if (mIsPlaying) handlePause()
            val pay = MyPreferenceHelper.getString(MyPreferenceHelper.PAY, context)
            // When PAY is NO_PAYMENT or missing, dialogVip opens after 100 ms; otherwise the save
            // dialog opens at once.
            if (pay.equals(ConstantsAds.NO_PAYMENT) || pay == null) {
                Handler().postDelayed({
                    dialogVip!!.show()
                }, 100)
            } else {
                saveSuccess()
            }
        }

        private fun saveSuccess() {
            val dialog = SaveDialog(context!!)
            // The default name is the current label, "_", and the name of a new file from storage
            // up to its first dot, trimmed. Example: a label "song" and a file "x.wav" give
            // "song_x". A null storage gives "song_null".
            dialog.setListener(SaveSuccessListener(this, dialog), "${binding.txtNameAudioCut.text}_${storage?.getNewFile(Storage.TYPE_CUT, binding.txtNameAudioCut.text.toString())?.name.toString().split(".")[0].trim()}")
            dialog.show()
        }

        internal fun saveRingtone(title: CharSequence) {
            // The output goes in the source file's folder, named after the title with .wav added.
            val outPath = "${mFile?.parent}/$title.wav"
            val startTime = binding.waveform.pixelsToSeconds(mStartPos)
            val endTime = binding.waveform.pixelsToSeconds(mEndPos)
            // Marker pixels become seconds and then frames, so the saved range matches the
            // selection at any zoom.
            val startFrame = binding.waveform.secondsToFrames(startTime)
            val endFrame = binding.waveform.secondsToFrames(endTime)

            mProgressDialog = ProgressDialog(context)
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            mProgressDialog!!.setTitle("Saved")
            mProgressDialog!!.isIndeterminate = true
            // The dialog cannot be cancelled, so the user cannot leave it while saving runs.
            mProgressDialog!!.setCancelable(false)
            mProgressDialog!!.show()

            // Writes the selected range to the output file in the background
            SaveRingtoneThread(this, outPath, startFrame, endFrame).start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses playback when the fragment stops; the player itself is released only in onDetach.
        if (mPlayer != null) {
            if (mIsPlaying) {
                handlePause()
            }
        }
    }

    override fun onclickString(check: String?) {
        // The first key opens the second dialog; the other two start a subscription purchase
        // through mHelper.
        if (check == "sub1_2_free") {
            dialog2_2!!.show()
        } else if (check == "sub1_2_try") {
            ConstantsAds.buySubscription(this@CutFragment.activity!!, mHelper!!, "")
        } else if (check == "sub2_2_try") {
            ConstantsAds.buySubscription(this@CutFragment.activity!!, mHelper!!, "")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        @JvmStatic
        fun newInstance(): CutFragment {
            return CutFragment()
        }
    }
}
