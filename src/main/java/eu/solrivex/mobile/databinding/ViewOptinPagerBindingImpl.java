/*
 * Shows the Drawable from an OptInPagerViewModel in the page's image view and keeps it current.
 * The view model's observable image field is watched as local field 0. A change to that field or a
 * new view model sets a dirty bit and requests a rebind, and executeBindings then reads the
 * field's current value into the image view. A null view model, a null field or a null value
 * clears the image.
 */
package eu.solrivex.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import eu.solrivex.mobile.BR;

public class ViewOptinPagerBindingImpl extends ViewOptinPagerBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id, so both slots come from binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewOptinPagerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root scroll view, slot 1 the image tagged binding_1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewOptinPagerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: viewModel.image.
        super(bindingComponent, root, 1
            , (eu.solrivex.mobile.views.utils.LockableScrollView) bindings[0]
            );
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        // The binding tags are cleared after mapping, and setRootTag stores this binding on the
        // root view.
        this.mboundView1.setTag(null);
        this.pageScroll.setTag(null);
        setRootTag(root);
        // Every input starts dirty, so the first pass sets the image even before a view model is
        // given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough, because every check in executeBindings tests against 0x7.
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
        // Only viewModel is handled. Any other id returns false so the caller can report an
        // unknown variable.
        if (BR.viewModel == variableId) {
            setViewModel((eu.solrivex.mobile.viewmodels.OptInPagerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable eu.solrivex.mobile.viewmodels.OptInPagerViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 makes the next pass move the observer to the new view model's image field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImage((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImage(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelImage, int fieldId) {
        // An ObservableField reports a set call with BR._all, so any new image marks 0x1, and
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
            // The flags are copied and cleared under the lock, so a change during binding triggers
            // another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        eu.solrivex.mobile.viewmodels.OptInPagerViewModel viewModel = mViewModel;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelImage = null;
        android.graphics.drawable.Drawable viewModelImageGet = null;

        // 0x1 is viewModel.image, 0x2 the viewModel variable, 0x4 invalidateAll.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.image
                    viewModelImage = viewModel.image;
                }
                // Observes the current field, or drops the observer when the field is null, so a
                // replaced view model's image no longer updates this page.
                updateRegistration(0, viewModelImage);


                if (viewModelImage != null) {
                    // read viewModel.image.get()
                    viewModelImageGet = viewModelImage.get();
                }
        }
        // Any of the three bits leads here, so the image view always gets the field's latest
        // value.
        if ((dirtyFlags & 0x7L) != 0) {

            // android:src with a Drawable
            this.mboundView1.setImageDrawable(viewModelImageGet);
        }
    }
}
