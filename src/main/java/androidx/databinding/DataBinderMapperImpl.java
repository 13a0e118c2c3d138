package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it hands each layout to the app's own
 * mapper, which also brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The only mapper added; every layout of this app is looked up through it.
    addMapper(new com.dorvaza.helper96156business.DataBinderMapperImpl());
  }
}
