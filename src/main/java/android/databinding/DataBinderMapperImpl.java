/*
 * Builds the binding object for an inflated layout that carries binding data: the root view's tag
 * must be set, the layout id selects one of three cases, and within a case the tag string must
 * match a known variant or an IllegalArgumentException is thrown. Only dialog_optin has two
 * variants, the default one and sw360dp.
 */
package android.databinding;

import android.view.View;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.databinding.DialogOptinBindingImpl;
import eu.solrivex.mobile.databinding.DialogOptinBindingSw360dpImpl;
import eu.solrivex.mobile.databinding.DialogOptinHaveAppBindingImpl;
import eu.solrivex.mobile.databinding.ViewOptinPagerBindingImpl;

/**
 * The app's layout-to-binding mapper: picks the binding class from the layout id and, where a
 * layout has variants, from the root tag of the variant that was inflated.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Every case below matches on the tag string, so a root without a tag cannot be matched
        // and is rejected before the switch.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (layoutId) {
            case R.layout.dialog_optin:
                // The tag holds the resource folder and file name. A device that picked the
                // layout-sw360dp variant gives "layout-sw360dp/dialog_optin_0" and gets the
                // Sw360dp binding.
                if ("layout/dialog_optin_0".equals(tag)) {
                    return new DialogOptinBindingImpl(component, view);
                }
                if ("layout-sw360dp/dialog_optin_0".equals(tag)) {
                    return new DialogOptinBindingSw360dpImpl(component, view);
                }
                // The layout id is known but its tag matches no variant, which is reported as an
                // error rather than returned as null.
                throw new IllegalArgumentException("The tag for dialog_optin is invalid. Received: " + tag);
            case R.layout.dialog_optin_have_app:
                if ("layout/dialog_optin_have_app_0".equals(tag)) {
                    return new DialogOptinHaveAppBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_optin_have_app is invalid. Received: " + tag);
            case R.layout.view_optin_pager:
                if ("layout/view_optin_pager_0".equals(tag)) {
                    return new ViewOptinPagerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for view_optin_pager is invalid. Received: " + tag);
        }
        // A layout id outside the three cases gives null instead of an exception, so a caller can
        // tell a layout without bindings from a bad tag.
        return null;
    }
}
