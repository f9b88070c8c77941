// Stand-in for the 3.x data binding DataBinderMapper: library 1.3.1's DataBindingUtil creates this class itself,
// so an instance made directly answers through the app's mappers (android.databinding.DataBinderMapperImpl).
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Concrete here, unlike the library's abstract class: a direct instance answers through
 * DataBinderMapperImpl, and a subclass that overrides nothing gets null or 0.
 */
public class DataBinderMapper {
    private DataBinderMapper appMappers;

    /** The mappers to ask when DataBindingUtil made this instance; null in a subclass (a mapper of its own). */
    private DataBinderMapper delegate() {
        if (getClass() != DataBinderMapper.class) {
            return null;
        }
        if (appMappers == null) {
            appMappers = new DataBinderMapperImpl();
        }
        return appMappers;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        DataBinderMapper d = delegate();
        return d == null ? null : d.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        DataBinderMapper d = delegate();
        return d == null ? null : d.getDataBinder(bindingComponent, views, layoutId);
    }

    public int getLayoutId(String tag) {
        DataBinderMapper d = delegate();
        return d == null ? 0 : d.getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        DataBinderMapper d = delegate();
        return d == null ? null : d.convertBrIdToString(id);
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
