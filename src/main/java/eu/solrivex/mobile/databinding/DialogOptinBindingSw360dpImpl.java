/*
 * Binds an OptInDialogViewModel to the views of this dialog layout, pushing its observable text
 * resource ids, alpha values and click handlers into TextViews, LinearLayouts and CardViews. All
 * state lives in the mDirtyFlags bitmask, guarded by synchronized(this): bits 0x1 to 0x1000 mark
 * the thirteen observables (local field ids 0 to 12), 0x2000 marks a new view model and 0x4000 a
 * full invalidation. An observable change reaches onFieldChange, which sets that observable's bit;
 * setViewModel and invalidateAll set the high bits and request a rebind. executeBindings then
 * takes and clears the mask, re-reads and re-registers only the observables whose bit or a high
 * bit is set, and writes only the affected view properties.
 */
package eu.solrivex.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import eu.solrivex.mobile.R;

/**
 * The seven views passed to the super constructor become superclass view fields; the nine
 * mboundView fields keep the remaining bound views, which only this class reaches.
 */
public class DialogOptinBindingSw360dpImpl extends DialogOptinBinding {

    /**
     * No included layouts, so mapBindings resolves every view from this layout alone.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of three views that take no binding expression to slots 13 to 15 of the
     * bindings array, after slots 0 to 12 used by the root and the tagged views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_content, 13);
        sViewsWithIds.put(R.id.viewPager, 14);
        sViewsWithIds.put(R.id.pageIndicatorView, 15);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView9;
    // variables
    private eu.solrivex.mobile.databinding.DialogOptinBindingSw360dpImpl.OnClickListenerImpl mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener;
    /**
     * Both cached listener objects are created on first need in executeBindings and reused on
     * every later rebind.
     */
    private eu.solrivex.mobile.databinding.DialogOptinBindingSw360dpImpl.OnClickListenerImpl1 mViewModelOnBackButtonClickedAndroidViewViewOnClickListener;

    public DialogOptinBindingSw360dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the size of the bindings array: slots 0 to 15, the last three filled through
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialogOptinBindingSw360dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable local fields, matching ids 0 to 12 handled in
        // onFieldChange and registered in executeBindings.
        super(bindingComponent, root, 13
            , (android.support.v7.widget.CardView) bindings[13]
            , (android.widget.FrameLayout) bindings[0]
            , (android.support.v7.widget.CardView) bindings[1]
            , (android.support.v7.widget.CardView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (com.rd.PageIndicatorView) bindings[15]
            , (eu.solrivex.mobile.views.utils.ViewPagerCustomDuration) bindings[14]
            );
        // Clears the tag that mapBindings used to locate this bound view; the same is done for
        // every bound view below.
        this.dialogWindow.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.nextButtonA.setTag(null);
        this.nextButtonB.setTag(null);
        this.optinNewTextCentent.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Kept last: it replaces the initial all-ones mDirtyFlags with the invalidate bit once
        // every view field above is assigned, so the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because 0x4000 alone passes every check in
                // executeBindings, since each mask there includes it.
                mDirtyFlags = 0x4000L;
        }
        // requestRebind schedules executeBindings rather than running the writes here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a single observable's bit not yet applied, means the views
            // lag the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 1 is the only variable this layout declares; any other id leaves variableSet false so
        // the caller can tell the value was not applied.
        boolean variableSet = true;
        // variable id 1 is the view model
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
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2000 is part of every mask in executeBindings, so a new view model re-reads and
            // re-registers all thirteen observables and both click listeners.
            mDirtyFlags |= 0x2000L;
        }
        // Tells observers of this binding that variable 1 changed before the rebind is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings, so each case
        // must stay in step with that registration index and with the bit its handler sets.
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
        // Unknown ids return false, which asks for no rebind.
        return false;
    }
    /**
     * fieldId 0 is the id a plain observable sends when its whole value changes; other ids are
     * ignored. Each handler sets bit 1 << localFieldId, e.g. local field 4 (titleA) sets 0x10, and
     * returning true lets the base class request a rebind.
     */
    private boolean onChangeViewModelAlphaButtonRemind(android.databinding.ObservableFloat ViewModelAlphaButtonRemind, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleB(android.databinding.ObservableInt ViewModelTitleB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleBButton(android.databinding.ObservableInt ViewModelTitleBButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlphaButtonBack(android.databinding.ObservableFloat ViewModelAlphaButtonBack, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleA(android.databinding.ObservableInt ViewModelTitleA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextA(android.databinding.ObservableInt ViewModelTextA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleAButton(android.databinding.ObservableInt ViewModelTitleAButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlphaButtonB(android.databinding.ObservableFloat ViewModelAlphaButtonB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextB(android.databinding.ObservableInt ViewModelTextB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 9 maps to bit 0x200, which in executeBindings reloads the one listener shared by
     * both next buttons.
     */
    private boolean onChangeViewModelButtonsListener(android.databinding.ObservableField<android.view.View.OnClickListener> ViewModelButtonsListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlphaViewA(android.databinding.ObservableFloat ViewModelAlphaViewA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlphaButtonA(android.databinding.ObservableFloat ViewModelAlphaButtonA, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Last handler: local field 12 maps to bit 0x1000, which is why the alphaViewB masks read
     * 0x7000 rather than 0x6xxx.
     */
    private boolean onChangeViewModelAlphaViewB(android.databinding.ObservableFloat ViewModelAlphaViewB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a change arriving during the
            // writes below sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every block below sees the same view model even if
        // setViewModel runs meanwhile.
        eu.solrivex.mobile.viewmodels.OptInDialogViewModel viewModel = mViewModel;
        eu.solrivex.mobile.databinding.DialogOptinBindingSw360dpImpl.OnClickListenerImpl viewModelOnCloseDialogClickedAndroidViewViewOnClickListener = null;
        eu.solrivex.mobile.databinding.DialogOptinBindingSw360dpImpl.OnClickListenerImpl1 viewModelOnBackButtonClickedAndroidViewViewOnClickListener = null;
        // Defaults used when the view model or an observable is null: 0 for ints, 0f for floats
        // and null for the listener, so with no view model every alpha becomes 0 and the remind
        // and back controls become GONE.
        android.databinding.ObservableFloat viewModelAlphaButtonRemind = null;
        float viewModelAlphaButtonRemindGet = 0f;
        boolean viewModelAlphaButtonRemindGetInt0f = false;
        int viewModelAlphaButtonRemindGetInt0fViewGONEViewVISIBLE = 0;
        android.databinding.ObservableInt viewModelTitleB = null;
        int viewModelTitleBGet = 0;
        android.databinding.ObservableInt viewModelTitleBButton = null;
        int viewModelTitleBButtonGet = 0;
        android.databinding.ObservableFloat viewModelAlphaButtonBack = null;
        float viewModelAlphaButtonBackGet = 0f;
        boolean viewModelAlphaButtonBackGetInt0f = false;
        int viewModelAlphaButtonBackGetInt0fViewGONEViewVISIBLE = 0;
        android.databinding.ObservableInt viewModelTitleA = null;
        int viewModelTitleAGet = 0;
        android.databinding.ObservableInt viewModelTextA = null;
        int viewModelTextAGet = 0;
        android.databinding.ObservableInt viewModelTitleAButton = null;
        int viewModelTitleAButtonGet = 0;
        android.databinding.ObservableFloat viewModelAlphaButtonB = null;
        float viewModelAlphaButtonBGet = 0f;
        android.databinding.ObservableInt viewModelTextB = null;
        int viewModelTextBGet = 0;
        android.databinding.ObservableField<android.view.View.OnClickListener> viewModelButtonsListener = null;
        android.view.View.OnClickListener viewModelButtonsListenerGet = null;
        android.databinding.ObservableFloat viewModelAlphaViewA = null;
        float viewModelAlphaViewAGet = 0f;
        android.databinding.ObservableFloat viewModelAlphaButtonA = null;
        float viewModelAlphaButtonAGet = 0f;
        android.databinding.ObservableFloat viewModelAlphaViewB = null;
        float viewModelAlphaViewBGet = 0f;

        // 0x7fff covers all fifteen bits kept in mDirtyFlags; with none set every value keeps its
        // default and no write below runs either.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Listeners are rebuilt only on a new view model or full invalidation; the cached
            // objects are repointed at the current view model, and with a null view model both
            // locals stay null so the views lose their click handling.
            if ((dirtyFlags & 0x6000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onCloseDialogClicked
                        viewModelOnCloseDialogClickedAndroidViewViewOnClickListener = (((mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnCloseDialogClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::onBackButtonClicked
                        viewModelOnBackButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnBackButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnBackButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnBackButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }


            if ((dirtyFlags & 0x6001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alphaButtonRemind
                        viewModelAlphaButtonRemind = viewModel.alphaButtonRemind;
                    }
                    // Points local field 0 at the current observable so its changes come back
                    // through onFieldChange with id 0; passing null, as with a null view model,
                    // drops the old registration.
                    updateRegistration(0, viewModelAlphaButtonRemind);


                    if (viewModelAlphaButtonRemind != null) {
                        // read viewModel.alphaButtonRemind.get()
                        viewModelAlphaButtonRemindGet = viewModelAlphaButtonRemind.get();
                    }


                    // read viewModel.alphaButtonRemind.get() == 0f
                    viewModelAlphaButtonRemindGetInt0f = (viewModelAlphaButtonRemindGet == 0f);
                // Worked case: alphaButtonRemind at 0.5f gives VISIBLE with alpha 0.5; at 0f, or
                // with no view model, it gives GONE, so the fully transparent control also takes
                // no space and no clicks.
                if((dirtyFlags & 0x6001L) != 0) {
                    if(viewModelAlphaButtonRemindGetInt0f) {
                            dirtyFlags |= 0x40000L;
                        }
                        else {
                            dirtyFlags |= 0x20000L;
                        }
                }


                    // read viewModel.alphaButtonRemind.get() == 0f ? View.GONE : View.VISIBLE
                    viewModelAlphaButtonRemindGetInt0fViewGONEViewVISIBLE = ((viewModelAlphaButtonRemindGetInt0f) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }


            // Every block below follows the same pattern: its own bit or a high bit triggers a
            // read, a re-registration under the block's local field id, and a get() that keeps the
            // zero default when the observable is null.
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


                    // read viewModel.alphaButtonBack.get() == 0f
                    viewModelAlphaButtonBackGetInt0f = (viewModelAlphaButtonBackGet == 0f);
                // Same 0f to GONE rule as alphaButtonRemind, applied to the back control
                // mboundView12.
                if((dirtyFlags & 0x6008L) != 0) {
                    if(viewModelAlphaButtonBackGetInt0f) {
                            dirtyFlags |= 0x10000L;
                        }
                        else {
                            dirtyFlags |= 0x8000L;
                        }
                }


                    // read viewModel.alphaButtonBack.get() == 0f ? View.GONE : View.VISIBLE
                    viewModelAlphaButtonBackGetInt0fViewGONEViewVISIBLE = ((viewModelAlphaButtonBackGetInt0f) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }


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


            // buttonsListener is an ObservableField holding one listener for both next buttons; an
            // unset field yields null, which removes their click handling.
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


            // 0x7000 is bit 0x1000 plus the two high bits, the same pattern as the other masks.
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
        // batch finished
        if ((dirtyFlags & 0x6020L) != 0) {
            // api target 1

            this.mboundView10.setText(viewModelTextAGet);
        }
        // Write phase: each view property is set only when its source bit or a high bit is set,
        // using the read-phase masks, so a change to one observable, e.g. textA (0x20), updates
        // only mboundView10's text.
        if ((dirtyFlags & 0x6001L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.mboundView11.setAlpha(viewModelAlphaButtonRemindGet);
            }
            // api target 1

            this.mboundView11.setVisibility(viewModelAlphaButtonRemindGetInt0fViewGONEViewVISIBLE);
        }
        // mboundView11 forwards clicks to viewModel.onCloseDialogClicked and mboundView12 to
        // viewModel.onBackButtonClicked, through the cached listeners set up in the read phase.
        if ((dirtyFlags & 0x6000L) != 0) {
            // api target 1

            this.mboundView11.setOnClickListener(viewModelOnCloseDialogClickedAndroidViewViewOnClickListener);
            this.mboundView12.setOnClickListener(viewModelOnBackButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.mboundView12.setAlpha(viewModelAlphaButtonBackGet);
            }
            // api target 1

            this.mboundView12.setVisibility(viewModelAlphaButtonBackGetInt0fViewGONEViewVISIBLE);
        }
        // Ints go to TextView.setText(int), so titles and texts are string resource ids rather
        // than characters.
        if ((dirtyFlags & 0x6040L) != 0) {
            // api target 1

            this.mboundView2.setText(viewModelTitleAButtonGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            // api target 1

            this.mboundView4.setText(viewModelTitleBButtonGet);
        }
        // mboundView5 is only faded; unlike the remind and back controls this binding never hides
        // it.
        if ((dirtyFlags & 0x7000L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.mboundView5.setAlpha(viewModelAlphaViewBGet);
            }
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // api target 1

            this.mboundView6.setText(viewModelTitleBGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            // api target 1

            this.mboundView7.setText(viewModelTextBGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            // api target 1

            this.mboundView9.setText(viewModelTitleAGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.nextButtonA.setAlpha(viewModelAlphaButtonAGet);
            }
        }
        // Both next buttons receive the same listener instance.
        if ((dirtyFlags & 0x6200L) != 0) {
            // api target 1

            this.nextButtonA.setOnClickListener(viewModelButtonsListenerGet);
            this.nextButtonB.setOnClickListener(viewModelButtonsListenerGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.nextButtonB.setAlpha(viewModelAlphaButtonBGet);
            }
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            // api target 11
            if(getBuildSdkInt() >= 11) {

                this.optinNewTextCentent.setAlpha(viewModelAlphaViewAGet);
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model this listener forwards to, set by setValue during executeBindings.
         */
        private eu.solrivex.mobile.viewmodels.OptInDialogViewModel value;
        public OnClickListenerImpl setValue(eu.solrivex.mobile.viewmodels.OptInDialogViewModel value) {
            this.value = value;
            // Returns null for a null view model so the caller attaches no listener rather than
            // one with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because executeBindings attaches this listener only after
            // setValue with a non-null view model.
            this.value.onCloseDialogClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private eu.solrivex.mobile.viewmodels.OptInDialogViewModel value;
        public OnClickListenerImpl1 setValue(eu.solrivex.mobile.viewmodels.OptInDialogViewModel value) {
            this.value = value;
            // Same null rule as OnClickListenerImpl.setValue.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the back handler; non-null for the same reason as in
            // OnClickListenerImpl.
            this.value.onBackButtonClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
