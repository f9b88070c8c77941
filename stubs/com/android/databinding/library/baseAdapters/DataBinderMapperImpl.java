// Stand-in for the 3.x adapters library's mapper: that library has no layouts, so it binds none.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
