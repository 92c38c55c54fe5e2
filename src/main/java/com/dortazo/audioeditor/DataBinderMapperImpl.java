/*
 * Turns a view and a layout resource id into the binding object for one of six layouts.
 * getDataBinder maps the resource id to a small internal number through INTERNAL_LAYOUT_ID_LOOKUP,
 * then checks the view's tag against the tag string expected for that layout before constructing
 * the binding. getLayoutId does the reverse, from tag string to resource id. convertBrIdToString
 * turns a property id from BR into its name. The two inner lookup classes fill their static tables
 * when they are first accessed. collectDependencies returns the base adapters'
 * DataBinderMapperImpl as this mapper's only dependency.
 */
package com.dortazo.audioeditor;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.dortazo.audioeditor.databinding.ActivityMainBindingImpl;
import com.dortazo.audioeditor.databinding.DialogLoadingBindingImpl;
import com.dortazo.audioeditor.databinding.FragmentCutBindingImpl;
import com.dortazo.audioeditor.databinding.FragmentListAudioBindingImpl;
import com.dortazo.audioeditor.databinding.FragmentMainBindingImpl;
import com.dortazo.audioeditor.databinding.FragmentTrimBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so any layout id not registered in the
    // static block yields 0 and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A registered layout requires a tagged view, and a null tag throws here before any tag
      // comparison.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // Only this exact tag string is accepted; a different non-null tag with a matching
          // layout id throws instead of returning null.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new DialogLoadingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUT: {
          if ("layout/fragment_cut_0".equals(tag)) {
            return new FragmentCutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cut is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLISTAUDIO: {
          if ("layout/fragment_list_audio_0".equals(tag)) {
            return new FragmentListAudioBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIM: {
          if ("layout/fragment_trim_0".equals(tag)) {
            return new FragmentTrimBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trim is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP, since every case for internal
    // numbers 1 to 6 either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For registered layouts only the first view's tag is checked, and no case builds a binding
    // here, so this overload returns null whenever it does not throw.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Checking for null before unboxing avoids a NullPointerException for tags missing from the
    // map, which instead give 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids not in the table, e.g. 8, so unknown property ids come
    // back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Internal layout numbers start at 1, which keeps them distinct from 0, the value getDataBinder
   * treats as not registered.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_DIALOGLOADING = 2;

  private static final int LAYOUT_FRAGMENTCUT = 3;

  private static final int LAYOUT_FRAGMENTLISTAUDIO = 4;

  private static final int LAYOUT_FRAGMENTMAIN = 5;

  private static final int LAYOUT_FRAGMENTTRIM = 6;

  /**
   * Keys are layout resource ids and values are the LAYOUT_ constants, with capacity matching the
   * six registrations below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortazo.audioeditor.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortazo.audioeditor.R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortazo.audioeditor.R.layout.fragment_cut, LAYOUT_FRAGMENTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortazo.audioeditor.R.layout.fragment_list_audio, LAYOUT_FRAGMENTLISTAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortazo.audioeditor.R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortazo.audioeditor.R.layout.fragment_trim, LAYOUT_FRAGMENTTRIM);
  }

  /**
   * Each key equals the matching constant in BR, e.g. 6 for audioViewModel, so these names must
   * stay in step with BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "date");
      sKeys.put(2, "handler");
      sKeys.put(3, "path");
      sKeys.put(4, "name");
      sKeys.put(5, "playing");
      sKeys.put(6, "audioViewModel");
      sKeys.put(7, "audio");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each tag string maps to the layout resource id
   * whose case expects that tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);
    static {
      sKeys.put("layout/activity_main_0", com.dortazo.audioeditor.R.layout.activity_main);
      sKeys.put("layout/dialog_loading_0", com.dortazo.audioeditor.R.layout.dialog_loading);
      sKeys.put("layout/fragment_cut_0", com.dortazo.audioeditor.R.layout.fragment_cut);
      sKeys.put("layout/fragment_list_audio_0", com.dortazo.audioeditor.R.layout.fragment_list_audio);
      sKeys.put("layout/fragment_main_0", com.dortazo.audioeditor.R.layout.fragment_main);
      sKeys.put("layout/fragment_trim_0", com.dortazo.audioeditor.R.layout.fragment_trim);
    }
  }
}
