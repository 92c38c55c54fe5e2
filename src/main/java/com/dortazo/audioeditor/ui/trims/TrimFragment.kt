/*
 * Shows a waveform with two draggable markers over one audio file, previews the audio that lies
 * outside the marked range, and saves the result through dialogs and ffmpeg commands. The waveform
 * view and marker views call back into the fragment on every touch, key and draw event. Those
 * handlers change shared pixel state: start, end, maximum, scroll offset, offset goal and fling
 * velocity. updateDisplay() then turns that state into marker positions, the playhead and button
 * states. Each waveform redraw calls updateDisplay() again while scrolling or playback is in
 * progress, so the redraws animate them. TrimHandler holds the click actions bound in the layout,
 * and the save path ends in ffmpeg commands or SaveRingtoneThread.
 */
package com.dortazo.audioeditor.ui.trims

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.dialog.Dialog1_2
import com.dortazo.audioeditor.ads.dialog.Dialog2_2
import com.dortazo.audioeditor.ads.dialog.DialogVip
import com.dortazo.audioeditor.ads.interfaces.IClickDialog
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper
import com.dortazo.audioeditor.audiofiles.CheapSoundFile
import com.dortazo.audioeditor.databinding.FragmentTrimBinding
import com.dortazo.audioeditor.helpers.MarkerView
import com.dortazo.audioeditor.helpers.SeekTest
import com.dortazo.audioeditor.helpers.SongMetadataReader
import com.dortazo.audioeditor.helpers.WaveformViewTrim
import com.dortazo.audioeditor.ui.BaseFragment
import com.dortazo.audioeditor.ui.cuts.AudioViewModel
import com.dortazo.audioeditor.ui.cuts.CutFragment
import com.dortazo.audioeditor.ui.dialogs.ClearDialog
import com.dortazo.audioeditor.ui.dialogs.LoadingDialog
import com.dortazo.audioeditor.ui.dialogs.SaveDialog
import com.dortazo.audioeditor.ui.list.ListAudioFragment
import com.dortazo.audioeditor.ui.list.models.AudioObject
import com.dortazo.audioeditor.ui.views.ImageAnimClick
import com.dortazo.audioeditor.ui.views.Storage

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import me.logg.Logg

/**
 * Listens to both marker views and the waveform, and takes the button callbacks of the
 * subscription dialogs through IClickDialog.onclickString.
 */
class TrimFragment : BaseFragment(),
    MarkerView.MarkerListener,
    WaveformViewTrim.WaveformListener,
    IClickDialog {

    /**
     * The selected audio item, kept in step with the shared view model by the observer in
     * onCreateView.
     */
    private var audioObject: AudioObject? = null
    private lateinit var binding: FragmentTrimBinding
    private lateinit var viewModel: AudioViewModel
    /**
     * Bound into the layout as its click handler. It is created with the fragment, so it is ready
     * before onCreateView binds it.
     */
    private var trimHandler: TrimHandler = TrimHandler()
    /**
     * Stays null until loadFFmpegLibary runs. Every ffmpeg execute uses a safe call, so nothing
     * runs while it is null.
     */
    private var fFmpeg: FFmpeg? = null
    internal var mProgressDialog: ProgressDialog? = null
    private var mExtension: String? = null
    /**
     * Created and prepared on a background thread in loadFromFile, so it can still be null when
     * the user first taps play.
     */
    private var mPlayer: MediaPlayer? = null
    private var mIsPlaying = false
    // The player reports its old position until a seek completes, so no range end is checked meanwhile.
    private var mSeeking = false
    /**
     * The decoded sound file given to the waveform in finishOpeningSoundFile. Play uses it to map
     * frames to byte offsets.
     */
    internal var mSoundFile: CheapSoundFile? = null
    /**
     * True while a marker is being moved with keys. waveformDraw then stops the offset-goal
     * animation so the scroll does not fight the key repeats.
     */
    private var mKeyDown: Boolean = false
    /**
     * Selection start, end and audio length, all in waveform pixels at the current zoom. Zoom
     * methods reload them from the view.
     */
    internal var mStartPos: Int = 0
    internal var mEndPos: Int = 0
    internal var mMaxPos: Int = 0
    private var mStartVisible: Boolean = false
    private var mEndVisible: Boolean = false
    private var mLoadingLastUpdateTime: Long = 0
    /**
     * Returned by the load progress listener. Cancelling the progress dialog sets it false, which
     * asks the loader to stop.
     */
    internal var mLoadingKeepGoing: Boolean = false
    private var mWidth: Int = 0
    private var mLastDisplayedStartPos: Int = 0
    private var mLastDisplayedEndPos: Int = 0
    /**
     * The waveform's horizontal scroll in pixels. updateDisplay moves it toward mOffsetGoal a step
     * at a time unless a fling or drag drives it.
     */
    private var mOffset: Int = 0
    private var mOffsetGoal: Int = 0
    /**
     * Pixels per second, up to sign, from a fling. updateDisplay shrinks it by 80 per call until
     * it reaches zero.
     */
    private var mFlingVelocity: Int = 0
    /**
     * Absolute playback range in milliseconds. Playback pauses when the absolute position reaches
     * mPlayEndMsec.
     */
    private var mPlayStartMsec: Int = 0
    private var mPlayEndMsec: Int = 0
    internal var mHandler: Handler? = null
    private var mTouchDragging: Boolean = false
    private var mTouchStart: Float = 0f
    private var mTouchInitialStartPos: Int = 0
    private var mTouchInitialEndPos: Int = 0
    private var mTouchInitialOffset: Int = 0
    /**
     * Wall-clock time of the waveform touch-down. waveformTouchEnd uses it to tell a tap (under
     * 300 ms) from a drag.
     */
    private var mWaveformTouchStartMsec: Long = 0
    private var mDensity: Float = 0f
    private var mMarkerLeftInset: Int = 0
    private var mMarkerRightInset: Int = 0
    private var mMarkerTopOffset: Int = 0
    private var mMarkerBottomOffset: Int = 0
    private var mCaption = ""
    internal var mFile: File? = null
    private var mTitle: String? = null

    /**
     * Milliseconds to add to MediaPlayer.currentPosition to get the absolute position. It is
     * mPlayStartMsec when only a byte range was given to the player, and 0 when the whole file
     * plays.
     */
    private var mPlayStartOffset = 0
    /**
     * Written by the background thread in loadFromFile from SeekTest. While false, play skips
     * byte-range playback and seeks in the already prepared player.
     */
    private var mCanSeekAccurately = false
    private var mHelper: IabHelper? = null
    private var storage: Storage? = null

    private var dialog2_2: Dialog2_2? = null
    private var dialog1_2: Dialog1_2? = null
    private var dialogVip: DialogVip? = null

    companion object {
        @JvmStatic
        fun newInstance() = TrimFragment()
    }

    private fun addFFmpeg() {
        loadFFmpegLibary()
    }

    /**
     * Built on first access. hideLoading reads dialog.value, so calling it first also creates the
     * dialog, which then stays hidden.
     */
    private val dialog: Lazy<LoadingDialog> = lazy {
        LoadingDialog(context!!).apply {
            setCancelable(false)
        }
    }

    internal fun showLoading() {
        dialog.value?.show()
    }

    internal fun hideLoading() {
        if (dialog.value.isShowing) dialog.value?.dismiss()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity, so this fragment and other screens share the same selected
        // audio.
        viewModel = ViewModelProviders.of(requireActivity()).get(AudioViewModel::class.java)
        audioObject = viewModel.audioSelected.value
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_trim, container, false)
        binding.apply {
            this.audioViewModel = viewModel
            this.handler = trimHandler
            this.audio = audioObject
        }

        // ffmpeg is loaded here, before any save can run a command.
        addFFmpeg()
        storage = Storage(context)

        viewModel.audioSelected.observe(this.viewLifecycleOwner, Observer {
            audioObject = it
        })

        // The billing helper is only created here. onclickString passes it to
        // ConstantsAds.buySubscription.
        mHelper = IabHelper(context, ConstantsAds.base64EncodedPublicKey)

        // For the trial and paid states the img view is hidden. Any other stored value, including
        // none, leaves it visible.
        when (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, context)) {
            ConstantsAds.TRIAL_PAYMENT -> {
                binding.root.findViewById<ImageAnimClick>(R.id.img).visibility = View.GONE
            }
            ConstantsAds.ALREADY_PAYMENT -> {
                binding.root.findViewById<ImageAnimClick>(R.id.img).visibility = View.GONE
            }
        }

        // All three subscription dialogs report their button clicks to onclickString through
        // setClick(this).
        dialog1_2 = Dialog1_2(context!!)
        dialog1_2!!.setClick(this)
        dialog2_2 = Dialog2_2(context!!)
        dialog2_2!!.setClick(this)
        dialogVip = DialogVip(context!!)
        dialogVip!!.setClick(this)
        return binding.root
    }

    @Synchronized
    private fun handlePause() {
        Log.d("TestOnPlay", "Call handler pause")
        mPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
        // Passes -1 as the playback pixel so the waveform has no playhead position while paused.
        binding.waveform.setPlayback(-1)
        mIsPlaying = false
        // Switches the play button icon back to play.
        enableDisableButtons()
    }

    /**
     * Reposts itself every 100 ms on mHandler, until onDetach, to refresh the total-length and
     * selection-length labels.
     */
    private val mTimerRunnable = object : Runnable {
        override fun run() {
            if (mStartPos != mLastDisplayedStartPos) {
                mLastDisplayedStartPos = mStartPos
            }

            if (mEndPos != mLastDisplayedEndPos) {
                mLastDisplayedEndPos = mEndPos
            }
            // formatTime gives "mm:ss:SS", for example 65.25 s shows as "01:05:250". The length
            // checks only pad shorter strings.
            var totalTime = formatTime(mMaxPos)
            if (totalTime.length == 5) {
                totalTime = "00:$totalTime"
            } else if (totalTime.length == 4) {
                totalTime = "00:0$totalTime"
            }
            binding.txtTimeAudioTrim.text = totalTime
            // The selection length is end minus start in pixels, converted by the waveform to
            // seconds.
            var selectedTime = formatTime(mEndPos - mStartPos)
            if (selectedTime.length == 5) {
                selectedTime = "00:$selectedTime"
            } else if (selectedTime.length == 4) {
                selectedTime = "00:0$selectedTime"
            }
            // With zero minutes, the span starts at index 3, so "00:" keeps the default color and
            // only seconds and milliseconds are tinted. Otherwise the whole string is tinted.
            if (selectedTime.split(":")[0] != "00") {
                val spannable = SpannableString(selectedTime)
                spannable.setSpan(
                    ForegroundColorSpan(Color.rgb(255, 21, 103)), 0,
                    selectedTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.txtTimerTrim.text = spannable
            } else {
                val spannable = SpannableString(selectedTime)
                spannable.setSpan(
                    ForegroundColorSpan(Color.rgb(255, 21, 103)), 3,
                    selectedTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.txtTimerTrim.text = spannable
            }

            // Reschedules itself, and onDetach removes it from mHandler.
            mHandler!!.postDelayed(this, 100)
        }
    }

    /**
     * Previews the audio that stays after the trim, which is everything outside the selection.
     * With the start at 0 it plays end to max. Otherwise it plays 0 to start, and updateDisplay
     * goes on to end to max once that part finishes.
     */
    private val mPlayListener = View.OnClickListener {
        if (mStartPos == 0) {
            onPlayRight(mEndPos, mMaxPos)
        } else if (mStartPos != 0) {
            onPlayRight(0, mStartPos)
        } else if (mEndPos == mMaxPos) {
            onPlayRight(0, mStartPos)
        } else if (mEndPos != mMaxPos) {
            onPlayRight(0, mStartPos)
        }
    }

    /**
     * Both markers share this listener. During playback a click moves the selection start to the
     * current absolute play position, which is the player position plus mPlayStartOffset converted
     * to pixels.
     */
    private val mMarkListener = View.OnClickListener {
        if (mIsPlaying) {
            mStartPos = binding.waveform.millisecsToPixels(mPlayer!!.currentPosition + mPlayStartOffset)
            updateDisplay()
        }
    }

    /**
     * Returns an empty string until the waveform is initialized, so the timer shows nothing before
     * the file loads.
     */
    private fun formatTime(pixels: Int): String {

        return if (binding.waveform.isInitialized) {
            formatDecimal(binding.waveform.pixelsToSeconds(pixels))
        } else {
            ""
        }
    }

    private fun formatDecimal(x: Double): String {
        // A UTC time zone makes the date from a millisecond count read as a duration with no local
        // offset. mm only holds minutes within an hour.
        val sdf = SimpleDateFormat("mm:ss:SS", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date((x * 1000).toLong()))
    }

    // Clamps the position to the range 0..mMaxPos.
    private fun trap(pos: Int): Int {
        if (pos < 0)
            return 0

        return if (pos > mMaxPos) mMaxPos else pos

    }

    /**
     * Saves the touch origin and both marker positions, so each move is measured from the drag
     * start and not from the last move.
     */
    override fun markerTouchStart(
        marker: MarkerView,
        pos: Float
    ) {
        mTouchDragging = true
        mTouchStart = pos
        mTouchInitialStartPos = mStartPos
        mTouchInitialEndPos = mEndPos
    }

    override fun markerTouchMove(
        marker: MarkerView,
        pos: Float
    ) {
        val delta = pos - mTouchStart

        // Dragging the start marker shifts the whole selection by the same delta. Each end is
        // clamped on its own, so at an edge the length can shrink.
        if (marker == binding.startmarker) {
            mStartPos = trap((mTouchInitialStartPos + delta).toInt())
            mEndPos = trap((mTouchInitialEndPos + delta).toInt())
        } else {
            // Dragging the end marker only changes the end, which never goes before the start.
            mEndPos = trap((mTouchInitialEndPos + delta).toInt())
            if (mEndPos < mStartPos)
                mEndPos = mStartPos
        }

        updateDisplay()
    }

    @SuppressLint("Range")
    @Synchronized
    internal fun updateDisplay() {

        // While the player is mid-seek its position is stale, so tracking and the end-of-range
        // check wait for seek completion.
        if (mIsPlaying && !mSeeking) {
            // Absolute position in milliseconds: the player reports a position relative to the
            // byte range it was given, and the offset adds the range start back.
            val now = mPlayer!!.currentPosition + mPlayStartOffset
            val frames = binding.waveform.millisecsToPixels(now)
            binding.waveform.setPlayback(frames)
            // Asks to keep the playhead centered. setOffsetGoalNoUpdate clamps the goal to the
            // audio length.
            setOffsetGoalNoUpdate(frames - mWidth / 2)
            // When a 0-to-start preview ends and a tail remains after the end marker, the tail
            // plays next. handlePause must run first, or onPlayRight would see mIsPlaying and only
            // pause. After the tail, mPlayEndMsec equals the full length, so the chain stops.
            if (now >= mPlayEndMsec) {
                Log.d("TestOnPlay", "updateDisplay call handle pause")
                handlePause()
                if (mEndPos != mMaxPos && mPlayEndMsec < binding.waveform.pixelsToMillisecs(mMaxPos)) {
                    onPlayRight(mEndPos, mMaxPos)
                }
                Log.d("TestOnPlay", "recall up ")
            }
        }

        if (!mTouchDragging) {
            var offsetDelta: Int

            // A fling moves the offset by velocity/30 each call, and the velocity drops by 80. For
            // example 400 moves 13, 10, 8, 5, then 2 pixels and stops.
            if (mFlingVelocity != 0) {
                offsetDelta = mFlingVelocity / 30

                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80
                } else {
                    mFlingVelocity = 0
                }

                mOffset += offsetDelta

                // The view center may not pass the end of the audio and the offset may not go
                // below 0. Hitting either bound ends the fling.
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
                // Without a fling the offset eases toward the goal: a tenth of a gap over 10,
                // otherwise one pixel. A gap of 55 moves 5, a gap of 7 moves 1.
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
        // Sends the new state to the waveform and schedules a redraw. The redraw calls
        // waveformDraw, which keeps calling back here while motion is pending.
        binding.waveform.setParameters(mStartPos, mEndPos, mOffset)
        binding.waveform.invalidate()

        var startX = mStartPos - mOffset
        // The start marker stays visible while any part of it is on screen. When it scrolls fully
        // off the left it is made transparent and laid out at x = 0.
        if (startX + binding.startmarker.width >= 0) {
            if (!mStartVisible) {
                // The alpha change is posted to run on a later message instead of being set here,
                // so this needs mHandler to exist before the first updateDisplay.
                mHandler!!.postDelayed(object : Runnable {
                    override fun run() {
                        mStartVisible = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            binding.startmarker.imageAlpha = 255
                        } else {
                            binding.startmarker.setAlpha(255)
                        }
                    }
                }, 0
                )
            }
        } else {
            if (mStartVisible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    binding.startmarker.imageAlpha = 0
                } else {
                    binding.startmarker.setAlpha(0)
                }
                mStartVisible = false
            }
            startX = 0
        }

        // The end marker's x subtracts its width and adds the right inset. leftMargin then takes
        // off a further 7/4 of its width. For example, width 40, inset 96 and end 300 pixels on
        // screen give endX 356 and a margin of 286.
        var endX = mEndPos - mOffset - binding.endmarker.width + mMarkerRightInset
        if (endX + binding.endmarker.width >= 0) {
            if (!mEndVisible) {
                mHandler!!.postDelayed(object : Runnable {
                    override fun run() {
                        mEndVisible = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            binding.endmarker.alpha = 255f
                        } else {
                            binding.endmarker.alpha = 255f
                        }
                    }
                }, 0
                )
            }
        } else {
            if (mEndVisible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    binding.endmarker.alpha = 0f
                } else {
                    binding.endmarker.alpha = 0f
                }
                mEndVisible = false
            }
            endX = 0
        }

        var lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.marginStart = startX
        }
        lp.leftMargin = startX
        lp.topMargin = mMarkerTopOffset
        binding.startmarker.layoutParams = lp

        lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.marginStart = endX - binding.endmarker.width * 7 / 4
        }
        lp.leftMargin = endX - binding.endmarker.width * 7 / 4
        // The end marker is aligned to the bottom of the waveform, while the start marker sits
        // mMarkerTopOffset from the top.
        lp.topMargin = binding.waveform.measuredHeight - binding.endmarker.height
        binding.endmarker.layoutParams = lp

        // Save and clear are disabled when the selection starts at 0 and covers the whole audio or
        // is empty at 0.
        if (mStartPos == 0 && (mEndPos == mMaxPos || mEndPos == 0)) {
            binding.imgCheckTrim.isEnabled = false
            binding.imgCheckTrim.setImageResource(R.drawable.ic_tick)
            binding.imgCloseTrim.isEnabled = false
            binding.imgCloseTrim.setImageResource(R.drawable.ic_close_gray)
        } else {
            binding.imgCheckTrim.isEnabled = true
            binding.imgCheckTrim.setImageResource(R.drawable.ic_tick_black)
            binding.imgCloseTrim.isEnabled = true
            binding.imgCloseTrim.setImageResource(R.drawable.ic_close_black)
        }
    }

    /**
     * Does nothing during a drag, so the finger keeps control of the scroll. Otherwise it clamps
     * the goal to 0..mMaxPos - mWidth/2. For example, with max 1000 and width 400, a goal of 900
     * becomes 800.
     */
    private fun setOffsetGoalNoUpdate(offset: Int) {
        if (mTouchDragging) {
            return
        }

        mOffsetGoal = offset
        if (mOffsetGoal + mWidth / 2 > mMaxPos) mOffsetGoal = mMaxPos - mWidth / 2

        if (mOffsetGoal < 0) mOffsetGoal = 0

    }

    private fun enableDisableButtons() {
        if (mIsPlaying) {
            binding.imgRecoderTrim.setImageResource(R.drawable.ic_pause_cut)
        } else {
            binding.imgRecoderTrim.setImageResource(R.drawable.ic_play_cut)
        }
    }

    /**
     * When a marker is released, the view scrolls so that marker ends up centered.
     */
    override fun markerTouchEnd(marker: MarkerView) {
        mTouchDragging = false
        if (marker == binding.startmarker) {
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

    override fun markerFocus(marker: MarkerView) {
        mKeyDown = false
        if (marker === binding.startmarker) {
            setOffsetGoalStartNoUpdate()
        } else {
            setOffsetGoalEndNoUpdate()
        }

        // The goal is set at once, and the redraw that starts moving toward it runs 100 ms later.
        mHandler!!.postDelayed(object : Runnable {
            override fun run() {
                updateDisplay()
            }
        }, 100
        )

    }

    private fun setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(mEndPos - mWidth / 2)
    }

    private fun setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(mStartPos - mWidth / 2)
    }

    /**
     * velocity is a pixel step. Moving the start left shifts the end by the distance the start
     * really moved after clamping, so the length stays the same unless the end clamps.
     */
    override fun markerLeft(marker: MarkerView, velocity: Int) {
        mKeyDown = true

        if (marker == binding.startmarker) {
            val saveStart = mStartPos
            mStartPos = trap(mStartPos - velocity)
            mEndPos = trap(mEndPos - (saveStart - mStartPos))
            setOffsetGoalStart()
        }

        if (marker == binding.endmarker) {
            // When the two markers meet, moving the end left pushes the start too, so the end
            // never passes the start.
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

    override fun markerRight(marker: MarkerView, velocity: Int) {
        mKeyDown = true

        // Moving the start right drags the end by the same amount. Both are capped at mMaxPos.
        if (marker == binding.startmarker) {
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

    override fun markerDraw() {}

    override fun markerEnter(marker: MarkerView) {}

    /**
     * Clears any fling so the finger takes over the scroll at once.
     */
    override fun waveformTouchStart(x: Float) {
        mTouchDragging = true
        mTouchStart = x
        mTouchInitialOffset = mOffset
        mFlingVelocity = 0
        mWaveformTouchStartMsec = System.currentTimeMillis()
    }

    override fun waveformTouchMove(x: Float) {
        // The offset changes by the finger's travel in the opposite direction: dragging 50 pixels
        // right scrolls 50 pixels left. trap keeps it within 0..mMaxPos.
        mOffset = trap((mTouchInitialOffset + (mTouchStart - x)).toInt())
        updateDisplay()
    }

    override fun waveformTouchEnd() {
        mTouchDragging = false
        // Freezes the goal at the current offset so the view does not ease back after a drag.
        mOffsetGoal = mOffset

        val elapsedMsec = System.currentTimeMillis() - mWaveformTouchStartMsec
        // A tap under 300 ms acts on the tapped audio position, which is the touch x plus the
        // scroll offset. During playback it seeks if that point is inside the playing range and
        // pauses if not. When not playing it starts onPlay there.
        if (elapsedMsec < 300) {
            if (mIsPlaying) {
                val seekMsec =
                    binding.waveform.pixelsToMillisecs((mTouchStart + mOffset).toInt())
                if (mPlayStartMsec <= seekMsec && seekMsec < mPlayEndMsec) {
                    mPlayer!!.seekTo(seekMsec - mPlayStartOffset)
                } else {
                    Log.d("TestOnPlay", "waveformtouchend call handle pause")
                    handlePause()
                }
            } else {
                onPlay((mTouchStart + mOffset).toInt())
            }
        }
    }

    /**
     * Plays the pixel range [mStartRightPoint, mEndRightPoint]. The range is turned into
     * milliseconds, then frames, then byte offsets in the sound file. If the player is already
     * playing, the call only pauses it.
     */
    fun onPlayRight(mStartRightPoint: Int, mEndRightPoint: Int) {
        synchronized(this) {
            if (mIsPlaying) {
                Log.d("TestOnPlay", "onPlayRight call handle pause")
                handlePause()
                return
            }
            if (mPlayer == null) {
                // Not initialized yet
                return
            }
            try {
                mPlayStartMsec = binding.waveform.pixelsToMillisecs(mStartRightPoint)
                mPlayEndMsec = binding.waveform.pixelsToMillisecs(mEndRightPoint)
                mPlayStartOffset = 0

                var startFrame = binding.waveform.secondsToFrames(mPlayStartMsec * 0.001)
                var endFrame = binding.waveform.secondsToFrames(mPlayEndMsec * 0.001)
                var startByte = mSoundFile!!.getSeekableFrameOffset(startFrame)
                var endByte = mSoundFile!!.getSeekableFrameOffset(endFrame)

                // Byte-range playback needs accurate seeking and valid offsets for both ends. The
                // player then starts at the range start, so mPlayStartOffset records that start
                // for position math.
                if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
                    try {
                        // Play only the byte range of the selection
                        mPlayer!!.reset()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mPlayer!!.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                            )
                        } else {
                            mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        }
                        // The stream is closed when use ends, after setDataSource has taken the
                        // descriptor.
                        FileInputStream(mFile!!.absolutePath).use { subsetStream ->
                            mPlayer!!.setDataSource(
                                subsetStream.fd, startByte.toLong(), (endByte - startByte).toLong()
                            )
                        }
                        mPlayer!!.prepare()
                        mPlayStartOffset = mPlayStartMsec
                        Log.d("TestOnPlay", "mPlayer prepate complete")
                    } catch (e: Exception) {
                        Log.d("TestOnPlay", "Have exception")
                        // Fall back to playing the whole file
                        mPlayer!!.reset()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mPlayer!!.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                            )
                        } else {
                            mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        }
                        mPlayer!!.setDataSource(mFile!!.absolutePath)
                        mPlayer!!.prepare()
                        mPlayStartOffset = 0
                    }
                }

                mPlayer!!.setOnCompletionListener {
                    Log.d("TestOnPlay", "updateDisplay call handle pause 2 ")
                    handlePause()
                }
                mIsPlaying = true

                // When the whole file is loaded, playback has to seek to the range start. mSeeking
                // holds back end checks in updateDisplay until the seek completes.
                if (mPlayStartOffset == 0) {
                    mSeeking = true
                    mPlayer!!.setOnSeekCompleteListener { mSeeking = false }
                    mPlayer!!.seekTo(mPlayStartMsec)
                }
                mPlayer!!.start()

                updateDisplay()
                Log.d("TestDDDD", "Update display D")

                enableDisableButtons()
            } catch (e: Exception) {
                return
            }
        }
    }

    /**
     * Plays from the tapped pixel to a stop point set by where the tap falls. Before the selection
     * it stops at the start marker, after the selection it plays to the end of the audio, and
     * inside the selection it stops at the end marker.
     */
    private fun onPlay(startPosition: Int) {
        synchronized(this) {
            if (mIsPlaying) {
                Log.d("TestOnPlay", "onplay call handle pause")
                handlePause()
                return
            }

            if (mPlayer == null) {
                // Not initialized yet
                return
            }

            try {
                mPlayStartMsec = binding.waveform.pixelsToMillisecs(startPosition)
                mPlayEndMsec = if (startPosition < mStartPos) {
                    binding.waveform.pixelsToMillisecs(mStartPos)
                } else if (startPosition > mEndPos) {
                    binding.waveform.pixelsToMillisecs(mMaxPos)
                } else {
                    binding.waveform.pixelsToMillisecs(mEndPos)
                }
                Log.d(
                    "120302040506",
                    "$startPosition - $mStartPos - $mEndPos"
                )
                mPlayStartOffset = 0

                var startFrame = binding.waveform.secondsToFrames(mPlayStartMsec * 0.001)
                var endFrame = binding.waveform.secondsToFrames(mPlayEndMsec * 0.001)
                var startByte = mSoundFile!!.getSeekableFrameOffset(startFrame)
                var endByte = mSoundFile!!.getSeekableFrameOffset(endFrame)

                if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
                    try {
                        // Play only the byte range of the selection
                        mPlayer!!.reset()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mPlayer!!.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                            )
                        } else {
                            mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        }
                        FileInputStream(mFile!!.absolutePath).use { subsetStream ->
                            mPlayer!!.setDataSource(
                                subsetStream.fd, startByte.toLong(), (endByte - startByte).toLong()
                            )
                        }
                        mPlayer!!.prepare()
                        mPlayStartOffset = mPlayStartMsec
                    } catch (e: Exception) {
                        // Fall back to playing the whole file
                        mPlayer!!.reset()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mPlayer!!.setAudioAttributes(
                                AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                            )
                        } else {
                            mPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        }
                        mPlayer!!.setDataSource(mFile!!.absolutePath)
                        mPlayer!!.prepare()
                        mPlayStartOffset = 0
                    }
                }

                mPlayer!!.setOnCompletionListener {
                    Log.d("TestOnPlay", "onPlay call handle pause 2")
                    handlePause()
                }
                mIsPlaying = true

                if (mPlayStartOffset == 0) {
                    mSeeking = true
                    mPlayer!!.setOnSeekCompleteListener { mSeeking = false }
                    mPlayer!!.seekTo(mPlayStartMsec)
                }
                mPlayer!!.start()
                updateDisplay()

                enableDisableButtons()
            } catch (e: Exception) {
                return
            }
        }

    }

    /**
     * x is negated so a leftward fling scrolls forward. A fling of -500 gives velocity 500.
     */
    override fun waveformFling(x: Float) {
        mTouchDragging = false
        mOffsetGoal = mOffset
        mFlingVelocity = (-x).toInt()
        updateDisplay()
    }

    /**
     * Runs on each waveform draw and records the current width. It asks for another update while
     * the offset eases toward its goal (not during key moves), while playing, or while flinging,
     * and that repeated update is what animates the view.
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

    /**
     * Zoom changes the pixel scale, so every pixel field is read back from the waveform instead of
     * being scaled here.
     */
    override fun waveformZoomIn() {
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handler must exist before loadGUI, because its updateDisplay may post
        // marker-visibility changes to mHandler.
        mHandler = Handler()
        loadGUI()
        // The first timer tick runs 100 ms after the view is created, then repeats from
        // mTimerRunnable.
        mHandler!!.postDelayed(mTimerRunnable, 100)
        loadFromFile()
    }

    /**
     * Returns everything from the last dot, for example ".mp3" for "/music/song.mp3". A name with
     * no dot makes lastIndexOf return -1, so substring throws.
     */
    private fun getExtensionFromFilename(filename: String): String {
        return filename.substring(
            filename.lastIndexOf('.'),
            filename.length
        )
    }

    private fun loadFromFile() {
        mFile = File(viewModel.audioSelected.value?.path)
        mExtension = getExtensionFromFilename(mFile!!.absolutePath)
        var songMetadataReader =
            SongMetadataReader(activity!!, mFile!!.absolutePath)
        mTitle = songMetadataReader.mTitle

        var artist: String? = songMetadataReader.mArtist
        var titleLabel: String? = mTitle
        if (artist != null && artist.length > 0) {
            titleLabel += " - $artist"
        }

        // The progress dialog can be cancelled, and cancelling clears mLoadingKeepGoing, which the
        // listener below returns to the loader.
        mLoadingLastUpdateTime = System.currentTimeMillis()
        mLoadingKeepGoing = true
        mProgressDialog = ProgressDialog(context)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog!!.setTitle("Loading...")
        mProgressDialog!!.setCancelable(true)
        mProgressDialog!!.setOnCancelListener {
            mLoadingKeepGoing = false
        }
        mProgressDialog!!.show()

        // Progress updates are throttled to one every 100 ms. The returned flag tells the loader
        // whether to go on.
        val listener = CheapSoundFile.ProgressListener { fractionComplete ->
            val now = System.currentTimeMillis()
            if (now - mLoadingLastUpdateTime > 100) {
                mProgressDialog!!.progress = (mProgressDialog!!.max * fractionComplete).toInt()
                mLoadingLastUpdateTime = now
            }
            mLoadingKeepGoing
        }

        mCanSeekAccurately = false
        // The seek test and player preparation run off the main thread. mPlayer stays null until
        // prepare succeeds, and play handlers return early until then.
        object : Thread() {
            override fun run() {
                mCanSeekAccurately = SeekTest.SeekAccurately(activity!!.getPreferences(Context.MODE_PRIVATE))
                try {
                    val player = MediaPlayer()
                    player.setDataSource(mFile!!.absolutePath)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        player.setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        )
                    } else {
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    player.prepare()
                    mPlayer = player
                } catch (e: IOException) {
                    val errorMessage = e.localizedMessage
                }
            }
        }.start()

        // LoadFromFileThread gets this fragment and the progress listener.
        LoadFromFileThread(this, listener).start()
    }

    /**
     * Gives the waveform the decoded file, resets scroll and fling state, and sets a default
     * selection from 0 to 15 seconds. For a 10-second file the end is clamped to mMaxPos.
     */
    internal fun finishOpeningSoundFile() {
        binding.waveform.setSoundFile(mSoundFile)
        binding.waveform.recomputeHeights(mDensity)
        mMaxPos = binding.waveform.maxPos()
        // -1 never matches a real position, so the timer's first check always sees a change.
        mLastDisplayedStartPos = -1
        mLastDisplayedEndPos = -1
        mTouchDragging = false
        mOffset = 0
        mOffsetGoal = 0
        mFlingVelocity = 0

        resetPositions()
        if (mEndPos > mMaxPos) {
            mEndPos = mMaxPos
        }
        updateDisplay()
    }

    private fun resetPositions() {
        mStartPos = binding.waveform.secondsToPixels(0.0)
        mEndPos = binding.waveform.secondsToPixels(15.0)
    }

    /**
     * Stops, releases and drops the player, and stops the timer. mPlayer is null afterwards, so
     * the play handlers return early.
     */
    override fun onDetach() {
        super.onDetach()
        mHandler?.removeCallbacks(mTimerRunnable)
        if (mPlayer != null) {
            if (mPlayer!!.isPlaying) {
                mPlayer!!.stop()
            }
            mPlayer!!.release()
        }
        mPlayer = null

    }

    @SuppressLint("Range")
    private fun loadGUI() {
        // Marker insets and offsets are in dp multiplied by the screen density. At density 2.0
        // they are 92, 96, 24 and 24 pixels.
        val metrics = DisplayMetrics()

        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        mDensity = metrics.density

        mMarkerLeftInset = (46 * mDensity).toInt()
        mMarkerRightInset = (48 * mDensity).toInt()
        mMarkerTopOffset = (12 * mDensity).toInt()
        mMarkerBottomOffset = (12 * mDensity).toInt()

        binding.imgRecoderTrim.setOnClickListener(mPlayListener)
        binding.endmarker.setOnClickListener(mMarkListener)
        binding.startmarker.setOnClickListener(mMarkListener)
        enableDisableButtons()

        binding.waveform.setListener(this)

        // The length is 0 until a sound file is set. If mSoundFile already exists and the waveform
        // has none, it is given to the view here.
        mMaxPos = 0
        mLastDisplayedStartPos = -1
        mLastDisplayedEndPos = -1

        if (mSoundFile != null) {
            if (!binding.waveform.hasSoundFile()) {
                binding.waveform.setSoundFile(mSoundFile!!)
                binding.waveform.recomputeHeights(mDensity)
                mMaxPos = binding.waveform.maxPos()
            }
        }

        binding.startmarker.setListener(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            binding.startmarker.imageAlpha = 255
            binding.endmarker.imageAlpha = 255
        } else {
            binding.startmarker.alpha = 255f
            binding.endmarker.alpha = 255f
        }
        binding.startmarker.isFocusableInTouchMode = true
        mStartVisible = true

        binding.endmarker.setListener(this)
        binding.endmarker.isFocusableInTouchMode = true
        mStartVisible = true

        updateDisplay()
    }

    /**
     * Loads the ffmpeg binary once per fragment instance. A load failure only shows a toast, and
     * later commands still go through the safe fFmpeg calls.
     */
    private fun loadFFmpegLibary() {
        if (fFmpeg == null) {
            fFmpeg = FFmpeg.getInstance(context)
            fFmpeg!!.loadBinary(object : FFmpegLoadBinaryResponseHandler {
                override fun onStart() {}
                override fun onFailure() {
                    Toast.makeText(context, "Load Library not support", Toast.LENGTH_SHORT).show()
                }
                override fun onSuccess() {}
                override fun onFinish() {}
            })
        }
    }

    /**
     * Playback is paused when the fragment stops. The player is kept, and onDetach releases it.
     */
    override fun onStop() {
        super.onStop()
        if (mPlayer != null && mIsPlaying) {
            handlePause()
        }
    }

    /**
     * This class aim to implements onClick on View class
     */
    inner class TrimHandler : BaseHandler() {
        /**
         * The layout binding can reach the fragment through this property.
         */
        val fragment: TrimFragment get() = this@TrimFragment

        /**
         * Pauses playback, then pops the back stack to the entry named after ListAudioFragment.
         * Flag 0 keeps that entry on the stack.
         */
        fun onClickBack() {
            if (mPlayer != null && mIsPlaying) {
                handlePause()
            }
            val fm = fragmentManager
            if (fm != null) {
                fm.popBackStack(ListAudioFragment::class.java.simpleName, 0)
            }
        }

        /**
         * The clear dialog gets a ClearPositionTrimListener that holds this handler and the
         * dialog.
         */
        fun clearPositionTrim() {
            val dialog = ClearDialog(context!!)
            dialog.setListener(ClearPositionTrimListener(this, dialog))
            dialog.show()
        }

        private fun isFragmentInBackstack(
            fm: FragmentManager,
            fragmentTagName: String
        ): Boolean {
            // Linear scan of back-stack entry names. Fragments added without a back-stack name are
            // never found.
            for (i in 0 until fm.backStackEntryCount) {
                if (fragmentTagName == fm.getBackStackEntryAt(i).name) return true
            }
            return false
        }

        /**
         * open Cut Audio Fragment
         */
        fun openCutAudio() {
            if (mPlayer != null && mIsPlaying) {
                handlePause()
            }
            val fragmentManager = activity!!.supportFragmentManager
            val transaction = fragmentManager!!.beginTransaction()
            val tag = CutFragment::class.java.simpleName
            if (isFragmentInBackstack(fragmentManager, CutFragment::class.java.simpleName)) {
                fragmentManager.popBackStackImmediate(tag, 0)
            } else {
                transaction
                    .add(R.id.container, CutFragment.newInstance(), CutFragment::class.java.simpleName)
                    .addToBackStack(tag)
            }
            transaction.commit()
        }

        /**
         * write and save audio
         */
        fun saveAudio() {
            // An unpaid or unset PAY value goes through SaveAudioRunnable after 100 ms. Any other
            // value saves directly.
            when (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, context)) {
                ConstantsAds.NO_PAYMENT -> {
                    Handler().postDelayed(SaveAudioRunnable(this), 100)
                }

                null -> {
                    Handler().postDelayed(SaveAudioRunnable(this), 100)
                }

                else -> {
                    saveSuccess()
                }
            }
        }

        /**
         * Whole-file selections are rejected. A selection that touches neither end uses
         * SaveRenamedListener, and a selection touching exactly one end uses
         * SaveTrimmedListener.
         */
        private fun saveSuccess() {
            val startTime = binding.waveform.pixelsToSeconds(mStartPos)
            val endTime = binding.waveform.pixelsToSeconds(mEndPos)
            val maxTime = binding.waveform.pixelsToSeconds(mMaxPos)
            // The suggested file name is the current title text, an underscore, and the name of a
            // new trim file from Storage with everything from its first dot removed.
            if (0.0 == startTime && endTime == maxTime) {
                Toast.makeText(
                    this@TrimFragment.context,
                    getString(R.string.please_other_time),
                    Toast.LENGTH_LONG
                ).show()
            } else if (0.0 != startTime && endTime != maxTime) {

                if (mIsPlaying) {
                    handlePause()
                }
                val dialog = SaveDialog(context!!)
                dialog.setListener(
                    SaveRenamedListener(
                        this,
                        dialog
                    ), binding.txtNameAudioTrim.text.toString() + "_${storage?.getNewFile(Storage.TYPE_TRIM, binding.txtNameAudioTrim.text.toString())?.name.toString().split(".")[0].trim()}"
                )
                dialog.show()
            } else {
                if (mIsPlaying) {
                    handlePause()
                }
                val dialog = SaveDialog(context!!)
                dialog.setListener(
                    SaveTrimmedListener(
                        this,
                        dialog,
                        0.0,
                        startTime,
                        endTime,
                        maxTime
                    ), binding.txtNameAudioTrim.text.toString() + "_${storage?.getNewFile(Storage.TYPE_TRIM, binding.txtNameAudioTrim.text.toString())?.name.toString().split(".")[0].trim()}"
                )
                dialog.show()
            }
        }

        /**
         * The kept audio is the part before the selection and the part after it. The first output
         * is cut from 0 for startTime seconds. The second starts at endTime and lasts part2End
         * seconds, the rest of the file. For a 60 s file with a selection of 10 to 25 s, that
         * gives 0 to 10 s and 25 to 60 s.
         */
        internal fun saveRingtone(title: CharSequence, path: String?, pathOldFile: String?) {
            val startTime = binding.waveform.pixelsToSeconds(mStartPos)
            // Plain seconds, which ffmpeg's -ss takes as they are.
            val endTime = binding.waveform.pixelsToSeconds(mEndPos).toString()
            val part1End = binding.waveform.pixelsToSeconds(mEndPos)
            val part2End = binding.waveform.pixelsToSeconds(mMaxPos) - part1End

            // ExecFFmpegBinaryHandler gets both part paths and the title when the command runs.
            execFFmpegBinary(
                arrayOf(
                    "-i",
                    "$pathOldFile",
                    "-ss",
                    "00:00:00",
                    "-t",
                    "$startTime",
                    "$path/part1.wav",
                    "-i",
                    "$pathOldFile",
                    "-ss",
                    endTime,
                    "-t",
                    "$part2End",
                    "$path/part2.wav"
                ),
                "$path/part1.wav",
                "$path/part2.wav",
                title
            )
        }

        /**
         * Writes title.wav next to the source file. The seconds are turned into waveform frames
         * for SaveRingtoneThread, and a spinner dialog that cannot be cancelled is shown
         * meanwhile.
         */
        internal fun saveRingtone2(title: CharSequence, startTime: Double, endTime: Double) {
            val outPath = "${mFile?.parent}/$title.wav"
            val startFrame = binding.waveform.secondsToFrames(startTime)
            val endFrame = binding.waveform.secondsToFrames(endTime)
            mProgressDialog = ProgressDialog(context);
            mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            mProgressDialog!!.setTitle("Saved")
            mProgressDialog!!.isIndeterminate = true
            mProgressDialog!!.setCancelable(false)
            mProgressDialog!!.show()

            SaveRingtoneThread(this, outPath, startFrame, endFrame).start()
        }

        /**
         * The concat filter joins the first stream of each input in order, with no video and one
         * audio output, into title.wav next to the source file.
         */
        internal fun concatAudio(path1: String, path2: String, title: CharSequence) {
            val outPath = "${mFile?.parent}/$title.wav"
            val command = arrayOf(
                "-i",
                path1,
                "-i",
                path2,
                "-filter_complex",
                "[0:0][1:0]concat=n=2:v=0:a=1",
                outPath
            )
            Logg.e("123456789",command)
            execFFmpegBinaryConcat(command, path1,path2, outPath)
        }

        /**
         * save audio fragment
         */
        private fun execFFmpegBinaryConcat(command: Array<String>, path1: String, path2: String, outPut: String) {
            try {
                // ExecFFmpegBinaryConcatHandler gets both input paths and the output path.
                fFmpeg?.execute(command, ExecFFmpegBinaryConcatHandler(this, path1, path2, outPut))
            } catch (e: FFmpegCommandAlreadyRunningException) {
                // Ignored while another command is running
            }
        }

        private fun execFFmpegBinary(
            command: Array<String>,
            path1: String,
            path2: String,
            title: CharSequence
        ) {
            try {
                fFmpeg?.execute(command, ExecFFmpegBinaryHandler(this, path1, path2, title))
            } catch (e: FFmpegCommandAlreadyRunningException) {
                // Ignored while another command is running
            }
        }

        /**
         * Runs BecomeVipRunnable 100 ms after the click.
         */
        fun becomeVip() {
            Handler().postDelayed(BecomeVipRunnable(this), 100)
        }
    }

    /**
     * Both try keys start a subscription purchase, and the free key opens the second dialog. Any
     * other value, or null, does nothing.
     */
    override fun onclickString(check: String?) {
        when {
            check =="sub1_2_free" -> {
                dialog2_2!!.show()
            }
            check =="sub1_2_try" -> {
                ConstantsAds.buySubscription(activity!!, mHelper!!,"")
            }
            check =="sub2_2_try" -> {
                ConstantsAds.buySubscription(activity!!, mHelper!!,"")
            }
        }
    }
    override fun onResume() {
        super.onResume()
    }
}
