/*
 * Typed binding for the fragment_main layout. It exposes thirteen view references and a bindable
 * MainFragment.MainHandler. The factory methods either inflate R.layout.fragment_main or bind an
 * existing view, using DataBindingUtil's default component when none is given. A concrete subclass
 * provides setHandler and connects the views to the handler.
 */
package com.dortazo.audioeditor.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.ui.mains.MainFragment;
import com.dortazo.audioeditor.ui.views.ImageAnimClick;
import com.dortazo.audioeditor.ui.views.WaveRecordView;

public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageAnimClick imgCheck;
  @NonNull
  public final ImageAnimClick imgClose;
  @NonNull
  public final ImageView imgPitch;
  @NonNull
  public final ImageAnimClick imgRecoder;
  @NonNull
  public final ImageAnimClick imgVip;
  @NonNull
  public final RelativeLayout layoutTop;
  @NonNull
  public final LinearLayout lnlControl;
  @NonNull
  public final LinearLayout lnlInfo;
  @NonNull
  public final RelativeLayout rlAds;
  @NonNull
  public final RelativeLayout tbMainFr;
  @NonNull
  public final TextView txtNameAudio;
  @NonNull
  public final TextView txtTimer;
  @NonNull
  public final WaveRecordView waveRecordView;
  @Bindable
  protected MainFragment.MainHandler mHandler;

  protected FragmentMainBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageAnimClick imgCheck, ImageAnimClick imgClose, ImageView imgPitch,
      ImageAnimClick imgRecoder, ImageAnimClick imgVip, RelativeLayout layoutTop, LinearLayout lnlControl,
      LinearLayout lnlInfo, RelativeLayout rlAds, RelativeLayout tbMainFr, TextView txtNameAudio,
      TextView txtTimer, WaveRecordView waveRecordView) {
    // The view references are final and assigned once, so they always point at the views from the
    // inflation that created this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCheck = imgCheck;
    this.imgClose = imgClose;
    this.imgPitch = imgPitch;
    this.imgRecoder = imgRecoder;
    this.imgVip = imgVip;
    this.layoutTop = layoutTop;
    this.lnlControl = lnlControl;
    this.lnlInfo = lnlInfo;
    this.rlAds = rlAds;
    this.tbMainFr = tbMainFr;
    this.txtNameAudio = txtNameAudio;
    this.txtTimer = txtTimer;
    this.waveRecordView = waveRecordView;
  }

  /**
   * Left abstract so the concrete binding can store the handler and schedule a rebind.
   */
  public abstract void setHandler(@Nullable MainFragment.MainHandler handler);

  @Nullable
  public MainFragment.MainHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToParent is false, parent only supplies layout params and the root stays
    // unattached.
    return android.databinding.DataBindingUtil.<FragmentMainBinding>inflate(inflater, R.layout.fragment_main, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return android.databinding.DataBindingUtil.<FragmentMainBinding>inflate(inflater, R.layout.fragment_main, null, false, bindingComponent);
  }

  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMainBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Casts the shared bind result to this type. The view is expected to be the root of a
    // fragment_main layout.
    return (FragmentMainBinding)bind(bindingComponent, view, R.layout.fragment_main);
  }
}
