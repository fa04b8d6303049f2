package android.databinding;

import android.view.View;

/**
 * Stand-in for com.android.databinding:library (not served): maps a layout to its binding class.
 * The project's own DataBinderMapperImpl fills it in.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
