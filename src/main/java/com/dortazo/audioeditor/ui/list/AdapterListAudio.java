/*
 * Runs a RecyclerView list of audio files where one file plays at a time, and each row offers cut,
 * trim, rename, delete, share and set-as-sound actions. Playback state is shared across rows
 * through mediaPlayer, playingPosition, playingHolder and lastPos. A click releases any old
 * player, starts a new one, and a Handler polls it every 10 ms to move the seek bar and time text
 * until the row is reset. The paths chosen for the address, alarm and SMS slots are read from
 * preferences into fields, compared with each row's path when it binds, and read again after the
 * ringtone dialog or a rename changes them. A call-state listener pauses playback while the phone
 * rings and resumes it when the line goes idle.
 */
package com.dortazo.audioeditor.ui.list;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableField;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.audioeditor.MainActivity;
import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.ads.interfaces.IClickDialog;
import com.dortazo.audioeditor.helpers.CommonUtils;
import com.dortazo.audioeditor.helpers.Helpers;
import com.dortazo.audioeditor.helpers.PrefUtils;
import com.dortazo.audioeditor.helpers.TypeRingtoneSet;
import com.dortazo.audioeditor.interfaces.IPermission;
import com.dortazo.audioeditor.interfaces.OnCheckNameRename;
import com.dortazo.audioeditor.interfaces.OnCheckedCheckBox;
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener;
import com.dortazo.audioeditor.interfaces.SlectMenuInAudio;
import com.dortazo.audioeditor.interfaces.TaskHomeEvent;
import com.dortazo.audioeditor.ui.cuts.AudioViewModel;
import com.dortazo.audioeditor.ui.dialogs.DeleteDialog;
import com.dortazo.audioeditor.ui.dialogs.RenameDialog;
import com.dortazo.audioeditor.ui.dialogs.RingtoneDialog;
import com.dortazo.audioeditor.ui.list.models.AudioObject;
import com.dortazo.audioeditor.ui.list.models.SelectingData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The adapter is its own Handler.Callback, so the seek-bar ticks posted to uiUpdateHandler come
 * back to handleMessage here.
 */
public class AdapterListAudio extends RecyclerView.Adapter<AdapterListAudio.ViewHolderTest> implements Handler.Callback {
    /**
     * Must be a MainActivity, because the constructor casts it to get the activity-scoped view
     * model.
     */
    private Context context;
    private PopupMenu popupMenu;
    private AudioViewModel audioViewModel;
    private SlectMenuInAudio slectMenuInAudio;
    /**
     * The constructor keeps the caller's list itself, so remove and set here change that same
     * list.
     */
    private ArrayList<AudioObject> list=new ArrayList<>();
    /**
     * Holds the item most recently bound, overwritten on every bind.
     */
    private AudioObject audioObject;
    /**
     * At most one player exists at a time. It is null before the first play, after completion, and
     * after stopPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The holder showing the playing row. It is set to null when that holder is recycled, so tick
     * and call code check it before writing.
     */
    private ViewHolderTest playingHolder;
    /**
     * Adapter position of the row that owns the player, or -1 when none does.
     */
    private int playingPosition;
    /**
     * The row that was playing before the current one, or -1 if there was none. It is used once, to
     * restore that row's duration text.
     */
    private int lastPos=-1;
    private LayoutInflater inflater;
    /**
     * Tags the self-rescheduling tick message, so removeMessages can cancel exactly the pending
     * ticks.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1203;
    private IPermission iPermission;
    /**
     * Bound to the looper of the thread that builds the adapter. The scan callbacks in setMusicAs
     * post their toasts through it.
     */
    private Handler uiUpdateHandler;
    /**
     * Read by getLastPath. An unset preference gives "nothing", and a slot cleared in the ringtone
     * dialog is stored as an empty string.
     */
    private String pathAddress;
    private String pathAlarm;
    private String pathSms;
    /**
     * updateAdapter calls onclickString("vip") on it after the slot paths change.
     */
    IClickDialog iClickDialog;
    /**
     * The pscl field initializer has already run when this body starts, so the listener registered
     * here is non-null. It stays registered until destroy is called.
     */
    public AdapterListAudio(Context context, ArrayList<AudioObject> list, SlectMenuInAudio slectMenuInAudio, IPermission iPermission,
                            IClickDialog iClickDialog) {
        this.context=context;
        this.list=list;
        this.slectMenuInAudio=slectMenuInAudio;
        this.iPermission=iPermission;
        this.playingPosition = -1;
        this.iClickDialog=iClickDialog;
        inflater = LayoutInflater.from(context);
        uiUpdateHandler = new Handler(this);
        // Scoped to the activity, so the audio selected here is the one any other component of
        // that activity gets from the same provider.
        audioViewModel = ViewModelProviders.of((MainActivity) context).get(AudioViewModel.class);
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(pscl, PhoneStateListener.LISTEN_CALL_STATE);
        // Loads the slot paths before any row binds, since checkLayoutRingtone compares against
        // them.
        getLastPath();
    }

    @NonNull
    @Override
    public ViewHolderTest onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolderTest(inflater.inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderTest holder, int position) {
        audioObject = list.get(position);
        holder.nameAudio.setText(audioObject.getName());
        // The stored duration in milliseconds becomes the row's time text.
        holder.timeAudio.setText(Helpers.converttoTime(audioObject.getMiliSecond().get()));
        holder.dateAudio.setText(audioObject.getDate());

        // When the playing row binds again, its new holder is adopted, so ticks write into views
        // that are on screen.
        if (position == playingPosition) {
            playingHolder = holder;
            updatePlayingView();
        }
        else {
            updateNonPlayingView(holder);
        }
        checkLayoutRingtone(holder,audioObject.getPath());
    }

    /**
     * Works out which slots hold this path. If all three do, one combined marker is shown.
     * Otherwise each slot's marker shows on its own. Example: path equals pathAlarm and pathSms
     * but not pathAddress, so layoutSelect, layoutAddress are gone and layoutAlarm, layoutSMS are
     * visible.
     */
    private void checkLayoutRingtone(ViewHolderTest holder, String path) {

        SelectingData selectingData=new SelectingData(false,false,false);
            if(path.equals(pathAddress))
        {
            selectingData.setAddress(true);
        }


        if(path.equals(pathAlarm))
        {
            selectingData.setAlarm(true);
        }
        if(path.equals(pathSms))
        {
            selectingData.setSms(true);
        }

            // Every marker gets an explicit visibility in both branches, because a recycled holder
            // may still show markers from another row.
            if(selectingData.getAddress()==true&&selectingData.getAlarm()==true&&selectingData.getSms()==true)
            {
              holder.layoutSelect.setVisibility(View.VISIBLE);
              holder.layoutAlarm.setVisibility(View.GONE);
              holder.layoutAddress.setVisibility(View.GONE);
              holder.layoutSMS.setVisibility(View.GONE);
            }else {
                holder.layoutSelect.setVisibility(View.GONE);

                if(selectingData.getAddress()==true)
                {
                    holder.layoutAddress.setVisibility(View.VISIBLE);
                }else
                {    holder.layoutAddress.setVisibility(View.GONE);
                }
                if(selectingData.getAlarm()==true)
                {        holder.layoutAlarm.setVisibility(View.VISIBLE);
                }else
                {    holder.layoutAlarm.setVisibility(View.GONE);
                }
                if(selectingData.getSms()==true)
                {     holder.layoutSMS.setVisibility(View.VISIBLE);
                }else {
                    holder.layoutSMS.setVisibility(View.GONE);
                }
            }

    }


    /**
     * Playback itself keeps running. Only the holder is detached, so ticks stop writing into a
     * view that will show another row.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolderTest holder) {
        super.onViewRecycled(holder);

        // Reset the old view.
        if (playingPosition == holder.getAdapterPosition()) {
            updateNonPlayingView(playingHolder);
            playingHolder = null;
        }
    }
    /**
     * Resets a row to its idle look. Seek-bar ticks are cancelled, and lastPos's duration text
     * restored, only when this holder is the playing one. The holder may be null, in which case
     * only the lastPos bookkeeping runs.
     */
    private void updateNonPlayingView(ViewHolderTest holder) {
        // Runs only once per row change: after lastPos's row has its playing flag cleared, lastPos
        // returns to -1.
        if(lastPos!=-1) {
            // The text comes from lastPos's item but goes into the holder passed in, which is the
            // previous row's holder when called from a click.
            if (holder != null && holder == playingHolder) holder.timeAudio.setText(Helpers.converttoTime(list.get(lastPos).getMiliSecond().get()));
            list.get(lastPos).setPlaying(false);
            lastPos=-1;
        }
        // Cancels pending ticks only for the playing holder, so resetting any other row leaves the
        // live progress loop alone.
        if (holder == playingHolder) {
            uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        }

        // A null holder, such as a recycled playing row, gets only the bookkeeping above.
        if (holder != null) {
            holder.mSeekBar.setEnabled(false);
            holder.mSeekBar.setProgress(0);
            holder.mBtnPlay.setImageResource(R.drawable.ic_play);
            holder.layoutChild.setVisibility(View.GONE);
            holder.nameAudio.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * Does nothing without a player. The seek bar's max is the duration in milliseconds, so
     * a progress value is a millisecond offset and can go straight to seekTo.
     */
    private void updatePlayingView() {
            if (mediaPlayer == null) return;
            playingHolder.mSeekBar.setMax(mediaPlayer.getDuration());
            playingHolder.mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            playingHolder.mSeekBar.setEnabled(true);
            // Schedules the first tick after 10 ms. handleMessage then reschedules itself, so one
            // call here keeps the loop running.
            if (mediaPlayer.isPlaying()) {
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 10);
                playingHolder.mBtnPlay.setImageResource(R.drawable.ic_pause);
                playingHolder.layoutChild.setVisibility(View.VISIBLE);
                playingHolder.nameAudio.setTextColor(context.getResources().getColor(R.color.colorPinkText2));
            }
            else {
                // Paused: ticks stop and the seek bar keeps its last position, while layoutChild
                // keeps whatever visibility it had.
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                playingHolder.mBtnPlay.setImageResource(R.drawable.ic_play_pink);
            }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Inner, not static, so its listeners reach the adapter's player and position fields. It
     * handles clicks on play, cut, trim, the whole row and the more button, plus seek-bar drags.
     */
    public class ViewHolderTest extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        private ImageView mBtnPlay, mBtnCut, mBtnTrim;
        private RelativeLayout allLayout;
        private ImageView mBtnMore;
        private SeekBar mSeekBar;
        private TextView timeAudio, nameAudio, dateAudio;
        private RelativeLayout layoutChild;
        private LinearLayout layoutAddress;
        private LinearLayout layoutSelect;
        private LinearLayout layoutAlarm;
        private LinearLayout layoutSMS;
        public ViewHolderTest(View itemView) {
            super(itemView);
            mBtnPlay = itemView.findViewById(R.id.mBtnPlay);
            mBtnCut = itemView.findViewById(R.id.mBtnCut);
            mBtnTrim = itemView.findViewById(R.id.mBtnTrim);
            allLayout = itemView.findViewById(R.id.alllayout);
            mBtnMore = itemView.findViewById(R.id.mBtnMore);
            mSeekBar = itemView.findViewById(R.id.mSeekBar);
            timeAudio = itemView.findViewById(R.id.time_audio);
            nameAudio = itemView.findViewById(R.id.name_audio);
            dateAudio = itemView.findViewById(R.id.date_audio);
            layoutChild = itemView.findViewById(R.id.layout_child);
            layoutAddress = itemView.findViewById(R.id.layoutAddress);
            layoutSelect = itemView.findViewById(R.id.layoutSelect);
            layoutAlarm = itemView.findViewById(R.id.layoutAlarm);
            layoutSMS = itemView.findViewById(R.id.layoutSMS);

            mBtnPlay.setOnClickListener(this);
            mBtnCut.setOnClickListener(this);
            mBtnTrim.setOnClickListener(this);
            allLayout.setOnClickListener(this);
            mBtnMore.setOnClickListener(this);
            mSeekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.e("AMBE12030204", playingPosition + " aaaaaaa"+getAdapterPosition());
            switch (view.getId()) {
                case R.id.mBtnPlay:
                    // Same row: toggles the existing player, and updatePlayingView below then
                    // restarts or stops the ticks to match.
                    if (getAdapterPosition() == playingPosition) {
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }

                    } else {

                            Log.e("AMBE12030204", playingPosition + " ccccccc");
                            // Another row: the old position goes to lastPos, so
                            // updateNonPlayingView can restore that row's duration text and clear
                            // its playing flag.
                            lastPos=playingPosition;
                            playingPosition = getAdapterPosition();
                            if (mediaPlayer != null) {
                                // The old holder is reset before its player is released. Reset
                                // does not touch the player, but the release comes after.
                                if(playingHolder!=null)
                                {updateNonPlayingView(playingHolder);}
                                mediaPlayer.release();
                            }

                            // This holder becomes the playing one before the player starts, so
                            // updatePlayingView writes into it.
                            playingHolder = this;
                            startMediaPlayer(list.get(playingPosition).getPath(), playingPosition);


                    }
                    updatePlayingView();
                    break;
                case R.id.alllayout:
                   // A tap on the row body only starts playback of a row that is not already
                   // playing. It never pauses.
                   if(list.get(getAdapterPosition()).getPlaying()==false){
                       lastPos=playingPosition;
                       playingPosition = getAdapterPosition();
                       if (mediaPlayer != null) {
                           if(playingHolder!=null)
                           {updateNonPlayingView(playingHolder);}
                           mediaPlayer.release();
                       }

                       playingHolder = this;
                       startMediaPlayer(list.get(playingPosition).getPath(), playingPosition);
                       updatePlayingView();
                   }
                    break;
                case R.id.mBtnCut:
                    createOnClickListenerCut(getAdapterPosition());
                    break;
                case R.id.mBtnTrim:
                    createOnClickListenerTrim(getAdapterPosition());
                    break;
                case R.id.mBtnMore:
                    createOnClickListenerMore(getAdapterPosition(),mBtnMore);
                    break;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ticks call setProgress too, and those calls arrive with fromUser false. Skipping
            // them keeps the player from seeking to the spot it just reported.
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
    /**
     * pausedByCall records whether ringing paused the player, so the idle state resumes playback
     * only in that case.
     */
    class PhoneStateChangeListener extends PhoneStateListener {

        public boolean pausedByCall;
        public boolean wasRinging;

        public PhoneStateChangeListener() {
            pausedByCall = false;
            wasRinging = false;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("aaaaaaaaaaaaaaaaaa"  , "  aaaaa");
                    wasRinging = true;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            // pausePlayer also makes the play button unclickable, so playback
                            // can't be resumed during the call.
                            pausePlayer();
                            pausedByCall = true;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Going off-hook pauses nothing itself: an answered call keeps the pause from
                    // the ringing state, and an outgoing call leaves playback running.
                    wasRinging = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall && mediaPlayer != null) {
                        // Resumes only if the ringing branch paused the player and it was not
                        // released meanwhile. Both flags are cleared afterwards for the next call.
                        mediaPlayer.start();
                        // The playing row may be scrolled away, its holder recycled.
                        if (playingHolder != null) {
                            // Undoes what pausePlayer did to the button: the pause icon comes back
                            // and clicks are enabled again.
                            playingHolder.mBtnPlay.setImageResource(R.drawable.ic_pause);
                            playingHolder.mBtnPlay.setClickable(true);
                        }
                    }

                    wasRinging = false;
                    pausedByCall = false;
                    break;
            }
        }
    }

    /**
     * Registered in the constructor, because field initializers run before the constructor body.
     */
    PhoneStateChangeListener pscl = new PhoneStateChangeListener();

    /**
     * Stops call-state callbacks. A second call does nothing, because pscl is cleared the first
     * time.
     */
    public void destroy() {
        if (pscl != null) {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(pscl, PhoneStateListener.LISTEN_NONE);
            pscl = null;
        }
    }

    /**
     * Releases the player and resets the playing row through releaseMediaPlayer.
     */
    public void stopPlayer() {
        if(mediaPlayer!=null) {

            releaseMediaPlayer();
        }
    }
    /**
     * Acts only while playback is running. The button stays unclickable until the call-idle branch
     * enables it again.
     */
    public void pausePlayer() {
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                if (playingHolder != null) {
                    playingHolder.mBtnPlay.setImageResource(R.drawable.ic_play_pink);
                    playingHolder.mBtnPlay.setClickable(false);
                }
            }
        }
    }

    /**
     * Each tick sets the seek bar to the current millisecond position, shows "position/duration",
     * and queues the next tick 10 ms later. The loop runs until removeMessages cancels it.
     * Messages with any other what value return false, so they are not treated as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SEEK_BAR:
                playingHolder.mSeekBar.setProgress(mediaPlayer.getCurrentPosition());


                String positionText = Helpers.converttoTime((long) mediaPlayer.getCurrentPosition());
                String durationText = Helpers.converttoTime((long) mediaPlayer.getDuration());
                Spannable span = new SpannableString(positionText+"/"+durationText);
                // The span covers characters 0 up to positionText.length(), exclusive, so only the
                // elapsed part before the slash is colored.
                span.setSpan(new ForegroundColorSpan(Color.rgb(255,21,103)), 0, positionText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                playingHolder.timeAudio.setText(span);


                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 10);
                return true;
        }
        return false;
    }


    /**
     * The more button is the anchor, so the menu opens beside that row.
     */
    private void createOnClickListenerMore(int i, ImageView moreVert) {
        showPopupMenu(moreVert, list.get(i),i);

    }


    /**
     * The audio and position are captured when the menu opens, and each dialog later acts on that
     * position. End gravity is applied only on M and later.
     */
    private void showPopupMenu(ImageView imageView, AudioObject audio, int position) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
        popupMenu = new PopupMenu(wrapper, imageView);
        popupMenu.inflate(R.menu.menuoption2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupMenu.setGravity(Gravity.END);

        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.ringtone:
                        ringtoneDialog(audio,position);
                        break;
                    case R.id.rename:
                        renameDialog(audio,position);
                        break;
                    case R.id.delete:
                        deleteDialog(audio,position);
                        break;
                    case R.id.share:
                        shareAudio(context, Uri.fromFile(new File(audio.getPath())));
                        break;
                }
                // Returning true marks every item click as consumed, including ids the switch does
                // not match.
                return true;
            }
        });
        popupMenu.show();
    }
    /**
     * Builds the dialog's starting slot flags from this file's path, then shows it only if
     * write-settings permission is granted. Otherwise it asks iPermission for it. One listener
     * saves slot changes to preferences, and the other sets the system default sounds.
     */
    private void ringtoneDialog(AudioObject objectAudio,int position) {
        SelectingData selectingData=new SelectingData(false,false,false);
        if(objectAudio.getPath().equals(pathAddress))
        {
            selectingData.setAddress(true);
        }
        if(objectAudio.getPath().equals(pathAlarm))
        {
            selectingData.setAlarm(true);
        }
        if(objectAudio.getPath().equals(pathSms))
        {
                selectingData.setSms(true);
        }
        RingtoneDialog ringtoneDialog = new RingtoneDialog(context,objectAudio,selectingData);
        PrefUtils prefUtils = PrefUtils.Companion.getInstance(context);

         ringtoneDialog.setDataChangeListener(new OnCheckedCheckBox() {
             @Override
             public void isChecked(int index) {
             }

             @Override
             public void onDataChange(SelectingData selectingDataOld, SelectingData selectingDataNew) {
                 // Reads the row at the position captured when the menu opened.
                 AudioObject audioObject=list.get(position);
                 boolean changed=false;
                 // Only slots whose flag changed are written. Example: old (true,false,false) and
                 // new (false,true,false) clear address, give alarm this path, leave SMS
                 // untouched, and call updateAdapter.
                 if(selectingDataOld.getAddress()!=selectingDataNew.getAddress())
                 {
                     Log.e("sdsdsd","zo1");
                     if(selectingDataNew.getAddress()==true)
                     {
                         prefUtils.putString("select_address", audioObject.getPath());
                         pathAddress = audioObject.getPath();

                     }else
                     {
                         prefUtils.putString("select_address", "");
                         pathAddress = "";
                     }
                     changed=true;
                 }
                 if(selectingDataOld.getAlarm()!=selectingDataNew.getAlarm())
                 {
                     Log.e("sdsdsd","zo2");
                     if(selectingDataNew.getAlarm()==true)
                     {
                         prefUtils.putString("select_alarm", audioObject.getPath());
                         pathAlarm = audioObject.getPath();
                     }else
                     {
                         prefUtils.putString("select_alarm", "");
                         pathAlarm = "";
                     }
                     changed=true;
                 }
                 if(selectingDataOld.getSms()!=selectingDataNew.getSms())
                 {
                     Log.e("sdsdsd","zo3");
                     if(selectingDataNew.getSms()==true)
                     {
                         prefUtils.putString("select_sms", audioObject.getPath());
                         pathSms = audioObject.getPath();
                     }else
                     {
                         prefUtils.putString("select_sms", "");
                         pathSms = "";
                     }
                     changed=true;
                 }
                 // updateAdapter reads the preferences again and notifies iClickDialog. It does
                 // not notify the adapter itself.
                 if(changed==true)
                 {
                     updateAdapter();
                 }
             }
         });
        ringtoneDialog.setRingtoneListener(new TaskHomeEvent() {

            @Override
            public void setRingtone(TypeRingtoneSet type, @Nullable String path) {

                // Permission is checked again when the sound is set. Without it the request goes
                // to iPermission and nothing is changed.
                if (Helpers.checkWriteSystemSetting(context)) {

                    switch (type) {
                        case SMS:
                            break;
                        case ALARM:
                            break;
                        case ADDRESS:
                            break;
                        case ALL:
                            break;
                    }
                    setMusicAs(type, path, null);

                } else {
                    iPermission.wirteSettingPer();
                }
            }
        });

        // check system setting
        if(!Helpers.checkWriteSystemSetting(context))
        {
            iPermission.wirteSettingPer();
            ringtoneDialog.dismiss();
        } else {
            ringtoneDialog.show();
        }

        ringtoneDialog.setListener(new OnSimpleDialogListener() {
            @Override
            public void onAgree() {


                ringtoneDialog.dismiss();
                // Rebinds every row so the slot markers match the current fields.
                notifyDataSetChanged();

            }

            @Override
            public void onCancel() {
                ringtoneDialog.dismiss();

            }
        });

        }
    /**
     * The file is scanned first so the media store can give it a content URI. That URI becomes the
     * system default inside the scan callback, so both the default and the preference are updated
     * asynchronously, after this method has returned. The callback runs off the main thread, so
     * its toast is posted there.
     */
    private void setMusicAs(TypeRingtoneSet type, @Nullable String path, @Nullable Object param) {

        // MediaMetadataRetriever.setDataSource throws IllegalArgumentException for a path it can't
        // open, before any scan starts.
        MediaMetadataRetriever mm = new MediaMetadataRetriever();
        mm.setDataSource(path);
        File file = new File(path);

        Uri uri = Uri.fromFile(file);

        PrefUtils prefUtils = PrefUtils.Companion.getInstance(context);

        // Slot to system type: SMS goes to TYPE_NOTIFICATION, ALARM to TYPE_ALARM, ADDRESS to
        // TYPE_RINGTONE, and ALL to all three. Each case writes its preference key with the
        // absolute path inside the scan callback.
        switch (type) {
            case SMS:

                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("onScanCompleted", "" + uri);
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
                                    // The pathSms field is not changed here. Rows see the new
                                    // value only after getLastPath reads preferences again.
                                    prefUtils.putString("select_sms", file.getAbsolutePath());

                                    // The scan callback does not run on the handler's looper, so
                                    // the toast is posted to it.
                                    uiUpdateHandler.post(() -> Toast.makeText(context, "Ringtone set successfully", Toast.LENGTH_SHORT).show());
                                }
                            });
                break;
            case ALARM:

                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("onScanCompleted", "" + uri);
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
                                    prefUtils.putString("select_alarm", file.getAbsolutePath());

                                    uiUpdateHandler.post(() -> Toast.makeText(context, "Ringtone set successfully", Toast.LENGTH_SHORT).show());
                                }
                            });
                break;
            case ADDRESS:

                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("onScanCompleted", "" + uri);
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                                    prefUtils.putString("select_address", file.getAbsolutePath());

                                    uiUpdateHandler.post(() -> Toast.makeText(context, "Ringtone set successfully", Toast.LENGTH_SHORT).show());
                                }
                            });
                break;
            case ALL:

                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
                                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);

                                    // ALL gives the same absolute path to all three keys, so
                                    // checkLayoutRingtone shows the combined marker once the
                                    // fields are read again.
                                    prefUtils.putString("select_alarm", file.getAbsolutePath());
                                    prefUtils.putString("select_address", file.getAbsolutePath());
                                    prefUtils.putString("select_sms", file.getAbsolutePath());

                                    uiUpdateHandler.post(() -> Toast.makeText(context, "Ringtone set successfully", Toast.LENGTH_SHORT).show());
                                }
                            });
                break;
            default:
                break;

        }
    }
    /**
     * On agree, deletes the file, then tries the canonical path, then Context.deleteFile with the
     * bare name, which works in the app's private files directory. If the file still exists, a
     * failure toast shows and the list is left unchanged.
     */
    private void deleteDialog(AudioObject audioObject, int position) {
        DeleteDialog deleteDialog=new DeleteDialog(context);
        deleteDialog.setListener(new OnSimpleDialogListener() {
            @Override
            public void onAgree() {
                deleteDialog.dismiss();
                String name=audioObject.getName();
                File file=new File(audioObject.getPath());
                boolean deleted= file.delete();
                if(file.exists()){

                    try {
                        file.getCanonicalFile().delete();
                        if(file.exists()){
                            context.deleteFile(file.getName());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                if (file.exists()) {
                    Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks the media scanner to rescan the removed path so the media store can drop
                // its entry.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(audioObject.getPath()))));
                // position was captured when the menu opened. After removal, the range
                // notification rebinds the rows below so they pick up their shifted positions; a
                // player at or below the removed row is stopped first, as its position moves, and
                // lastPos follows its row.
                if (position <= playingPosition) stopPlayer();
                // Example: lastPos 5 and removed position 2 give lastPos 4. Removing position 5
                // itself sets lastPos to -1.
                if (position < lastPos) lastPos--; else if (position == lastPos) lastPos = -1;
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
                Toast.makeText(context, "Deleted file : " + audioObject.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
    private void shareAudio(Context context, Uri uri) {
            if (uri == null) {
                return;
            }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent();
        // Example: 26,214,400 bytes gives "25.00", which is not over 25, so the file is shared.
        // 26,300,000 bytes gives "25.08", so it is refused.
        if(Float.parseFloat( getFileSizeMegaBytes(new File(uri.getPath()))) >25)
        {
            Toast.makeText(context, "Can't Share File Over 25MB", Toast.LENGTH_SHORT).show();
        }else {

            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Audio");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Audio");
            intent.setAction(Intent.ACTION_SEND);
            context.startActivity(Intent.createChooser(intent, "Sharing"));

        }
    }

    /**
     * Locale.US forces a dot decimal separator, which Float.parseFloat in shareAudio needs. A
     * missing file has length 0 and gives "0.00".
     */
    public static String getFileSizeMegaBytes(File file) {

        return String.format(Locale.US, "%.2f", (float) file.length() / (1024 * 1024));
    }
    /**
     * Each slot is checked on its own, so a file held in several slots moves to the new path in
     * all of them. Unset slots read "nothing" here. The fields are left alone, and updateAdapter
     * reads them again later.
     */
    private void renameSP(String oldPath, String newPath) {

        String addressRing = PrefUtils.Companion.getInstance(context).getString("select_address", "nothing");
        String alarmRing = PrefUtils.Companion.getInstance(context).getString("select_alarm", "nothing");
        String smsRing = PrefUtils.Companion.getInstance(context).getString("select_sms", "nothing");

        if (oldPath.equals(addressRing)) {
            PrefUtils.Companion.getInstance(context).putString("select_address", newPath);
        }

        if (oldPath.equals(alarmRing)) {
            PrefUtils.Companion.getInstance(context).putString("select_alarm", newPath);
        }

        if (oldPath.equals(smsRing)) {
            PrefUtils.Companion.getInstance(context).putString("select_sms", newPath);
        }
    }
    /**
     * Rebuilds the row's AudioObject from the file on disk: name, absolute path, "MMM d" date in
     * the default locale, and duration from the metadata, with playing set to false. If the
     * duration tag is missing, Long.parseLong throws.
     */
    private void update(int position, File fileItem) {

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(fileItem.getAbsolutePath());
        String absolutePath = fileItem.getAbsolutePath();
        String name = fileItem.getName();

        Long created = fileItem.lastModified();
        SimpleDateFormat dateFormatTime = new SimpleDateFormat("MMM d");
        String dateLastMod = dateFormatTime.format(created);

        Long mills=Long.parseLong( metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        // String.replace removes every ".wav" in the name, not only the suffix: "a.wav.wav"
        // becomes "a".
        list.set(position,new AudioObject(name.replace(".wav",""),absolutePath,dateLastMod,false,new ObservableField<>(mills)));
        notifyItemChanged(position);
    }
    /**
     * Checks in order: empty name, forbidden character, then a name that already exists. Each
     * failure shows a toast and leaves the dialog open. Only a successful rename dismisses it.
     */
    private void renameDialog(AudioObject audio, int position) {
        RenameDialog renameDialog = new RenameDialog(context,audio,position);
        renameDialog.setListener(new OnCheckNameRename() {
            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
            @Override
            public void onAgree(String newName, String oldPath,int index) {
                File file=new File(oldPath);

                // '-' at the end of the class is literal, and the doubled backslash matches one
                // backslash. So "my-song" is rejected and "my song" passes.
                Pattern special = Pattern.compile ("[$&+,:;=\\\\?@#|/'<>^*()%!-]");

                if (newName.equals("") || newName==null) {
                    Toast.makeText(context, context.getString(R.string.please_enter), Toast.LENGTH_SHORT).show();
                } else {

                    if (special.matcher(newName).find())
                    {
                        Toast.makeText(context, context.getString(R.string.do_not_rename), Toast.LENGTH_SHORT).show();
                    }else {
                        if (CommonUtils.INSTANCE.checkFileNameExists(newName,context)) {
                            Toast.makeText(context, context.getString(R.string.file_name), Toast.LENGTH_SHORT).show();

                        } else {
                            // The new file is always written as ".wav" in the old file's
                            // directory, whatever the old extension was.
                            File file2=new File(file.getParent()+"/"+newName+".wav");
                            if( file.renameTo( file2 ) )
                            {
                                renameSP(file.getAbsolutePath(),file2.getAbsolutePath());
                                // Scans both paths, so the media store can add the new file and
                                // drop the old one.
                                MediaScannerConnection.scanFile(context, new String[]{file2.getAbsolutePath(),file.getAbsolutePath()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                            } else {
                                // Nothing was renamed: the dialog stays open for another try.
                                Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
                            // update asks for a rebind, and updateAdapter then loads the renamed
                            // slot paths. The rebind runs on a later layout pass, so it sees them.
                            update(index,file2);
                            updateAdapter();
                            renameDialog.dismiss();

                        }

                    }

                }

            }
        });
        renameDialog.show();
    }

    /**
     * "nothing" stands in for an unset slot in all three fields.
     */
    private void getLastPath() {
        pathAddress = PrefUtils.Companion.getInstance(context).getString("select_address", "nothing");
        pathAlarm = PrefUtils.Companion.getInstance(context).getString("select_alarm", "nothing");
        pathSms = PrefUtils.Companion.getInstance(context).getString("select_sms", "nothing");

    }
    /**
     * Refreshing rows is left to iClickDialog's listener. This method notifies none itself.
     */
    private void updateAdapter() {
        getLastPath();
        iClickDialog.onclickString("vip");

    }


    /**
     * Integer division by 1000 sets a 2 s floor: 1999 ms gives 1 and is refused, while 2000 ms
     * gives 2 and is allowed. Trim and cut share this rule.
     */
    private void createOnClickListenerTrim(int i) {
            if(list.get(i).getMiliSecond().get()/1000>=2){
                audioViewModel.selectAudio(list.get(i));
                slectMenuInAudio.selectTrim();
            }else {
                Toast.makeText(context, context.getString(R.string.audio_small), Toast.LENGTH_SHORT).show();
            }
    }
    private void createOnClickListenerCut(int i) {

        if (list.get(i).getMiliSecond().get()/1000>=2) {
           audioViewModel.selectAudio(list.get(i));
            slectMenuInAudio.selectCut();
        } else {
            Toast.makeText(context, context.getString(R.string.audio_small), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The row is marked playing before the player is created. Completion releases the player and
     * resets the row, which also cancels ticks.
     */
    private void startMediaPlayer(String path, int position) {
        list.get(position).setPlaying(true);
        mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        if (mediaPlayer == null) {
            // An unreadable file: no row owns a player.
            list.get(position).setPlaying(false);
            playingPosition = -1;
            Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseMediaPlayer();
            }
        });
        mediaPlayer.start();
    }
    /**
     * Requires a live player and a valid playingPosition. playingPosition is reset last, because
     * the list lookup and resetText both read it.
     */
    private void releaseMediaPlayer() {
        list.get(playingPosition).setPlaying(false);
        if(playingHolder!=null)
        {
            updateNonPlayingView(playingHolder);
            resetText(playingHolder,playingPosition);
        }
        mediaPlayer.release();
        mediaPlayer = null;
        playingPosition = -1;
    }

    /**
     * Puts the stored duration back in place of the "position/duration" text the ticks left.
     */
    private void resetText(ViewHolderTest holder, int position) {
        holder.timeAudio.setText(Helpers.converttoTime(list.get(position).getMiliSecond().get()));
    }
}
