/*
 * Binding base class for the dialog_optin layout. It keeps non-null references to the dialog's
 * card, frame, two next buttons, text container, page indicator and custom view pager, plus the
 * OptInDialogViewModel that a concrete subclass handles through setViewModel. Every static inflate
 * and bind overload ends in DataBindingUtil with R.layout.dialog_optin; the ones without a
 * DataBindingComponent pass the library's default component.
 */
package eu.solrivex.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rd.PageIndicatorView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.viewmodels.OptInDialogViewModel;
import eu.solrivex.mobile.views.utils.ViewPagerCustomDuration;

public abstract class DialogOptinBinding extends ViewDataBinding {
    @NonNull
    public final CardView dialogContent;
    @NonNull
    public final FrameLayout dialogWindow;
    @NonNull
    public final CardView nextButtonA;
    @NonNull
    public final CardView nextButtonB;
    @NonNull
    public final LinearLayout optinNewTextCentent;
    @NonNull
    public final PageIndicatorView pageIndicatorView;
    @NonNull
    public final ViewPagerCustomDuration viewPager;
    /**
     * Null until a subclass assigns it; getViewModel returns it unchanged.
     */
    protected OptInDialogViewModel mViewModel;

    /**
     * _localFieldCount is handed to ViewDataBinding, which tracks that many observed fields; each
     * view argument must be the matching view of the inflated layout.
     */
    protected DialogOptinBinding(@Nullable DataBindingComponent _bindingComponent, @Nullable View _root, int _localFieldCount,
                                 CardView dialogContent, FrameLayout dialogWindow, CardView nextButtonA, CardView nextButtonB, LinearLayout optinNewTextCentent, PageIndicatorView pageIndicatorView, ViewPagerCustomDuration viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogContent = dialogContent;
        this.dialogWindow = dialogWindow;
        this.nextButtonA = nextButtonA;
        this.nextButtonB = nextButtonB;
        this.optinNewTextCentent = optinNewTextCentent;
        this.pageIndicatorView = pageIndicatorView;
        this.viewPager = viewPager;
    }

    @Nullable
    public OptInDialogViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Abstract here; the concrete subclass decides how the model is stored and applied to the
     * views.
     */
    public abstract void setViewModel(@Nullable OptInDialogViewModel viewModel);

    @NonNull
    public static DialogOptinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogOptinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogOptinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogOptinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return DataBindingUtil.<DialogOptinBinding>inflate(inflater, R.layout.dialog_optin, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogOptinBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, so the caller must add the returned root view
        // to a parent itself.
        return DataBindingUtil.<DialogOptinBinding>inflate(inflater, R.layout.dialog_optin, null, false, bindingComponent);
    }

    @NonNull
    public static DialogOptinBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the view was inflated from dialog_optin, the layout ID passed here.
        return (DialogOptinBinding) bind(bindingComponent, view, R.layout.dialog_optin);
    }
}
