/*
 * Data binding looks up layout bindings through this mapper, which merges in the module's
 * generated mapper added in the constructor.
 */
package android.databinding;

/**
 * The app's mapper, as DataBindingUtil looks it up: this module's layouts and, through its
 * dependencies, those of the libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dortazo.audioeditor.DataBinderMapperImpl());
  }
}
