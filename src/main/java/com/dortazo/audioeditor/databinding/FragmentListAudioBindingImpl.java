/*
 * Concrete binding for the audio list screen. It maps the view tree into 10 slots, passes them to
 * FragmentListAudioBinding and creates two click listeners that forward to the current
 * HandlerList. In mDirtyFlags, invalidateAll sets 0x2 and setHandler sets 0x1. executeBindings
 * takes and clears the mask under lock, and attaches listeners only when 0x2 is present. Clicks
 * are dispatched by source id in _internalCallbackOnClick, which reads mHandler when the click
 * happens, so a new handler takes effect without reattaching listeners.
 */
package com.dortazo.audioeditor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dortazo.audioeditor.R;

public class FragmentListAudioBindingImpl extends FragmentListAudioBinding implements com.dortazo.audioeditor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 2 hold the root, btnBack and emptyFolder, which mapBindings finds by their
        // tags. The listed ids fill slots 3 to 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.popupmenu, 4);
        sViewsWithIds.put(R.id.txtSort, 5);
        sViewsWithIds.put(R.id.imgSort, 6);
        sViewsWithIds.put(R.id.imgSort2, 7);
        sViewsWithIds.put(R.id.recycler_list_audio, 8);
        sViewsWithIds.put(R.id.rlAds, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the mask with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentListAudioBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 10 covers three tagged views plus seven listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentListAudioBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dortazo.audioeditor.ui.views.ImageAnimClick) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // The tags only let mapBindings locate these views, so they are cleared once the
        // references are held.
        this.btnBack.setTag(null);
        this.emptyFolder.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil can retrieve it from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 2);
        // Id 1 is attached to btnBack and id 2 to emptyFolder in executeBindings.
        mCallback1 = new com.dortazo.audioeditor.generated.callback.OnClickListener(this, 1);
        // This must follow the listener creation, because the first scheduled bind attaches those
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings checks, and it triggers attaching the
                // listeners.
                mDirtyFlags = 0x2L;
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
        // Only variable id 2, the handler, is accepted. Any other id returns false.
        if (2 == variableId) {
            setHandler((com.dortazo.audioeditor.ui.list.ListAudioFragment.HandlerList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable com.dortazo.audioeditor.ui.list.ListAudioFragment.HandlerList Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // The handler bit 0x1 makes hasPendingBindings return true but does not cause
            // listeners to be reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing together keeps a bit set by a concurrent setter for the next
            // pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dortazo.audioeditor.ui.list.ListAudioFragment.HandlerList handler = mHandler;
        // This only runs on a full invalidation. The listeners themselves do not change when the
        // handler changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnBack.setOnClickListener(mCallback1);
            this.emptyFolder.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both ids lead to onBackToHome. Each case copies mHandler into a local and skips the call
        // when it is null, so a click before setHandler does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // handler
                com.dortazo.audioeditor.ui.list.ListAudioFragment.HandlerList handler = mHandler;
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
                com.dortazo.audioeditor.ui.list.ListAudioFragment.HandlerList handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onBackToHome();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields are registered, so no field change asks for a rebind.
        return false;
    }
}
