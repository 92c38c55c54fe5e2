/*
 * Declares the typed view references and three bindable variables of the trim fragment layout,
 * plus static factories that produce an instance. Every inflate overload ends in
 * DataBindingUtil.inflate with R.layout.fragment_trim. Every bind overload ends in
 * ViewDataBinding.bind with the same layout id. Each falls back to the default component when none
 * is given. The view fields are final and set once in the constructor, while the variables start
 * null and change only through the subclass's setters.
 */
package com.dortazo.audioeditor.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.audioeditor.R;

public abstract class FragmentTrimBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final com.dortazo.audioeditor.helpers.MarkerView endmarker;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick img;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick imgCheckTrim;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick imgCloseTrim;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick imgRecoderTrim;
    @NonNull
    public final LinearLayout lnlControlTrim;
    @NonNull
    public final LinearLayout lnlInfoTrim;
    @NonNull
    public final LinearLayout lnlMenu;
    @NonNull
    public final com.dortazo.audioeditor.helpers.MarkerView startmarker;
    @NonNull
    public final RelativeLayout tbTrimFr;
    @NonNull
    public final TextView txtNameAudioTrim;
    @NonNull
    public final TextView txtTimeAudioTrim;
    @NonNull
    public final TextView txtTimerTrim;
    @NonNull
    public final com.dortazo.audioeditor.helpers.WaveformViewTrim waveform;
    @Bindable
    protected com.dortazo.audioeditor.ui.cuts.AudioViewModel mAudioViewModel;
    @Bindable
    protected com.dortazo.audioeditor.ui.list.models.AudioObject mAudio;
    @Bindable
    protected com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler mHandler;

    /**
     * The fourteen views arrive in alphabetical field order. A subclass must pass them exactly in
     * this order, since several share a type and a swap would compile unnoticed.
     */
    protected FragmentTrimBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.dortazo.audioeditor.helpers.MarkerView endmarker
        , com.dortazo.audioeditor.ui.views.ImageAnimClick img
        , com.dortazo.audioeditor.ui.views.ImageAnimClick imgCheckTrim
        , com.dortazo.audioeditor.ui.views.ImageAnimClick imgCloseTrim
        , com.dortazo.audioeditor.ui.views.ImageAnimClick imgRecoderTrim
        , LinearLayout lnlControlTrim
        , LinearLayout lnlInfoTrim
        , LinearLayout lnlMenu
        , com.dortazo.audioeditor.helpers.MarkerView startmarker
        , RelativeLayout tbTrimFr
        , TextView txtNameAudioTrim
        , TextView txtTimeAudioTrim
        , TextView txtTimerTrim
        , com.dortazo.audioeditor.helpers.WaveformViewTrim waveform
    ) {
        // _localFieldCount sizes the slots for observed objects. FragmentTrimBindingImpl passes 1,
        // for the audio object.
        super(_bindingComponent, _root, _localFieldCount);
        this.endmarker = endmarker;
        this.img = img;
        this.imgCheckTrim = imgCheckTrim;
        this.imgCloseTrim = imgCloseTrim;
        this.imgRecoderTrim = imgRecoderTrim;
        this.lnlControlTrim = lnlControlTrim;
        this.lnlInfoTrim = lnlInfoTrim;
        this.lnlMenu = lnlMenu;
        this.startmarker = startmarker;
        this.tbTrimFr = tbTrimFr;
        this.txtNameAudioTrim = txtNameAudioTrim;
        this.txtTimeAudioTrim = txtTimeAudioTrim;
        this.txtTimerTrim = txtTimerTrim;
        this.waveform = waveform;
    }
    /**
     * These setters are abstract so the subclass decides which dirty bits to set and whether to
     * rebind.
     */
    public abstract void setAudioViewModel(@Nullable com.dortazo.audioeditor.ui.cuts.AudioViewModel AudioViewModel);
    public abstract void setAudio(@Nullable com.dortazo.audioeditor.ui.list.models.AudioObject Audio);
    public abstract void setHandler(@Nullable com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler Handler);
    /**
     * Returns whatever the last setter stored, or null before any call.
     */
    @Nullable
    public com.dortazo.audioeditor.ui.cuts.AudioViewModel getAudioViewModel() {
        return mAudioViewModel;
    }
    @Nullable
    public com.dortazo.audioeditor.ui.list.models.AudioObject getAudio() {
        return mAudio;
    }
    @Nullable
    public com.dortazo.audioeditor.ui.trims.TrimFragment.TrimHandler getHandler() {
        return mHandler;
    }
    @NonNull
    public static FragmentTrimBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form: no parent, not attached, default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // A null parent with attachToRoot false returns the layout detached, and its root layout
        // params are not resolved against any parent.
        return (FragmentTrimBinding)android.databinding.DataBindingUtil.<FragmentTrimBinding>inflate(inflater, R.layout.fragment_trim, null, false, component);
    }
    @NonNull
    public static FragmentTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // When attachToRoot is true and root is non-null, the inflated layout is added to root.
        return (FragmentTrimBinding)android.databinding.DataBindingUtil.<FragmentTrimBinding>inflate(inflater, R.layout.fragment_trim, root, attachToRoot, component);
    }
    public static FragmentTrimBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated. The view must come from fragment_trim.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTrimBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // The cast relies on the binding found for this layout id being a FragmentTrimBinding.
        return (FragmentTrimBinding)bind(component, view, R.layout.fragment_trim);
    }
}
