/*
 * Binds the trim fragment layout to three variables. An AudioObject's name fills txtNameAudioTrim,
 * a TrimFragment.TrimHandler receives five button clicks, and an AudioViewModel is only stored.
 * Setters and change callbacks set bits in mDirtyFlags under a lock on this and request a rebind.
 * executeBindings takes and clears the bits, rereads the name when 0x1, 0x8 or 0x10 is set, and
 * attaches the listeners only on 0x10. The audio is observed in local slot 0, so its change events
 * come back through onFieldChange as dirty bits.
 */
package com.dortazo.audioeditor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dortazo.audioeditor.R;

public class FragmentTrimBindingImpl extends FragmentTrimBinding implements com.dortazo.audioeditor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no bound attributes take slots 7 to 16. Slots 0 to 6 are the bound
        // views, found by their binding tags.
        sViewsWithIds.put(R.id.tb_trim_fr, 7);
        sViewsWithIds.put(R.id.lnl_info_trim, 8);
        sViewsWithIds.put(R.id.txt_timer_trim, 9);
        sViewsWithIds.put(R.id.txt_time_audio_trim, 10);
        sViewsWithIds.put(R.id.lnl_menu, 11);
        sViewsWithIds.put(R.id.waveform, 12);
        sViewsWithIds.put(R.id.startmarker, 13);
        sViewsWithIds.put(R.id.endmarker, 14);
        sViewsWithIds.put(R.id.lnl_control_trim, 15);
        sViewsWithIds.put(R.id.img_recoder_trim, 16);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final com.dortazo.audioeditor.ui.views.ImageAnimClick mboundView1;
    @NonNull
    private final com.dortazo.audioeditor.ui.views.ImageAnimClick mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentTrimBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots, indexed 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentTrimBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves slot 0 for observing the audio. The casts follow
        // FragmentTrimBinding's parameter order. For example, slot 14 becomes endmarker, slot 3
        // txtNameAudioTrim and slot 16 imgRecoderTrim.
        super(bindingComponent, root, 1
            , (com.dortazo.audioeditor.helpers.MarkerView) bindings[14]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[2]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[6]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[5]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (com.dortazo.audioeditor.helpers.MarkerView) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.dortazo.audioeditor.helpers.WaveformViewTrim) bindings[12]
            );
        // Clears the lookup tags on the seven bound views in slots 0 to 6.
        this.img.setTag(null);
        this.imgCheckTrim.setTag(null);
        this.imgCloseTrim.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[4];
        this.mboundView4.setTag(null);
        this.txtNameAudioTrim.setTag(null);
        // Records this binding on the root view's tag, so a later lookup on the same root finds
        // it.
        setRootTag(root);
        // listeners
        mCallback7 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 1);
        // This runs after the listeners exist, so the first pass can attach them and fill the
        // name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone already satisfies both the listener test and the 0x19 name test, so
                // overwriting other pending bits loses nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 6, 2 and 7 select the view model, the handler and the audio. Any other id returns
        // false without storing. A wrong non-null type fails the cast, while null is passed on.
        if (6 == variableId) {
            setAudioViewModel((com.dortazo.audioeditor.ui.cuts.AudioViewModel) variable);
        }
        else if (2 == variableId) {
            setHandler((com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler) variable);
        }
        else if (7 == variableId) {
            setAudio((com.dortazo.audioeditor.ui.list.models.AudioObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAudioViewModel(@Nullable com.dortazo.audioeditor.ui.cuts.AudioViewModel AudioViewModel) {
        // Only stored. It sets no dirty bit, sends no notification, requests no rebind, and
        // executeBindings never reads it.
        this.mAudioViewModel = AudioViewModel;
    }
    @Override
    public void setHandler(@Nullable com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // 0x4 lies outside both masks tested in executeBindings. A new handler takes effect on
            // the next click because the click path reads mHandler then.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setAudio(@Nullable com.dortazo.audioeditor.ui.list.models.AudioObject Audio) {
        // Moves the slot 0 observation from the previous audio object to this one, so only the
        // current object's change events reach onFieldChange.
        updateRegistration(0, Audio);
        this.mAudio = Audio;
        synchronized(this) {
            // Worked check: 0x1 & 0x19 = 0x1, so the name is reread. 0x1 & 0x10 = 0, so the
            // listeners stay as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the audio, is ever registered. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeAudio((com.dortazo.audioeditor.ui.list.models.AudioObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAudio(com.dortazo.audioeditor.ui.list.models.AudioObject Audio, int fieldId) {
        // fieldId 0 means any property may have changed, so it is treated like a new audio (0x1).
        // fieldId 4 sets 0x8. Both return true so the change leads to a rebind. Any other fieldId
        // returns false and sets nothing, because this layout reads nothing else from the audio.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked step keeps a bit set concurrently for the next pass
        // instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler handler = mHandler;
        com.dortazo.audioeditor.ui.list.models.AudioObject audio = mAudio;
        // audioName stays null when audio is null. The second 0x19 test still runs, so the null is
        // written to the text view.
        java.lang.String audioName = null;

        // 0x19 = 0x10 | 0x8 | 0x1. invalidateAll, audio field 4, or a replaced or fully changed
        // audio each refresh the name, while 0x4 alone skips it.
        if ((dirtyFlags & 0x19L) != 0) {
                if (audio != null) {
                    // read audio.name
                    audioName = audio.getName();
                }
        }
        // Listeners are attached only on 0x10, which only invalidateAll sets.
        if ((dirtyFlags & 0x10L) != 0) {
            this.img.setOnClickListener(mCallback4);
            this.imgCheckTrim.setOnClickListener(mCallback7);
            this.imgCloseTrim.setOnClickListener(mCallback6);
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txtNameAudioTrim, audioName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler != null
        boolean handlerJavaLangObjectNull1 = false;
        // handler
        com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull2 = false;
        // handler != null
        boolean handlerJavaLangObjectNull3 = false;
        // handler != null
        boolean handlerJavaLangObjectNull4 = false;



        // Source ids pair listeners, views and handler methods as follows. mCallback3 (1) is on
        // mboundView1 and calls onClickBack. mCallback4 (2) is on img and calls becomeVip.
        // mCallback5 (3) is on mboundView4 and calls openCutAudio. mCallback6 (4) is on
        // imgCloseTrim and calls clearPositionTrim. mCallback7 (5) is on imgCheckTrim and calls
        // saveAudio. A null handler or an unknown id does nothing.
        switch(sourceId) {
            case 5: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.saveAudio();
                }
                break;
            }
            case 4: {
                // handler != null
                handlerJavaLangObjectNull1 = (handler) != (null);
                if (handlerJavaLangObjectNull1) {
                    handler.clearPositionTrim();
                }
                break;
            }
            case 3: {
                // handler != null
                handlerJavaLangObjectNull2 = (handler) != (null);
                if (handlerJavaLangObjectNull2) {
                    handler.openCutAudio();
                }
                break;
            }
            case 2: {
                // handler != null
                handlerJavaLangObjectNull3 = (handler) != (null);
                if (handlerJavaLangObjectNull3) {
                    handler.becomeVip();
                }
                break;
            }
            case 1: {
                // handler != null
                handlerJavaLangObjectNull4 = (handler) != (null);
                if (handlerJavaLangObjectNull4) {
                    handler.onClickBack();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
