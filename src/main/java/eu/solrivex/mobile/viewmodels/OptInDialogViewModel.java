/*
 * Drives a three-step opt-in dialog that shows the step illustrations in a ViewPager, with each
 * step's title, text and action button drawn in two overlaid slots, A and B, that cross-fade while
 * the pager scrolls. The constructor fills one resource table per step, inflate builds one page
 * view per table and attaches the page listener, and that listener passes every scroll frame to
 * setOffsetAndAlpha. _positionDraggingFrom marks the page a move starts from, so it decides which
 * step is outgoing and which is incoming. It is set when a drag starts, when a button starts a
 * scroll and when a scroll settles. When the pager comes to rest, slot A holds the current step
 * and slot B is hidden.
 */
package eu.solrivex.mobile.viewmodels;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;

import com.rd.PageIndicatorView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.adapter.OptInPagerAdapter;
import eu.solrivex.mobile.databinding.DialogOptinBinding;
import eu.solrivex.mobile.viewmodels.base.BaseDialogViewModel;
import eu.solrivex.mobile.views.utils.ViewPagerCustomDuration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OptInDialogViewModel extends BaseDialogViewModel {

    /**
     * Slot A holds the resource ids and opacity for the text of the step being left, filled
     * through setStringAOfIndex.
     */
    public final ObservableInt titleA = new ObservableInt();
    public final ObservableInt textA = new ObservableInt();
    public final ObservableFloat alphaViewA = new ObservableFloat();

    /**
     * Slot B holds the text of the step being entered, and its opacity is set back to 0 whenever
     * the pager comes to rest.
     */
    public final ObservableInt titleB = new ObservableInt();
    public final ObservableInt textB = new ObservableInt();
    public final ObservableFloat alphaViewB = new ObservableFloat();

    public final ObservableInt titleAButton = new ObservableInt();
    public final ObservableInt titleBButton = new ObservableInt();
    public final ObservableField<View.OnClickListener> buttonsListener = new ObservableField<>();

    /**
     * Opacities for the two action buttons and for the remind and back controls, recomputed on
     * every scroll frame.
     */
    public final ObservableFloat alphaButtonA = new ObservableFloat();
    public final ObservableFloat alphaButtonB = new ObservableFloat();
    public final ObservableFloat alphaButtonRemind = new ObservableFloat();
    public final ObservableFloat alphaButtonBack = new ObservableFloat();

    private ViewPager.OnPageChangeListener _pageChangeListener;

    private Context _context;

    private PageIndicatorView _pageIndicatorView;

    private ViewPagerCustomDuration _pager;

    /**
     * Index of the step each slot currently shows; -1 makes the first setString call for each slot
     * always load its strings.
     */
    private int _positionA = -1;
    private int _positionB = -1;

    /**
     * _positionDraggingFrom is the page a move started from, while _position is the last page the
     * pager reported as selected, which can change before the scroll ends.
     */
    private int _positionDraggingFrom = 0;
    private int _position = 0;

    /**
     * One table per step with the keys title, text, titleButton and image; a table's index matches
     * its pager position and its entry in _pageList.
     */
    private List<Hashtable<String, Integer>> _pageDataList;
    private List<View> _pageList;
    private CardView _nextButtonA;
    private CardView _nextButtonB;

    public OptInDialogViewModel(Context context) {
        super();

        _context = context;

        _pageDataList = new ArrayList<>();

        _pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                _position = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setOffsetAndAlpha(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Once a scroll settles, slot A shows the current page and slot B is hidden, and only
                // button A accepts taps.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentPage = _pager.getCurrentItem();
                    setStringAOfIndex(currentPage);
                    setStringBOfIndex(currentPage);

                    alphaViewA.set(1.0f);
                    alphaViewB.set(0.0f);
                    alphaButtonA.set(1.0f);
                    alphaButtonB.set(0.0f);
                    _nextButtonA.setClickable(true);
                    _nextButtonB.setClickable(false);

                    // Undoes the horizontal shift setOffsetAndAlpha gave the incoming page,
                    // putting page i back at i page widths.
                    for (int i =  0; i < _pageList.size(); ++i) {
                        View pageX = _pageList.get(i);
                        pageX.setX(i * pageX.getWidth());
                    }

                    // The settled page becomes the origin of the next move, and the factor changed
                    // by the buttons (4 or 8) goes back to 2.
                    _positionDraggingFrom = currentPage;
                    _pager.setScrollDurationFactor(2f);
                } else if(state == ViewPager.SCROLL_STATE_DRAGGING) {
                    _nextButtonA.setClickable(false);
                    _nextButtonB.setClickable(false);
                    // A user drag starts from the last selected page; both buttons stay
                    // unclickable until the scroll settles.
                    _positionDraggingFrom = _position;
                }
            }
        };

        // Both slots start on step 1 with B invisible, matching the state the listener sets when
        // the pager is at rest.
        titleB.set(R.string.legacy_app_opt_in_step1_title);
        textB.set(R.string.legacy_app_opt_in_step1_text);
        titleA.set(R.string.legacy_app_opt_in_step1_title);
        textA.set(R.string.legacy_app_opt_in_step1_text);
        titleAButton.set(R.string.legacy_app_opt_in_step1_cta);
        titleBButton.set(R.string.legacy_app_opt_in_step1_cta);
        alphaViewA.set(1.0f);
        alphaViewB.set(0.0f);
        alphaViewA.set(1.0f);
        alphaViewB.set(0.0f);

        // Remind is shown and back is hidden because the dialog opens on the first step.
        alphaButtonRemind.set(1.0f);
        alphaButtonBack.set(0.0f);

        // onClick is an instance field initializer, which runs after super() and before this body,
        // so it is already assigned here.
        buttonsListener.set(onClick);

        Hashtable<String, Integer> step1 = new Hashtable<>();
        step1.put("title", R.string.legacy_app_opt_in_step1_title);
        step1.put("text", R.string.legacy_app_opt_in_step1_text);
        step1.put("titleButton", R.string.legacy_app_opt_in_step1_cta);
        step1.put("image", R.drawable.image_slider_oldapp_01);

        _pageDataList.add(step1);

        Hashtable<String, Integer> step2 = new Hashtable<>();
        step2.put("title", R.string.legacy_app_opt_in_step2_title);
        step2.put("text", R.string.legacy_app_opt_in_step2_text);
        step2.put("titleButton", R.string.legacy_app_opt_in_step2_cta);
        step2.put("image", R.drawable.image_slider_oldapp_02);

        _pageDataList.add(step2);

        Hashtable<String, Integer> step3 = new Hashtable<>();
        step3.put("title", R.string.legacy_app_opt_in_step3_title);
        step3.put("text", R.string.legacy_app_opt_in_step3_text);
        step3.put("titleButton", R.string.legacy_app_opt_in_step3_cta);
        step3.put("image", R.drawable.image_slider_oldapp_03);

        _pageDataList.add(step3);
    }

    @Override
    public ViewDataBinding inflate(LayoutInflater inflater) {
        DialogOptinBinding dialogBinding = DialogOptinBinding.inflate(inflater);
        dialogBinding.setViewModel(this);
        // The binding, window and content views are stored in base-class fields.
        _binding = dialogBinding;
        _dialogWindow = dialogBinding.dialogWindow;
        _dialogContent = dialogBinding.dialogContent;
        View view = dialogBinding.getRoot();

        // Uses the step tables filled by the constructor; the listener indexes into _pageList, so
        // it must exist before the pager scrolls.
        _pageList = createPageList();

        OptInPagerAdapter pagerAdapter = new OptInPagerAdapter();
        pagerAdapter.setData(_pageList);

        _pager = (ViewPagerCustomDuration) view.findViewById(R.id.viewPager);
        _pager.setAdapter(pagerAdapter);

        _pager.addOnPageChangeListener(_pageChangeListener);
        _pager.setScrollDurationFactor(2f);

        _pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);

        _nextButtonA = (CardView) view.findViewById(R.id.nextButtonA);
        _nextButtonB = (CardView) view.findViewById(R.id.nextButtonB);

        return dialogBinding;
    }

    public void onCloseDialogClicked(View view) {
        if(_listener != null) {
            _listener.onCloseDialog();
        }
    }

    public void onBackButtonClicked(View view) {

        // Does nothing on the first step. The origin is set here because a scroll started by code
        // does not pass through the dragging state, and the factor 8 belongs to this move only.
        if(_position - 1 >= 0) {
            _positionDraggingFrom = _position;
            _pager.setScrollDurationFactor(8f);
            _pager.setCurrentItem(_positionDraggingFrom-1, true);
        }
    }

    public View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View view) {
            // Advances one step with factor 4; on the last step the listener is told the flow is
            // complete instead.
            if(_position + 1 < _pageList.size()) {
                _positionDraggingFrom = _position;
                _pager.setScrollDurationFactor(4f);
                _pager.setCurrentItem(_positionDraggingFrom+1, true);
            } else {
                _listener.onComplete();
            }
        }
    };

    @NonNull
    private List<View> createPageList() {
        // Pages are built in table order, so page i shows step i's image.
        List<View> result = new ArrayList<>();
        for (int i = 0; i < _pageDataList.size(); ++i) {
            Integer imageId = _pageDataList.get(i).get("image");
            Drawable backGround = _context.getResources().getDrawable(imageId);
            View v = new OptInPagerViewModel(backGround).inflate(LayoutInflater.from(_context)).getRoot();
            result.add(v);
        }
        return result;
    }

    @NonNull
    private View createPageView(int themeColorId) {
        View v = new View(_context);
        int color = _context.getResources().getColor(themeColorId);
        v.setBackgroundColor(color);
        return v;
    }

    private void setOffsetAndAlpha(int position, float positionOffset) {

        // ViewPager reports position as the left page of the pair on screen. Going forward from 1,
        // position stays 1 while positionOffset rises from 0 to 1, so the target is 2. Going back
        // from 1, position is 0 while positionOffset falls from 1 to 0, so the target is 0.
        int positionFrom = _positionDraggingFrom;
        int positionTo = _positionDraggingFrom == position ? positionFrom +1 : position;

        float offsetOut, positionOffsetOut;

        // In both directions, offsetOut becomes the progress toward the target (0 at the start, 1
        // on arrival) and positionOffsetOut the part that remains; e.g. going back from 1 with
        // positionOffset 0.3 gives progress 0.7 and remaining 0.3.
        if(_positionDraggingFrom == position) {
            offsetOut = positionOffset;
            positionOffsetOut = 1 - offsetOut;
        } else {
            offsetOut = 1 - positionOffset;
            positionOffsetOut = positionOffset;
        }

        View pageOut = _pageList.get(positionFrom);
        // Null when there is no page beyond the last, e.g. when dragging forward on step 3; slot B
        // is then hidden.
        View pageIn =  positionTo < _pageList.size()? _pageList.get(positionTo) : null;

        // The incoming page ramps in over progress 0.1 to 1.0. The outgoing page starts dimming
        // once remaining drops below 0.99 and is fully transparent at 0.9, so it is gone within
        // the first tenth of the move.
        float alphaOut = findAlphaIn(offsetOut);
        float alphaIn = findAlphaOut(positionOffsetOut);

        // Slot A keeps full opacity until remaining falls to 0.9 and then fades as remaining/0.9,
        // and slot B mirrors this with progress; e.g. progress 0.45 gives B 0.5 and A 0.55/0.9 ≈
        // 0.61.
        float alphaTextOut = findAlphaTextArea(offsetOut);
        float alphaTextIn = findAlphaTextArea(positionOffsetOut);

        setStringAOfIndex(positionFrom);
        alphaViewA.set(alphaTextIn);

        pageOut.setAlpha(alphaIn);

        if (pageIn != null) {
            setStringBOfIndex(positionTo);
            alphaViewB.set(alphaTextOut);
            pageIn.setAlpha(alphaOut);

            // easing equals the remaining fraction, clamped to 0 to 1. The incoming page is drawn
            // shifted back toward the outgoing page by 90% of that fraction of its width; e.g.
            // width 1000, target 2, remaining 0.5 gives x = 2000 − 1000·0.5·0.9 = 1550, and it
            // reaches 2000 on arrival.
            float easing = findAlpha(1 - offsetOut, 1.0f, 0.0f);

            float translationX = positionTo * pageIn.getWidth() ;
            float transitionXDistanceFactor = 0.90f;
            float transitionDirection = positionTo > positionFrom ? 1.0f : -1.0f;

            pageIn.setX(translationX - pageIn.getWidth() * easing * transitionXDistanceFactor * transitionDirection);
        } else {
            alphaViewB.set(0.0f);
        }

        // Button A follows the remaining fraction and button B the progress, each ramping over 0.6
        // to 0.9; e.g. progress 0.25 leaves remaining 0.75, so A is 0.5 and B is 0.
        float alphaButtonA = findAlphaButton(positionOffsetOut);
        float alphaButtonB = findAlphaButton(offsetOut);

        this.alphaButtonA.set(alphaButtonA);
        this.alphaButtonB.set(alphaButtonB);

        // Remind is visible only around step 1: it fades out with button A when leaving step 1,
        // fades in with button B when returning to it, and is 0 otherwise.
        float alphaRemind = positionFrom == 0 ? alphaButtonA : positionTo == 0 ? alphaButtonB : 0.0f;
        this.alphaButtonRemind.set(alphaRemind);

        // Back does the reverse: it fades in with button B when leaving step 1, fades out with
        // button A when moving to step 1, and stays at 1 between the later steps.
        float alphaBackButton = positionFrom == 0 ? alphaButtonB : positionTo != 0 ? 1.0f : alphaButtonA;
        this.alphaButtonBack.set(alphaBackButton);
    }

    private float findAlphaIn(float positionOffset) {
        return findAlpha(positionOffset, 1.0f, 0.1f);
    }

    private float findAlphaOut(float positionOffset) {
        return findAlpha(positionOffset, 0.99f, 0.9f);
    }

    private float findAlphaTextArea(float positionOffset) {
        return findAlpha(positionOffset, 0.9f, 0.0f);
    }

    private float findAlphaButton(float positionOffset) {
        return findAlpha(positionOffset, 0.9f, 0.6f);
    }

    /**
     * Linear ramp clamped to 0 to 1: 0 at or below min, 1 above max, and (x − min)/(max − min) in
     * between; e.g. findAlpha(0.75, 0.9, 0.6) = 0.15/0.3 = 0.5.
     */
    private float findAlpha(float positionOffset, float max, float min) {
        float result = 0f;
        float offSetMax = max - min;

        if(positionOffset > max) {
            result = 1f;
        } else if(positionOffset <= max && positionOffset > min ) {
            result = Math.max((positionOffset - min) / offSetMax, 0f);
        }
        return result;
    }

    private void setStringAOfIndex(int index) {

        // Runs on every scroll frame, so the table lookup and setters are skipped while slot A
        // already shows this step.
        if(_positionA != index) {

            Hashtable<String, Integer> current = _pageDataList.get(index);

            titleA.set(current.get("title"));
            textA.set(current.get("text"));
            titleAButton.set(current.get("titleButton"));

            _positionA = index;
        }
    }

    private void setStringBOfIndex(int index) {

        // Same cache check as slot A, kept separately because during a move B shows the target
        // step.
        if(_positionB != index) {

            Hashtable<String, Integer> current = _pageDataList.get(index);
            titleB.set(current.get("title"));
            textB.set(current.get("text"));

            _positionB = index;
            titleBButton.set(current.get("titleButton"));
        }
    }
}
