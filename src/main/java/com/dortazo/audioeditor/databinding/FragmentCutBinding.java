/*
 * Abstract binding for the cut screen that holds every view of fragment_cut that has an id, plus
 * two bindable variables: an AudioViewModel and a CutFragment.CutHandler. The views include the
 * waveform, its two markers and the toolbar, control and info rows. Callers get an instance
 * through the inflate or bind overloads, all of which call DataBindingUtil with
 * R.layout.fragment_cut. DataBindingUtil builds the concrete subclass, which maps the views and
 * passes them to the constructor in a fixed order. The variables are set through the abstract
 * setters, and the getters read back the protected fields those setters fill.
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

/**
 * Base for the cut fragment layout. It holds the views that have ids as final fields, assigned
 * once in the constructor, and the bindable variables AudioViewModel and Handler, whose setters
 * the subclass supplies.
 */
public abstract class FragmentCutBinding extends android.databinding.ViewDataBinding {
    /**
     * Marker for the end of the selection; a MarkerView that reports drags, focus and arrow keys
     * to its listener.
     */
    @NonNull
    public final com.dortazo.audioeditor.helpers.MarkerView endmarker;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick img;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick imgCheckCut;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick imgCloseCut;
    @NonNull
    public final com.dortazo.audioeditor.ui.views.ImageAnimClick imgRecoderCut;
    @NonNull
    public final LinearLayout lnlControlCut;
    @NonNull
    public final LinearLayout lnlInfoCut;
    @NonNull
    public final LinearLayout lnlMenu;
    /**
     * Marker for the start of the selection, the counterpart of endmarker.
     */
    @NonNull
    public final com.dortazo.audioeditor.helpers.MarkerView startmarker;
    @NonNull
    public final RelativeLayout tbCutFr;
    @NonNull
    public final TextView txtNameAudioCut;
    @NonNull
    public final TextView txtTimeAudioCut;
    @NonNull
    public final TextView txtTimerCut;
    /**
     * Draws the audio's waveform; its start, end and offset are pixels at its current zoom level.
     */
    @NonNull
    public final com.dortazo.audioeditor.helpers.WaveformView waveform;
    /**
     * Filled by the subclass's setAudioViewModel and returned by getAudioViewModel; null until
     * set.
     */
    @Bindable
    protected com.dortazo.audioeditor.ui.cuts.AudioViewModel mAudioViewModel;
    /**
     * Filled by setHandler and returned by getHandler; null until set.
     */
    @Bindable
    protected com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler mHandler;

    /**
     * View parameters are in alphabetical order of field name; the subclass passes its mapped
     * views in exactly this order.
     */
    protected FragmentCutBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.dortazo.audioeditor.helpers.MarkerView endmarker
        , com.dortazo.audioeditor.ui.views.ImageAnimClick img
        , com.dortazo.audioeditor.ui.views.ImageAnimClick imgCheckCut
        , com.dortazo.audioeditor.ui.views.ImageAnimClick imgCloseCut
        , com.dortazo.audioeditor.ui.views.ImageAnimClick imgRecoderCut
        , LinearLayout lnlControlCut
        , LinearLayout lnlInfoCut
        , LinearLayout lnlMenu
        , com.dortazo.audioeditor.helpers.MarkerView startmarker
        , RelativeLayout tbCutFr
        , TextView txtNameAudioCut
        , TextView txtTimeAudioCut
        , TextView txtTimerCut
        , com.dortazo.audioeditor.helpers.WaveformView waveform
    ) {
        // The local field count comes from the subclass and tells the base class how many
        // observable fields it may track.
        super(_bindingComponent, _root, _localFieldCount);
        this.endmarker = endmarker;
        this.img = img;
        this.imgCheckCut = imgCheckCut;
        this.imgCloseCut = imgCloseCut;
        this.imgRecoderCut = imgRecoderCut;
        this.lnlControlCut = lnlControlCut;
        this.lnlInfoCut = lnlInfoCut;
        this.lnlMenu = lnlMenu;
        this.startmarker = startmarker;
        this.tbCutFr = tbCutFr;
        this.txtNameAudioCut = txtNameAudioCut;
        this.txtTimeAudioCut = txtTimeAudioCut;
        this.txtTimerCut = txtTimerCut;
        this.waveform = waveform;
    }
    /**
     * The subclass supplies the storing and any rebinding; getAudioViewModel returns whatever it
     * put in mAudioViewModel.
     */
    public abstract void setAudioViewModel(@Nullable com.dortazo.audioeditor.ui.cuts.AudioViewModel AudioViewModel);
    /**
     * As with setAudioViewModel, the subclass supplies the body and getHandler reads back
     * mHandler.
     */
    public abstract void setHandler(@Nullable com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler Handler);
    @Nullable
    public com.dortazo.audioeditor.ui.cuts.AudioViewModel getAudioViewModel() {
        return mAudioViewModel;
    }
    @Nullable
    public com.dortazo.audioeditor.ui.cuts.CutFragment.CutHandler getHandler() {
        return mHandler;
    }
    @NonNull
    public static FragmentCutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // No parent is given, so the root is returned detached; the cast repeats the generic type
        // and changes nothing.
        return (FragmentCutBinding)android.databinding.DataBindingUtil.<FragmentCutBinding>inflate(inflater, R.layout.fragment_cut, null, false, component);
    }
    @NonNull
    public static FragmentCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // With attachToRoot true the inflated root is also added to root.
        return (FragmentCutBinding)android.databinding.DataBindingUtil.<FragmentCutBinding>inflate(inflater, R.layout.fragment_cut, root, attachToRoot, component);
    }
    public static FragmentCutBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // The cast holds only when the view is the root of a fragment_cut layout.
        return (FragmentCutBinding)bind(component, view, R.layout.fragment_cut);
    }
}
