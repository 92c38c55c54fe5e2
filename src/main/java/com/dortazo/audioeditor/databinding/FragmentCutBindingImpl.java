/*
 * Binds the cut screen to a CutFragment.CutHandler. It maps the inflated view tree into a 17-slot
 * array, passes those views to the FragmentCutBinding superclass and creates five click listeners.
 * Each listener carries a source id from 1 to 5 and routes its click back through
 * _internalCallbackOnClick, which reads the current handler and calls one handler method. The
 * mDirtyFlags bit mask records pending work: invalidateAll and setHandler set bits and request a
 * rebind, and executeBindings takes and clears the mask under the same lock. Listeners are
 * attached to views only when the 0x4 bit is set, and clicks look up the handler when they happen.
 */
package com.dortazo.audioeditor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dortazo.audioeditor.R;

public class FragmentCutBindingImpl extends FragmentCutBinding implements com.dortazo.audioeditor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No other binding layouts are included in this layout, so there is nothing to map for
        // includes.
        sIncludes = null;
        // Gives each plain view id a fixed slot in the bindings array, from 6 to 16. Slots 0 to 5
        // go to the root and the five images that get click listeners.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tb_cut_fr, 6);
        sViewsWithIds.put(R.id.lnl_info_cut, 7);
        sViewsWithIds.put(R.id.txt_name_audio_cut, 8);
        sViewsWithIds.put(R.id.txt_timer_cut, 9);
        sViewsWithIds.put(R.id.txt_time_audio_cut, 10);
        sViewsWithIds.put(R.id.lnl_menu, 11);
        sViewsWithIds.put(R.id.waveform, 12);
        sViewsWithIds.put(R.id.startmarker, 13);
        sViewsWithIds.put(R.id.endmarker, 14);
        sViewsWithIds.put(R.id.lnl_control_cut, 15);
        sViewsWithIds.put(R.id.img_recoder_cut, 16);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * The two images in slots 1 and 3 are not fields of the superclass. They are kept here so that
     * executeBindings can attach their listeners.
     */
    @NonNull
    private final com.dortazo.audioeditor.ui.views.ImageAnimClick mboundView1;
    @NonNull
    private final com.dortazo.audioeditor.ui.views.ImageAnimClick mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * The number in a field name does not match the listener's source id. For example, mCallback8
     * carries id 1, and the id is what _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    /**
     * Starts with every bit set, so the binding counts as dirty until the constructor's
     * invalidateAll replaces the mask with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentCutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills 17 slots: six views found by their layout tags (0
        // to 5) and the eleven ids listed in sViewsWithIds (6 to 16).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentCutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dortazo.audioeditor.helpers.MarkerView) bindings[14]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[2]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[5]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[4]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (com.dortazo.audioeditor.helpers.MarkerView) bindings[13]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.dortazo.audioeditor.helpers.WaveformView) bindings[12]
            );
        // The tags only let mapBindings locate these views. Clearing them leaves each view's tag
        // free.
        this.img.setTag(null);
        this.imgCheckCut.setTag(null);
        this.imgCloseCut.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it from the root later.
        setRootTag(root);
        // listeners
        mCallback9 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 2);
        // The ids pair up with views in executeBindings and with handler calls as follows: 1 is
        // mboundView1 to onBackToHome, 2 is img to becomeVip, 3 is mboundView3 to openTrimAudio, 4
        // is imgCloseCut to clearPositionCut, and 5 is imgCheckCut to saveAudio.
        mCallback8 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 1);
        mCallback11 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 4);
        mCallback12 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 5);
        mCallback10 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 3);
        // This must run after the listeners exist, because the first executeBindings pass it
        // schedules reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. Only 0x4 matters to executeBindings, so any pending
                // 0x2 bit is simply replaced.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including 0x2 from setHandler, even though
            // executeBindings acts only on 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 goes to setAudioViewModel and id 2 to setHandler. Any other id returns false, which
        // tells the caller that this layout has no such variable.
        if (6 == variableId) {
            setAudioViewModel((com.dortazo.audioeditor.ui.cuts.AudioViewModel) variable);
        }
        else if (2 == variableId) {
            setHandler((com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAudioViewModel(@Nullable com.dortazo.audioeditor.ui.cuts.AudioViewModel AudioViewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind. No binding in
        // executeBindings reads it.
        this.mAudioViewModel = AudioViewModel;
    }

    public void setHandler(@Nullable com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 2 is the same handler id that setVariable accepts. Observers are told about the
        // change first, then the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared together under the lock. A setter that runs during the
        // bind then leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler handler = mHandler;
        // A handler change (0x2) does not reattach listeners, because each click reads mHandler at
        // the time it happens.
        if ((dirtyFlags & 0x4L) != 0) {
            this.img.setOnClickListener(mCallback9);
            this.imgCheckCut.setOnClickListener(mCallback12);
            this.imgCloseCut.setOnClickListener(mCallback11);
            this.mboundView1.setOnClickListener(mCallback8);
            this.mboundView3.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case copies mHandler into a local and skips the call if it is null. A click before
        // setHandler, or after the handler is set to null, therefore does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler
                com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onBackToHome();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // handler
                com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.becomeVip();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // handler
                com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.openTrimAudio();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // handler
                com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.clearPositionCut();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // handler
                com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.saveAudio();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor declares zero local observable fields, so no field change ever triggers
        // a rebind.
        return false;
    }
}
