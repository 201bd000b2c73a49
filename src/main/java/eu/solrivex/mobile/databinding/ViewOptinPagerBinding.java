/*
 * Base type for the binding of one opt-in pager page. It exposes the root LockableScrollView and
 * holds the OptInPagerViewModel. Its inflate methods go through DataBindingUtil, which picks the
 * concrete binding via the registered mapper from the layout id and the root tag.
 */
package eu.solrivex.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.viewmodels.OptInPagerViewModel;
import eu.solrivex.mobile.views.utils.LockableScrollView;

/**
 * Binding for the layout view_optin_pager, one page of the opt-in pager: an image in a scroll view.
 */
public abstract class ViewOptinPagerBinding extends ViewDataBinding {
    @NonNull
    public final LockableScrollView pageScroll;
    protected OptInPagerViewModel mViewModel;

    /**
     * _localFieldCount tells the base class how many observables the subclass watches.
     */
    protected ViewOptinPagerBinding(@Nullable DataBindingComponent _bindingComponent, @Nullable View _root, int _localFieldCount,
                                    LockableScrollView pageScroll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pageScroll = pageScroll;
    }

    public abstract void setViewModel(@Nullable OptInPagerViewModel viewModel);

    @NonNull
    public static ViewOptinPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewOptinPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The page is inflated without a parent and not attached, so the caller adds the root view
        // to the pager itself.
        return DataBindingUtil.<ViewOptinPagerBinding>inflate(inflater, R.layout.view_optin_pager, null, false, bindingComponent);
    }
}
