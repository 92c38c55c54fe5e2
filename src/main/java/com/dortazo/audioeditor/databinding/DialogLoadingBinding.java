/*
 * Inflates or attaches a binding for the dialog_loading layout and exposes its title and message
 * TextViews so the dialog code can fill them. The overloads without a component use the default
 * DataBindingComponent and forward to the ones that take it. DataBindingUtil then builds the
 * concrete subclass, whose constructor maps both views and passes them in here.
 */
package com.dortazo.audioeditor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.audioeditor.R;

/**
 * Base class for the loading dialog's binding. It holds the title and message views, and no
 * variables.
 */
public abstract class DialogLoadingBinding extends ViewDataBinding {
  /**
   * Shows the loading message; assigned once from the view the subclass mapped for
   * R.id.tvMessageLoading.
   */
  @NonNull
  public final TextView tvMessageLoading;
  /**
   * Shows the loading title, mapped from R.id.tvTitleLoading.
   */
  @NonNull
  public final TextView tvTitleLoading;

  /**
   * Both views are TextViews, so a swapped pair would still compile: the subclass passes them in
   * alphabetical order of field name.
   */
  protected DialogLoadingBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView tvMessageLoading, TextView tvTitleLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMessageLoading = tvMessageLoading;
    this.tvTitleLoading = tvTitleLoading;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The default component is resolved here, so every inflate path ends in the same four-argument
    // call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToParent true the inflated root is also added to parent.
    return android.databinding.DataBindingUtil.<DialogLoadingBinding>inflate(inflater, R.layout.dialog_loading, parent, attachToParent, bindingComponent);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the root is returned unattached.
    return android.databinding.DataBindingUtil.<DialogLoadingBinding>inflate(inflater, R.layout.dialog_loading, null, false, bindingComponent);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static DialogLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogLoadingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only when the view is the root of dialog_loading.
    return (DialogLoadingBinding)bind(bindingComponent, view, R.layout.dialog_loading);
  }
}
