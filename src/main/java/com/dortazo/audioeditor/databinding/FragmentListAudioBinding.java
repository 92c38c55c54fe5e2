/*
 * Declares the typed binding for the fragment_list_audio layout: public final references to its
 * named views, a bindable ListAudioFragment.HandlerList, and static factories. The inflate
 * overloads pass the layout id to DataBindingUtil and use the default DataBindingComponent when
 * none is given. The bind overloads wrap a view that was already inflated. A concrete subclass
 * supplies setHandler and attaches the click wiring.
 */
package com.dortazo.audioeditor.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.audioeditor.R;
import com.dortazo.audioeditor.ui.list.ListAudioFragment;
import com.dortazo.audioeditor.ui.views.ImageAnimClick;

public abstract class FragmentListAudioBinding extends ViewDataBinding {
  @NonNull
  public final ImageAnimClick btnBack;
  @NonNull
  public final TextView emptyFolder;
  @NonNull
  public final ImageView imgSort;
  @NonNull
  public final ImageView imgSort2;
  @NonNull
  public final LinearLayout popupmenu;
  @NonNull
  public final RecyclerView recyclerListAudio;
  @NonNull
  public final RelativeLayout rlAds;
  @NonNull
  public final RelativeLayout toolbar;
  @NonNull
  public final TextView txtSort;
  @Bindable
  protected ListAudioFragment.HandlerList mHandler;

  protected FragmentListAudioBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageAnimClick btnBack, TextView emptyFolder, ImageView imgSort,
      ImageView imgSort2, LinearLayout popupmenu, RecyclerView recyclerListAudio,
      RelativeLayout rlAds, RelativeLayout toolbar, TextView txtSort) {
    // _localFieldCount is the number of observable fields the subclass tracks. The view references
    // are set once here and never change, since they are final.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.emptyFolder = emptyFolder;
    this.imgSort = imgSort;
    this.imgSort2 = imgSort2;
    this.popupmenu = popupmenu;
    this.recyclerListAudio = recyclerListAudio;
    this.rlAds = rlAds;
    this.toolbar = toolbar;
    this.txtSort = txtSort;
  }

  public abstract void setHandler(@Nullable ListAudioFragment.HandlerList handler);

  @Nullable
  public ListAudioFragment.HandlerList getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentListAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the app-wide default component, which may be null if none was set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentListAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true, the root is added to parent. With false, parent still supplies
    // layout params but the root is not attached.
    return android.databinding.DataBindingUtil.<FragmentListAudioBinding>inflate(inflater, R.layout.fragment_list_audio, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static FragmentListAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentListAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return android.databinding.DataBindingUtil.<FragmentListAudioBinding>inflate(inflater, R.layout.fragment_list_audio, null, false, bindingComponent);
  }

  public static FragmentListAudioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentListAudioBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view is expected to be the root of a fragment_list_audio layout, because the layout id
    // is passed along with it.
    return (FragmentListAudioBinding)bind(bindingComponent, view, R.layout.fragment_list_audio);
  }
}
