/*
 * Resolves a layout id to its view binding. Only the login fragment layout gets one, so other ids,
 * multi-view roots, tag lookups and BR id lookups give null or zero.
 */
package androidx.databinding;

import android.view.View;

import com.lanvotro.espmatrixoffline.R;
import com.lanvotro.espmatrixoffline.databinding.FragmentLoginBinding;

/** Stands where the data binding compiler's output would. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.fragment_login ? new FragmentLoginBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Zero means no layout is known for any tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
