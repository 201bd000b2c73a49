/*
 * Binds the have-app opt-in dialog to an OptInHaveAppDialogViewModel. The close text calls the
 * view model's onCloseDialogClicked, and the next button gets whatever OnClickListener the view
 * model's observable buttonsListener holds. Each change sets bits in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the lock and updates only the
 * listeners they affect. Setting a new view model moves the observer to that view model's
 * buttonsListener, so later set calls on the field rebind the next button.
 */
package eu.solrivex.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import eu.solrivex.mobile.BR;
import eu.solrivex.mobile.R;

public class DialogOptinHaveAppBindingImpl extends DialogOptinHaveAppBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no binding expression take the slots after the bound ones (0 to 2).
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 and 4 are found by view id rather than by binding tag, and are passed on to the
        // parent constructor.
        sViewsWithIds.put(R.id.dialog_content, 3);
        sViewsWithIds.put(R.id.optinNewTextCentent, 4);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    private OnClickListenerImpl mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogOptinHaveAppBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-element array. Slots 0 to 2 hold the tagged views (the root, the
        // next button and the close text), and slots 3 and 4 hold the views found by id above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogOptinHaveAppBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: viewModel.buttonsListener. This layout has no nextButtonA.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.CardView) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.support.v7.widget.CardView) bindings[1]
            , null
            , (android.widget.LinearLayout) bindings[4]
            );
        // The binding tags are cleared once the views are mapped. setRootTag then stores this
        // binding on the root view so it can be looked up from the view.
        this.dialogWindow.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.nextButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough, because it passes both the 0x6 and the 0x7 checks in
                // executeBindings, so both listeners are refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is handled here. Any other id returns false so the caller can report an
        // unknown variable.
        if (BR.viewModel == variableId) {
            setViewModel((eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 refreshes both listeners and makes the next pass move the observer to the new
            // view model's field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the buttonsListener registered in executeBindings.
                return onChangeViewModelButtonsListener((android.databinding.ObservableField<android.view.View.OnClickListener>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelButtonsListener(android.databinding.ObservableField<android.view.View.OnClickListener> ViewModelButtonsListener, int fieldId) {
        // An ObservableField reports a set call with BR._all, so any new value marks 0x1, and
        // other ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A change that arrives during
            // binding sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelButtonsListenerGet = null;
        android.databinding.ObservableField<android.view.View.OnClickListener> viewModelButtonsListener = null;
        OnClickListenerImpl viewModelOnCloseDialogClickedAndroidViewViewOnClickListener = null;

        // 0x1 is viewModel.buttonsListener, 0x2 the viewModel variable, 0x4 invalidateAll.
        if ((dirtyFlags & 0x7L) != 0) {


            // Only a new view model or a full invalidate can change the close listener. A
            // buttonsListener change (0x1) cannot.
            if ((dirtyFlags & 0x6L) != 0) {

                    // The one cached OnClickListenerImpl is pointed at the current view model.
                    // With a null view model the local stays null, so the close text's listener is
                    // cleared below.
                    if (viewModel != null) {
                        // read viewModel.onCloseDialogClicked(android.view.View)
                        viewModelOnCloseDialogClickedAndroidViewViewOnClickListener = (((mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }

                if (viewModel != null) {
                    // read viewModel.buttonsListener
                    viewModelButtonsListener = viewModel.buttonsListener;
                }
                // Observes the current field, or drops the observer when the field is null, so
                // changes to a replaced view model's field no longer reach this binding.
                updateRegistration(0, viewModelButtonsListener);


                if (viewModelButtonsListener != null) {
                    // read viewModel.buttonsListener.get()
                    viewModelButtonsListenerGet = viewModelButtonsListener.get();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView2.setOnClickListener(viewModelOnCloseDialogClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // This runs for any of the three bits, so a new value set on buttonsListener replaces
            // the next button's listener, and a null field or value clears it.
            this.nextButton.setOnClickListener(viewModelButtonsListenerGet);
        }
    }
    /**
     * Forwards clicks to the viewModel's onCloseDialogClicked; one instance is kept per binding.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel value;
        public OnClickListenerImpl setValue(eu.solrivex.mobile.viewmodels.OptInHaveAppDialogViewModel value) {
            this.value = value;
            // Returning null for a null view model leaves the view with no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the view model.
            this.value.onCloseDialogClicked(arg0);
        }
    }
}
