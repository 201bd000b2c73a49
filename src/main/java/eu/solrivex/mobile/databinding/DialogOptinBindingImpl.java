/*
 * Keeps the views of an opt-in dialog layout in step with an OptInDialogViewModel: its observable
 * ints set label texts, its observable floats set alpha (and, for two buttons, visibility), and
 * its click handlers are attached to buttons. The constructor splits the inflated layout into a
 * 16-slot view array, hands some slots to the superclass and keeps the rest, then requests a full
 * bind. Changes are recorded as bits in the shared mDirtyFlags, with one bit per observable field
 * plus 0x2000 for a new view model and 0x4000 for a full refresh. executeBindings takes and clears
 * those bits under the object lock, re-reads and re-registers only the affected observables, and
 * writes only the views whose bits were set.
 */
package eu.solrivex.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import eu.solrivex.mobile.BR;
import eu.solrivex.mobile.R;

/**
 * Binding for the opt-in dialog; all reads and writes of mDirtyFlags happen inside
 * synchronized(this), so observable callbacks and setViewModel can run on other threads while
 * executeBindings runs on the binding thread.
 */
public class DialogOptinBindingImpl extends DialogOptinBinding {

    /**
     * Null because this layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are placed by id into slots 13–15 of the
        // bindings array; the constructor casts slot 13 to a CardView, 14 to
        // ViewPagerCustomDuration and 15 to PageIndicatorView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_content, 13);
        sViewsWithIds.put(R.id.viewPager, 14);
        sViewsWithIds.put(R.id.pageIndicatorView, 15);
    }
    // views
    @NonNull
    private final android.widget.TextView textAText;
    /**
     * Slot 11 of the bindings array; its alpha, visibility and click handler come from
     * alphaButtonRemind and onCloseDialogClicked.
     */
    @NonNull
    private final android.widget.TextView closeDialogButtonText;
    /**
     * Slot 12; its alpha and visibility follow alphaButtonBack, and a click on it calls
     * onBackButtonClicked.
     */
    @NonNull
    private final android.widget.LinearLayout backButtonLayout;
    @NonNull
    private final android.widget.TextView titleAButtonText;
    @NonNull
    private final android.widget.TextView titleBButtonText;
    /**
     * Slot 5; only its alpha is bound, to alphaViewB.
     */
    @NonNull
    private final android.widget.LinearLayout viewBLayout;
    @NonNull
    private final android.widget.TextView titleBText;
    @NonNull
    private final android.widget.TextView textBText;
    @NonNull
    private final android.widget.TextView titleAText;
    // listeners
    private OnClickListenerImpl1 backButtonClickListener;
    /**
     * Both listener objects are created on first use in executeBindings and then kept, so later
     * rebinds reuse them and only swap the view model they forward to.
     */
    private OnClickListenerImpl closeDialogClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogOptinBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 16 views: slots 0–12 are the views
        // whose tags are cleared below, and slots 13–15 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialogOptinBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observables this binding can watch, matching local field ids 0–12
        // used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 13
            , (android.support.v7.widget.CardView) bindings[13]
            , (android.widget.FrameLayout) bindings[0]
            , (android.support.v7.widget.CardView) bindings[1]
            , (android.support.v7.widget.CardView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (com.rd.PageIndicatorView) bindings[15]
            , (eu.solrivex.mobile.views.utils.ViewPagerCustomDuration) bindings[14]
            );
        // mapBindings has already used each view's layout tag to put it in the right slot, so
        // clearing the tag here leaves it free for other use; every bound view gets the same
        // treatment below.
        this.dialogWindow.setTag(null);
        this.textAText = (android.widget.TextView) bindings[10];
        this.textAText.setTag(null);
        this.closeDialogButtonText = (android.widget.TextView) bindings[11];
        this.closeDialogButtonText.setTag(null);
        this.backButtonLayout = (android.widget.LinearLayout) bindings[12];
        this.backButtonLayout.setTag(null);
        this.titleAButtonText = (android.widget.TextView) bindings[2];
        this.titleAButtonText.setTag(null);
        this.titleBButtonText = (android.widget.TextView) bindings[4];
        this.titleBButtonText.setTag(null);
        this.viewBLayout = (android.widget.LinearLayout) bindings[5];
        this.viewBLayout.setTag(null);
        this.titleBText = (android.widget.TextView) bindings[6];
        this.titleBText.setTag(null);
        this.textBText = (android.widget.TextView) bindings[7];
        this.textBText.setTag(null);
        this.titleAText = (android.widget.TextView) bindings[9];
        this.titleAText.setTag(null);
        this.nextButtonA.setTag(null);
        this.nextButtonB.setTag(null);
        this.optinNewTextCentent.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first bind; nothing is written to the views until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x4000 is included in every mask
                // executeBindings tests (0x6xxx and 0x7000), so this one bit forces every read and
                // every view update.
                mDirtyFlags = 0x4000L;
        }
        // Schedules executeBindings rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any change bit is waiting, including 0x4000 from invalidateAll and
            // 0x2000 from setViewModel.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((eu.solrivex.mobile.viewmodels.OptInDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable eu.solrivex.mobile.viewmodels.OptInDialogViewModel ViewModel) {
        // The field is written before the lock is taken, and bit 0x2000 then makes every read
        // block in executeBindings re-fetch the observables and listeners from the new model, or
        // from null, which leaves defaults.
        mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Tells anyone observing this binding that property 1 (viewModel) changed, then asks for a
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that executeBindings passed to updateRegistration for that
        // observable; for example, id 3 is alphaButtonBack and sets bit 0x8. A true result means a
        // bit was set, and a rebind should follow.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAlphaButtonRemind((android.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeViewModelTitleB((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelTitleBButton((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelAlphaButtonBack((android.databinding.ObservableFloat) object, fieldId);
            case 4 :
                return onChangeViewModelTitleA((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelTextA((android.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelTitleAButton((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelAlphaButtonB((android.databinding.ObservableFloat) object, fieldId);
            case 8 :
                return onChangeViewModelTextB((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModelButtonsListener((android.databinding.ObservableField<android.view.View.OnClickListener>) object, fieldId);
            case 10 :
                return onChangeViewModelAlphaViewA((android.databinding.ObservableFloat) object, fieldId);
            case 11 :
                return onChangeViewModelAlphaButtonA((android.databinding.ObservableFloat) object, fieldId);
            case 12 :
                return onChangeViewModelAlphaViewB((android.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 sets bit 0x1, which drives closeDialogButtonText. Only BR._all counts, the id an
     * ObservableFloat or ObservableInt reports from set(); any other fieldId is ignored and
     * returns false.
     */
    private boolean onChangeViewModelAlphaButtonRemind(android.databinding.ObservableFloat ViewModelAlphaButtonRemind, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 1 sets bit 0x2, which drives titleBText's text.
     */
    private boolean onChangeViewModelTitleB(android.databinding.ObservableInt ViewModelTitleB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 2 sets bit 0x4, which drives titleBButtonText's text.
     */
    private boolean onChangeViewModelTitleBButton(android.databinding.ObservableInt ViewModelTitleBButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 3 sets bit 0x8, which drives backButtonLayout's alpha and visibility.
     */
    private boolean onChangeViewModelAlphaButtonBack(android.databinding.ObservableFloat ViewModelAlphaButtonBack, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 4 sets bit 0x10, which drives titleAText's text.
     */
    private boolean onChangeViewModelTitleA(android.databinding.ObservableInt ViewModelTitleA, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 5 sets bit 0x20, which drives textAText's text.
     */
    private boolean onChangeViewModelTextA(android.databinding.ObservableInt ViewModelTextA, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 6 sets bit 0x40, which drives titleAButtonText's text.
     */
    private boolean onChangeViewModelTitleAButton(android.databinding.ObservableInt ViewModelTitleAButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 7 sets bit 0x80, which drives nextButtonB's alpha.
     */
    private boolean onChangeViewModelAlphaButtonB(android.databinding.ObservableFloat ViewModelAlphaButtonB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 8 sets bit 0x100, which drives textBText's text.
     */
    private boolean onChangeViewModelTextB(android.databinding.ObservableInt ViewModelTextB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 9 sets bit 0x200, which drives the click listener shared by nextButtonA and nextButtonB.
     */
    private boolean onChangeViewModelButtonsListener(android.databinding.ObservableField<android.view.View.OnClickListener> ViewModelButtonsListener, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 10 sets bit 0x400, which drives optinNewTextCentent's alpha.
     */
    private boolean onChangeViewModelAlphaViewA(android.databinding.ObservableFloat ViewModelAlphaViewA, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 11 sets bit 0x800, which drives nextButtonA's alpha.
     */
    private boolean onChangeViewModelAlphaButtonA(android.databinding.ObservableFloat ViewModelAlphaButtonA, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 12 sets bit 0x1000, which drives viewBLayout's alpha.
     */
    private boolean onChangeViewModelAlphaViewB(android.databinding.ObservableFloat ViewModelAlphaViewB, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one locked step means a change that arrives while the
        // views are being written sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        eu.solrivex.mobile.viewmodels.OptInDialogViewModel viewModel = mViewModel;
        // These defaults (0, 0f, false, null) are what reach the views when the view model or one
        // of its observables is null.
        float viewModelAlphaButtonRemindGet = 0f;
        android.databinding.ObservableFloat viewModelAlphaButtonRemind = null;
        float viewModelAlphaButtonBackGet = 0f;
        int viewModelTextBGet = 0;
        int viewModelTextAGet = 0;
        boolean viewModelAlphaButtonRemindGetZero = false;
        int viewModelAlphaButtonRemindGetViewGONEViewVISIBLE = 0;
        android.databinding.ObservableInt viewModelTitleBButton = null;
        OnClickListenerImpl viewModelOnCloseDialogClickedAndroidViewViewOnClickListener = null;
        float viewModelAlphaViewAGet = 0f;
        int viewModelTitleAButtonGet = 0;
        android.databinding.ObservableInt viewModelTitleB = null;
        android.databinding.ObservableFloat viewModelAlphaButtonA = null;
        float viewModelAlphaButtonAGet = 0f;
        android.databinding.ObservableFloat viewModelAlphaViewB = null;
        float viewModelAlphaViewBGet = 0f;
        float viewModelAlphaButtonBGet = 0f;
        android.databinding.ObservableFloat viewModelAlphaButtonBack = null;
        boolean viewModelAlphaButtonBackGetZero = false;
        android.databinding.ObservableInt viewModelTextA = null;
        android.databinding.ObservableInt viewModelTitleA = null;
        android.view.View.OnClickListener viewModelButtonsListenerGet = null;
        android.databinding.ObservableInt viewModelTextB = null;
        android.databinding.ObservableField<android.view.View.OnClickListener> viewModelButtonsListener = null;
        int viewModelAlphaButtonBackGetViewGONEViewVISIBLE = 0;
        int viewModelTitleBGet = 0;
        int viewModelTitleBButtonGet = 0;
        OnClickListenerImpl1 viewModelOnBackButtonClickedAndroidViewViewOnClickListener = null;
        android.databinding.ObservableInt viewModelTitleAButton = null;
        int viewModelTitleAGet = 0;
        android.databinding.ObservableFloat viewModelAlphaButtonB = null;
        android.databinding.ObservableFloat viewModelAlphaViewA = null;

        // 0x7fff covers bits 0x1 through 0x4000, so when no change bit is set every read is
        // skipped.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x6000 is the view-model bit plus the full-refresh bit; the two click handlers
            // depend only on which view model is bound, not on any observable.
            if ((dirtyFlags & 0x6000L) != 0) {

                    // With a null view model both handler locals stay null, so the views later get
                    // null listeners and lose their click handling.
                    if (viewModel != null) {
                        // read viewModel.onCloseDialogClicked(android.view.View)
                        viewModelOnCloseDialogClickedAndroidViewViewOnClickListener = (((closeDialogClickListener == null) ? (closeDialogClickListener = new OnClickListenerImpl()) : closeDialogClickListener).setValue(viewModel));
                        // read viewModel.onBackButtonClicked(android.view.View)
                        viewModelOnBackButtonClickedAndroidViewViewOnClickListener = (((backButtonClickListener == null) ? (backButtonClickListener = new OnClickListenerImpl1()) : backButtonClickListener).setValue(viewModel));
                    }
            }

            // Each read block below tests its own bit together with 0x6000, so it also runs when
            // the model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x6001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaButtonRemind
                        viewModelAlphaButtonRemind = viewModel.alphaButtonRemind;
                    }
                    // Moves the watch for local id 0 to the current observable, or drops it when
                    // null, so a later set() on it reaches onFieldChange case 0. For example,
                    // alphaButtonRemind.set(0f) sets bit 0x1, and the next pass reads 0f, then
                    // hides the view.
                    updateRegistration(0, viewModelAlphaButtonRemind);


                    if (viewModelAlphaButtonRemind != null) {
                        // read viewModel.alphaButtonRemind.get()
                        viewModelAlphaButtonRemindGet = viewModelAlphaButtonRemind.get();
                    }


                    // read viewModel.alphaButtonRemind.get() == 0
                    viewModelAlphaButtonRemindGetZero = (viewModelAlphaButtonRemindGet) == (0f);
                if((dirtyFlags & 0x6001L) != 0) {
                    if(viewModelAlphaButtonRemindGetZero) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read viewModel.alphaButtonRemind.get() == 0 ? View.GONE : View.VISIBLE
                    viewModelAlphaButtonRemindGetViewGONEViewVISIBLE = ((viewModelAlphaButtonRemindGetZero) ? (View.GONE) : (View.VISIBLE));
            }

            // Same read pattern for titleB under local id 1: re-register, then read the int value,
            // which is passed to setText as a string resource id.
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleB
                        viewModelTitleB = viewModel.titleB;
                    }
                    updateRegistration(1, viewModelTitleB);


                    if (viewModelTitleB != null) {
                        // read viewModel.titleB.get()
                        viewModelTitleBGet = viewModelTitleB.get();
                    }
            }

            // titleBButton under local id 2, read only when bit 0x4, 0x2000 or 0x4000 is set.
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleBButton
                        viewModelTitleBButton = viewModel.titleBButton;
                    }
                    updateRegistration(2, viewModelTitleBButton);


                    if (viewModelTitleBButton != null) {
                        // read viewModel.titleBButton.get()
                        viewModelTitleBButtonGet = viewModelTitleBButton.get();
                    }
            }

            // alphaButtonBack under local id 3; like the remind button, an exact 0f gives GONE and
            // any other value gives VISIBLE with that alpha. For example, 0.5f shows the back
            // button at half opacity.
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaButtonBack
                        viewModelAlphaButtonBack = viewModel.alphaButtonBack;
                    }
                    updateRegistration(3, viewModelAlphaButtonBack);


                    if (viewModelAlphaButtonBack != null) {
                        // read viewModel.alphaButtonBack.get()
                        viewModelAlphaButtonBackGet = viewModelAlphaButtonBack.get();
                    }


                    // read viewModel.alphaButtonBack.get() == 0
                    viewModelAlphaButtonBackGetZero = (viewModelAlphaButtonBackGet) == (0f);
                if((dirtyFlags & 0x6008L) != 0) {
                    if(viewModelAlphaButtonBackGetZero) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read viewModel.alphaButtonBack.get() == 0 ? View.GONE : View.VISIBLE
                    viewModelAlphaButtonBackGetViewGONEViewVISIBLE = ((viewModelAlphaButtonBackGetZero) ? (View.GONE) : (View.VISIBLE));
            }

            // titleA under local id 4.
            if ((dirtyFlags & 0x6010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleA
                        viewModelTitleA = viewModel.titleA;
                    }
                    updateRegistration(4, viewModelTitleA);


                    if (viewModelTitleA != null) {
                        // read viewModel.titleA.get()
                        viewModelTitleAGet = viewModelTitleA.get();
                    }
            }

            // textA under local id 5.
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textA
                        viewModelTextA = viewModel.textA;
                    }
                    updateRegistration(5, viewModelTextA);


                    if (viewModelTextA != null) {
                        // read viewModel.textA.get()
                        viewModelTextAGet = viewModelTextA.get();
                    }
            }

            // titleAButton under local id 6.
            if ((dirtyFlags & 0x6040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleAButton
                        viewModelTitleAButton = viewModel.titleAButton;
                    }
                    updateRegistration(6, viewModelTitleAButton);


                    if (viewModelTitleAButton != null) {
                        // read viewModel.titleAButton.get()
                        viewModelTitleAButtonGet = viewModelTitleAButton.get();
                    }
            }

            // alphaButtonB under local id 7; unlike the remind and back buttons, this alpha never
            // changes visibility.
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaButtonB
                        viewModelAlphaButtonB = viewModel.alphaButtonB;
                    }
                    updateRegistration(7, viewModelAlphaButtonB);


                    if (viewModelAlphaButtonB != null) {
                        // read viewModel.alphaButtonB.get()
                        viewModelAlphaButtonBGet = viewModelAlphaButtonB.get();
                    }
            }

            // textB under local id 8.
            if ((dirtyFlags & 0x6100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textB
                        viewModelTextB = viewModel.textB;
                    }
                    updateRegistration(8, viewModelTextB);


                    if (viewModelTextB != null) {
                        // read viewModel.textB.get()
                        viewModelTextBGet = viewModelTextB.get();
                    }
            }

            // One listener is read from buttonsListener and later set on both next buttons.
            if ((dirtyFlags & 0x6200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonsListener
                        viewModelButtonsListener = viewModel.buttonsListener;
                    }
                    updateRegistration(9, viewModelButtonsListener);


                    if (viewModelButtonsListener != null) {
                        // read viewModel.buttonsListener.get()
                        viewModelButtonsListenerGet = viewModelButtonsListener.get();
                    }
            }

            // alphaViewA under local id 10.
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaViewA
                        viewModelAlphaViewA = viewModel.alphaViewA;
                    }
                    updateRegistration(10, viewModelAlphaViewA);


                    if (viewModelAlphaViewA != null) {
                        // read viewModel.alphaViewA.get()
                        viewModelAlphaViewAGet = viewModelAlphaViewA.get();
                    }
            }

            // alphaButtonA under local id 11.
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaButtonA
                        viewModelAlphaButtonA = viewModel.alphaButtonA;
                    }
                    updateRegistration(11, viewModelAlphaButtonA);


                    if (viewModelAlphaButtonA != null) {
                        // read viewModel.alphaButtonA.get()
                        viewModelAlphaButtonAGet = viewModelAlphaButtonA.get();
                    }
            }

            // 0x7000 is bit 0x1000 plus 0x2000 and 0x4000, so this is the alphaViewB block under
            // local id 12.
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaViewB
                        viewModelAlphaViewB = viewModel.alphaViewB;
                    }
                    updateRegistration(12, viewModelAlphaViewB);


                    if (viewModelAlphaViewB != null) {
                        // read viewModel.alphaViewB.get()
                        viewModelAlphaViewBGet = viewModelAlphaViewB.get();
                    }
            }
        }

        // View writes reuse the same masks as the reads, so each view is written only when its own
        // bit, a new model or a full refresh is pending, and always with the values read above.
        if ((dirtyFlags & 0x6020L) != 0) {

            this.textAText.setText(viewModelTextAGet);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            // View.setAlpha exists only from API level 11, so older platforms skip the alpha but
            // still get the visibility change.
            if (getBuildSdkInt() >= 11) {
                this.closeDialogButtonText.setAlpha(viewModelAlphaButtonRemindGet);
            }
            this.closeDialogButtonText.setVisibility(viewModelAlphaButtonRemindGetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6000L) != 0) {

            // Null listeners here clear any click handling left from a previous view model.
            this.closeDialogButtonText.setOnClickListener(viewModelOnCloseDialogClickedAndroidViewViewOnClickListener);
            this.backButtonLayout.setOnClickListener(viewModelOnBackButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.backButtonLayout.setAlpha(viewModelAlphaButtonBackGet);
            }
            this.backButtonLayout.setVisibility(viewModelAlphaButtonBackGetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            this.titleAButtonText.setText(viewModelTitleAButtonGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            this.titleBButtonText.setText(viewModelTitleBButtonGet);
        }
        // Only the alpha of this layout is bound; its visibility is left as the layout declares
        // it.
        if ((dirtyFlags & 0x7000L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.viewBLayout.setAlpha(viewModelAlphaViewBGet);
            }
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            this.titleBText.setText(viewModelTitleBGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            this.textBText.setText(viewModelTextBGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            this.titleAText.setText(viewModelTitleAGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.nextButtonA.setAlpha(viewModelAlphaButtonAGet);
            }
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            // Both next buttons share one listener object, so the view model's listener has to
            // tell them apart by the View it receives.
            this.nextButtonA.setOnClickListener(viewModelButtonsListenerGet);
            this.nextButtonB.setOnClickListener(viewModelButtonsListenerGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.nextButtonB.setAlpha(viewModelAlphaButtonBGet);
            }
        }
        // The alpha of optinNewTextCentent, a superclass view, follows alphaViewA.
        if ((dirtyFlags & 0x6400L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.optinNewTextCentent.setAlpha(viewModelAlphaViewAGet);
            }
        }
    }
    /**
     * Click handler reused across rebinds; setValue returns null for a null model, so no listener
     * that forwards to nothing is attached.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private eu.solrivex.mobile.viewmodels.OptInDialogViewModel value;
        public OnClickListenerImpl setValue(eu.solrivex.mobile.viewmodels.OptInDialogViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the bound model's close handler.
            this.value.onCloseDialogClicked(view);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but forwards clicks on backButtonLayout to
     * onBackButtonClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private eu.solrivex.mobile.viewmodels.OptInDialogViewModel value;
        public OnClickListenerImpl1 setValue(eu.solrivex.mobile.viewmodels.OptInDialogViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onBackButtonClicked(view);
        }
    }
}
