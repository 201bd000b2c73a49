// Stand-in for android.databinding.DataBinderMapper of the data-binding runtime library (not served):
// turns an inflated layout into its binding class; the app's mapper is android.databinding.DataBinderMapperImpl.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
