/*
 * Connects the main fragment layout's views to a MainFragment.MainHandler. The constructor asks
 * mapBindings for fifteen views, passes thirteen of them to the FragmentMainBinding parent and
 * keeps the root and one image button itself. It then builds five click listeners, each around
 * this binding and a source id from 1 to 5. invalidateAll and setHandler set bits in mDirtyFlags
 * under a lock on this and request a rebind. executeBindings takes and clears those bits, and when
 * 0x2 is set it attaches the listeners. _internalCallbackOnClick dispatches on the source id to
 * the handler that is current at click time.
 */
package com.dortazo.audioeditor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dortazo.audioeditor.R;

public class FragmentMainBindingImpl extends FragmentMainBinding implements com.dortazo.audioeditor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // View ids with no binding expressions are pinned to slots 6 to 14 of the bindings array.
        // Slots 0 to 5 hold the views that carry bound attributes, which are found through their
        // binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tb_main_fr, 6);
        sViewsWithIds.put(R.id.layoutTop, 7);
        sViewsWithIds.put(R.id.lnl_info, 8);
        sViewsWithIds.put(R.id.txt_name_audio, 9);
        sViewsWithIds.put(R.id.txt_timer, 10);
        sViewsWithIds.put(R.id.img_pitch, 11);
        sViewsWithIds.put(R.id.waveRecordView, 12);
        sViewsWithIds.put(R.id.lnl_control, 13);
        sViewsWithIds.put(R.id.rlAds, 14);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final com.dortazo.audioeditor.ui.views.ImageAnimClick mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;

    public FragmentMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 15 slots, one per view, indexed 0 to 14. The private constructor casts
        // each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is ever registered, which is why
        // onFieldChange always returns false. These casts must follow the FragmentMainBinding
        // constructor's parameter order, because several share a type and a swap would still
        // compile.
        super(bindingComponent, root, 0
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[5]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[4]
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (com.dortazo.audioeditor.ui.views.WaveRecordView) bindings[12]
            );
        // Clears the lookup tags on the six views with bound attributes: the four buttons here
        // plus mboundView0 and mboundView1 below.
        this.imgCheck.setTag(null);
        this.imgClose.setTag(null);
        this.imgRecoder.setTag(null);
        this.imgVip.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[1];
        this.mboundView1.setTag(null);
        // Records this binding on the root view's tag, so a later lookup on the same root returns
        // this instance.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 3);
        mCallback16 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 4);
        mCallback13 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 2);
        mCallback17 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 5);
        // This runs after the listeners are built so the first executeBindings has them to attach.
        // It also replaces the all-ones initial value of mDirtyFlags with 0x2 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests. Assigning it, rather than OR-ing,
                // also drops any pending 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x1 from setHandler, even though
            // executeBindings acts only on 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted. Any other id returns false and stores nothing. A
        // non-null value of the wrong type fails the cast with ClassCastException, while null
        // passes through to setHandler.
        if (2 == variableId) {
            setHandler((com.dortazo.audioeditor.ui.mains.MainFragment.MainHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.dortazo.audioeditor.ui.mains.MainFragment.MainHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // executeBindings never tests 0x1, so a new handler does not reattach the listeners.
            // It is not needed, because each click reads mHandler afresh.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property 2 changed, then schedules a rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a bit set by another thread
        // during the work below survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dortazo.audioeditor.ui.mains.MainFragment.MainHandler handler = mHandler;
        // Listeners are attached only after invalidateAll. A pass triggered by setHandler alone
        // (0x1) leaves them as they were.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imgCheck.setOnClickListener(mCallback17);
            this.imgClose.setOnClickListener(mCallback15);
            this.imgRecoder.setOnClickListener(mCallback16);
            this.imgVip.setOnClickListener(mCallback14);
            this.mboundView1.setOnClickListener(mCallback13);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler != null
        boolean handlerJavaLangObjectNull1 = false;
        // handler != null
        boolean handlerJavaLangObjectNull2 = false;
        // handler
        com.dortazo.audioeditor.ui.mains.MainFragment.MainHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull3 = false;
        // handler != null
        boolean handlerJavaLangObjectNull4 = false;



        // Source ids pair listeners, views and handler methods as follows. mCallback13 (1) is on
        // mboundView1 and calls onClickShowListAudioFiles. mCallback14 (2) is on imgVip and calls
        // becomevip. mCallback15 (3) is on imgClose and calls onClickClearRecorder. mCallback16
        // (4) is on imgRecoder and calls onClickStartRecorder. mCallback17 (5) is on imgCheck and
        // calls onClickSaveRecorder. A null handler or an unknown id does nothing.
        switch(sourceId) {
            case 3: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onClickClearRecorder();
                }
                break;
            }
            case 4: {
                // handler != null
                handlerJavaLangObjectNull1 = (handler) != (null);
                if (handlerJavaLangObjectNull1) {
                    handler.onClickStartRecorder();
                }
                break;
            }
            case 1: {
                // handler != null
                handlerJavaLangObjectNull2 = (handler) != (null);
                if (handlerJavaLangObjectNull2) {
                    handler.onClickShowListAudioFiles();
                }
                break;
            }
            case 2: {
                // handler != null
                handlerJavaLangObjectNull3 = (handler) != (null);
                if (handlerJavaLangObjectNull3) {
                    handler.becomevip();
                }
                break;
            }
            case 5: {
                // handler != null
                handlerJavaLangObjectNull4 = (handler) != (null);
                if (handlerJavaLangObjectNull4) {
                    handler.onClickSaveRecorder();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
