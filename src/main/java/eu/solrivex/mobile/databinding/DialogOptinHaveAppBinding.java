/*
 * Declares the binding shape for the dialog_optin_have_app layout: the views it exposes, a slot
 * for its OptInHaveAppDialogViewModel, and static factories that inflate the layout or bind an
 * existing view through DataBindingUtil. Each factory without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one, and the result is cast to
 * this type; subclasses supply setViewModel and the binding logic.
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

import eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel;

public abstract class DialogOptinHaveAppBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CardView dialogContent;
    @NonNull
    public final FrameLayout dialogWindow;
    @Nullable
    public final CardView nextButton;
    @Nullable
    public final CardView nextButtonA;
    @NonNull
    public final LinearLayout optinNewTextCentent;
    // variables
    protected eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel mViewModel;
    /**
     * Returns the view model last stored by a subclass's setViewModel, or null before one is set.
     */
    @Nullable
    public eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel getViewModel() {
        return mViewModel;
    }

    protected DialogOptinHaveAppBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , CardView dialogContent, FrameLayout dialogWindow, CardView nextButton, CardView nextButtonA, LinearLayout optinNewTextCentent) {
        // localFieldCount tells the base class how many observables the subclass can register.
        super(bindingComponent, root, localFieldCount);
        this.dialogContent = dialogContent;
        this.dialogWindow = dialogWindow;
        this.nextButton = nextButton;
        this.nextButtonA = nextButtonA;
        this.optinNewTextCentent = optinNewTextCentent;
    }
    //getters and abstract setters
    public abstract void setViewModel(@Nullable OptInHaveAppDialogViewModel viewModel);
    @NonNull
    public static DialogOptinHaveAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogOptinHaveAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogOptinHaveAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogOptinHaveAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters; the cast holds because
        // DataBindingUtil builds the binding class mapped to this layout id.
        return (DialogOptinHaveAppBinding)DataBindingUtil.inflate(inflater, eu.solrivex.mobile.R.layout.dialog_optin_have_app, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogOptinHaveAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root view is not attached anywhere.
        return (DialogOptinHaveAppBinding)DataBindingUtil.inflate(inflater, eu.solrivex.mobile.R.layout.dialog_optin_have_app, null, false, bindingComponent);
    }
    @NonNull
    public static DialogOptinHaveAppBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Wraps an already inflated view of this layout instead of inflating a new one.
        return (DialogOptinHaveAppBinding)bind(bindingComponent, view, eu.solrivex.mobile.R.layout.dialog_optin_have_app);
    }
}
