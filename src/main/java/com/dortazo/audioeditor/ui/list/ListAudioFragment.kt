/*
 * Lists the device's .mp3 and .wav files whose MediaStore path contains AudioRecorder, sorted by a
 * mode kept in private preferences, and hosts a banner ad and subscription dialogs. onCreateView
 * sets up the preferences, binding, sort popup, billing helper and dialogs, and onResume rebuilds
 * the list and resumes or loads the banner. Choosing a sort item stores the mode and calls
 * getAudioEnds, which reads it back through sortMode, queries MediaStore through getAllAudios,
 * reads each file's duration and hands the result to a new adapter. The fragment also handles the
 * trim, cut and write-settings callbacks it passes to that adapter, and the click strings sent by
 * both dialogs.
 */
package com.dortazo.audioeditor.ui.list

import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.databinding.DataBindingUtil
import android.databinding.ObservableField
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.AdsClass
import com.dortazo.audioeditor.ads.dialog.Dialog2_2
import com.dortazo.audioeditor.ads.dialog.DialogVip
import com.dortazo.audioeditor.ads.interfaces.IClickDialog
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper
import com.dortazo.audioeditor.databinding.FragmentListAudioBinding
import com.dortazo.audioeditor.helpers.CommonUtils
import com.dortazo.audioeditor.interfaces.IPermission
import com.dortazo.audioeditor.interfaces.SlectMenuInAudio
import com.dortazo.audioeditor.ui.BaseFragment
import com.dortazo.audioeditor.ui.cuts.CutFragment
import com.dortazo.audioeditor.ui.list.models.AudioObject
import com.dortazo.audioeditor.ui.trims.TrimFragment

import java.io.File

import kotlin.jvm.JvmStatic

/**
 * Implements three callback interfaces so that the same instance can be handed to the adapter and
 * to both dialogs as their listener.
 */
class ListAudioFragment : BaseFragment(), SlectMenuInAudio, IPermission, IClickDialog {

    /**
     * Replaced by a new list on every getAudioEnds call and handed to the adapter; it stays null
     * until the first load.
     */
    private var audioObjects: ArrayList<AudioObject>? = null
    private lateinit var binding: FragmentListAudioBinding

    private var adapter: AdapterListAudio? = null
    private val handlerList: HandlerList = HandlerList()
    private var linearLayoutManager: LinearLayoutManager? = null
    private var popupMenu : PopupMenu? =null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Routes the strings sent by DialogVip and Dialog2_2. Two values open a dialog and two start a
     * subscription purchase through mHelper; any other value, including null, does nothing. The
     * dialogs and mHelper are created in onCreateView, so this must not run before it.
     */
    override fun onclickString(check: String?) {
        when (check) {
            "vip" -> {
                dialogVip!!.show()
            }
            "sub1_2_free" -> {
                    dialog2_2!!.show()
            }
            "sub1_2_try" -> ConstantsAds.buySubscription(activity!!,mHelper!!,"")
            "sub2_2_try" -> ConstantsAds.buySubscription(activity!!,mHelper!!,"")
        }
    }
    private var mHelper: IabHelper? =null
    private var dialog2_2: Dialog2_2? =null
    private var dialogVip: DialogVip? =null
    private var rlAds: RelativeLayout? =null

    /**
     * Stays null until the first onResume loads a banner into rlAds; later resumes only resume
     * that same view, and onDestroy destroys it.
     */
    private var adView: AdView? =null
    override fun selectTrim() {
        listener?.onOpenFragment(TrimFragment.newInstance())
    }

    /**
     * Explains the request before leaving the app, then opens the system screen where the user can
     * let this app modify system settings. The dialog has only a positive button.
     */
    override fun wirteSettingPer() {
        AlertDialog.Builder(requireContext())
            .setMessage("We need permission Write Setting to set your music")
            .setPositiveButton(
                "Grant",
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    startActivityForResult(intent, 12)
                    dialog.dismiss()
                }
            )
            .show()

    }

    override fun selectCut() {
        listener?.onOpenFragment(CutFragment.newInstance())
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must be set before getAudioEnds, because sortMode reads these preferences with !!.
        sharedPreferences = context!!.getSharedPreferences(MY_AUDIO, MODE_PRIVATE)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list_audio, container, false)

        binding.handler = handlerList
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        // Inside the listener, findViewById on the clicked view returns that view itself when its
        // id matches, so the popup is anchored to the clicked layout.
        binding.popupmenu.setOnClickListener { v ->
            val linearLayout: LinearLayout = v.findViewById(R.id.popupmenu)
            popUpMenu(linearLayout)
        }
        // Builds the list right away. onResume calls getAudioEnds again, so on first display the
        // query and the metadata reads run twice.
        getAudioEnds()
        mHelper = IabHelper(context, ConstantsAds.base64EncodedPublicKey)
        dialogVip = DialogVip(context!!)
        dialogVip!!.setClick(this)
        dialog2_2 = Dialog2_2(context!!)
        dialog2_2!!.setClick(this)
        rlAds = binding.root.findViewById<RelativeLayout>(R.id.rlAds)
        // The banner container stays visible unless a PAY value is stored and differs from
        // NO_PAYMENT, compared without regard to case. For example, a missing value or
        // "no_payment" shows ads, while any other stored value hides them.
        val sub = MyPreferenceHelper.getString(MyPreferenceHelper.PAY, context)
        if (sub != null) {
            if (sub.equals("NO_PAYMENT",true)){
                rlAds!!.visibility = View.VISIBLE
            }
            else{
                rlAds!!.visibility = View.GONE
            }
        } else {
            rlAds!!.visibility = View.VISIBLE
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        getAudioEnds()
        if (adView != null) {
            adView!!.resume()
        } else {
            // rlAds is set in onCreateView, which runs before onResume, so the banner always has a
            // container here.
            adView = AdsClass.loadAdmobBannerTo(context!!, rlAds!!, "YOUR_AD_UNIT_ID",
                AdSize.BANNER
            )
        }
    }
    override fun onPause() {
        super.onPause()
        if (adView != null) {
            adView!!.pause()
        }
        // Stops playback when the fragment leaves the foreground. The adapter is kept, but the
        // next onResume replaces it anyway.
        if (adapter != null) {
            adapter!!.stopPlayer()
        }
    }
    /**
     * initRecyclerView destroys each adapter it replaces; this call releases the last one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
        if (adapter != null) {
            adapter!!.destroy()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // Sort mode: 0 A-Z, 1 Z-A, 2 newest first, 3 oldest first, 4 none chosen
    private val sortMode: Int
        /**
         * Read fresh from preferences on each access, so a value committed by setSortMode is seen
         * at once. An absent key gives 4.
         */
        private get() = sharedPreferences!!.getInt(SORT_MYAUDIO, 4)

    private fun setSortMode(type: Int) {
        // commit() writes synchronously, so the getAudioEnds call below already reads the new mode
        // through sortMode.
        sharedPreferences!!.edit().putInt(SORT_MYAUDIO, type).commit()
        getAudioEnds()
    }

    /**
     * Only updates the sort icon. Mode 4 hides it; for other modes getAudioEnds has already made
     * it visible.
     */
    private fun changImageSort(type: Int) {
        when (type) {
            0 -> binding.imgSort.setImageResource(R.drawable.ic_sort_az)
            1 -> binding.imgSort.setImageResource(R.drawable.ic_sort_za)
            2 -> binding.imgSort.setImageResource(R.drawable.ic_sort_no)
            3 -> binding.imgSort.setImageResource(R.drawable.ic_sort_on)
            4 -> binding.imgSort.setVisibility(View.GONE)
        }
    }

    private fun popUpMenu(view: View) {
        val wrapper = ContextThemeWrapper(context, R.style.PopupMenu)
        popupMenu = PopupMenu(wrapper, view)
        popupMenu?.menuInflater?.inflate(R.menu.menuoption, popupMenu?.menu)
        // Menu items are matched to sort modes by position: item i is drawn red when i equals the
        // stored mode. With mode 4, no item matches if the menu has four or fewer items, so all of
        // them stay black.
        val type = sortMode
        for (i in 0 until popupMenu!!.menu.size()) {
            val mMenuItem = popupMenu!!.menu.getItem(i)
            val mNewTitle =
                SpannableString(popupMenu!!.menu.getItem(i).title.toString())
            // Highlight the currently selected sort mode
            if (type == i) {
                mNewTitle.setSpan(ForegroundColorSpan(Color.RED), 0, mNewTitle.length, 0)
            } else {
                mNewTitle.setSpan(ForegroundColorSpan(Color.BLACK), 0, mNewTitle.length, 0)
            }
            mMenuItem.title = mNewTitle
        }
        popupMenu?.setGravity(Gravity.END)
        // Each choice stores its mode, which also rebuilds the list, then shows the item's title
        // as a toast. The listener returns true for every item, marking the click as handled.
        popupMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sortAZ -> {
                    setSortMode(0)
                    Toast.makeText(context, item.title, Toast.LENGTH_SHORT).show()
                }
                R.id.sortZA -> {
                    setSortMode(1)
                    Toast.makeText(context, item.title, Toast.LENGTH_SHORT).show()
                }
                R.id.sortNO -> {
                    setSortMode(2)
                    Toast.makeText(context, item.title, Toast.LENGTH_SHORT).show()
                }
                R.id.sortON -> {
                    setSortMode(3)
                    Toast.makeText(context, item.title, Toast.LENGTH_SHORT).show()
                }
            }
            true
        }
        popupMenu!!.show()
    }

    private fun getAllAudios(type: Int): List<File> {
        // Only modes 0 and 1 sort by display name, upper-cased so the order ignores case. Every
        // other mode sorts by modification date.
        var typeSort = "_display_name"
        val allAudios: MutableList<File> = ArrayList()
        val tempAudiosColumns =
            arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME)
        // Bound to the ? in the selection with LIKE, so only rows whose file path contains
        // AudioRecorder anywhere are returned.
        val tempAudiosSelection =
            arrayOf("%AudioRecorder%")
        val cursor: Cursor?
        cursor = when (type) {
            0 -> activity!!.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tempAudiosColumns, MediaStore.Audio.Media.DATA + " like ? ",
                    tempAudiosSelection, "upper($typeSort)" + " ASC"
            )
            1 -> activity!!.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tempAudiosColumns, MediaStore.Audio.Media.DATA + " like ? ",
                    tempAudiosSelection, "upper($typeSort)" + " DESC"
            )
            2 -> {
                typeSort = MediaStore.Audio.Media.DATE_MODIFIED
                activity!!.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tempAudiosColumns, MediaStore.Audio.Media.DATA + " like ? ",
                        tempAudiosSelection, typeSort + " DESC"
                )
            }
            3 -> {
                typeSort = MediaStore.Audio.Media.DATE_MODIFIED
                activity!!.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tempAudiosColumns, MediaStore.Audio.Media.DATA + " like ? ",
                        tempAudiosSelection, typeSort + " ASC"
                )
            }
            else -> {
                typeSort = MediaStore.Audio.Media.DATE_MODIFIED
                activity!!.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        tempAudiosColumns,
                    MediaStore.Audio.Media.DATA + " like ? ",
                        tempAudiosSelection,
                    typeSort + " DESC"
                )
            }
        }
        // If the cursor is null or has no rows, the first read throws. The catch then returns the
        // list as it stands, which is empty in that case.
        try {
            cursor!!.moveToFirst()
            do {
                val audio = File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))
                allAudios.add(audio)
            } while (cursor.moveToNext())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return allAudios
    }

    private fun getAudioEnds() {
        // Mode 4 shows the label "Sort" in pink with no sort icon. Any chosen mode shows "Sort:"
        // in black, followed by the icon for that mode.
        val type = sortMode
        if (type == 4) {
            binding.imgSort.setVisibility(View.GONE)
            binding.txtSort.setText("Sort  ")
            binding.txtSort.setTextColor(ContextCompat.getColor(context!!, R.color.colorPinkText2))
            binding.imgSort2.setImageResource(R.drawable.ic_sort_more_pink)
        } else {
            binding.txtSort.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
            binding.imgSort.setVisibility(View.VISIBLE)
            binding.txtSort.setText("Sort: ")
            binding.imgSort2.setImageResource(R.drawable.ic_sort_more)
        }
        changImageSort(type)
        audioObjects = ArrayList()
        for (audio in getAllAudios(type)) {
            val name: String = audio.name
            if (!CommonUtils.isEmptyString(name)) {
                // The suffix check is case-sensitive, so song.MP3 is skipped. For display, replace
                // removes every occurrence of either extension, not just the last; for example,
                // song.mp3 becomes song.
                if (name.endsWith(".mp3") || name.endsWith(".wav")) {
                    var name = name.replace(".mp3", "").replace(".wav", "")
                    val path = audio.absolutePath
                    val uri: Uri = Uri.parse(path)
                    // A retriever is opened for each file and released right after the single
                    // duration read.
                    val mmr = MediaMetadataRetriever()
                    mmr.setDataSource(context, uri)
                    val durationStr: String? =
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    mmr.release()
                    // The duration metadata is in milliseconds. For example, "65000" means
                    // 1:05. A file without it counts as 0 ms.
                    val millSecond = durationStr?.toLong() ?: 0L
                    // The date shown comes from the file's own modification time rather than from
                    // the cursor, and CommonUtils.formatDate turns it into text.
                    val lastModified: Long = audio.lastModified()
                    val dateFormat = CommonUtils.formatDate(lastModified)
                    val audioObject =
                        AudioObject(name, path, dateFormat, false, ObservableField(millSecond))
                    audioObjects!!.add(audioObject)
                }
            }
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // A fresh adapter is created on every refresh, so the old adapter's playback is stopped
        // and its call listener removed first.
        adapter?.stopPlayer()
        adapter?.destroy()
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerListAudio.setLayoutManager(linearLayoutManager)
        // The same fragment fills three constructor parameters, matching the callback interfaces
        // it implements.
        adapter = AdapterListAudio(
                context,
                audioObjects,
                this@ListAudioFragment,
                this@ListAudioFragment,
                this@ListAudioFragment
        )
        binding.recyclerListAudio.setAdapter(adapter)

        // The list is empty when the query had no rows or every match is something other than .mp3
        // or .wav.
        if ((adapter?.itemCount ?: 0) == 0) {
            binding.emptyFolder.setVisibility(View.VISIBLE)
        } else {
            binding.emptyFolder.setVisibility(View.GONE)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Bound to the layout as its handler. onBackToHome pops the top back-stack entry, returning to
     * the fragment below this list.
     */
    inner class HandlerList : BaseHandler() {
        fun onBackToHome() {
            fragmentManager?.popBackStack()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ListAudioFragment {
            return ListAudioFragment()
        }

        /**
         * Name of the private preferences file where the sort mode is stored under SORT_MYAUDIO.
         */
        private val MY_AUDIO = "my_audio"
        private val SORT_MYAUDIO = "sort_my_audio"
    }
}
