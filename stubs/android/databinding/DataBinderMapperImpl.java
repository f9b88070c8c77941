// Stand-in for the mapper the 3.x data binding compiler generates in android.databinding: joins the app's own mapper
// (found by name, as the compiler would name it, so this folder builds apart from the app).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "com.renrofen.textme3.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            // A missing app mapper fails here at run time, not at compile time.
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no data binding mapper " + APP_MAPPER, e);
        }
    }
}
