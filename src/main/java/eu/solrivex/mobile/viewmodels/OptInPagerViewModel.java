/*
 * Holds the illustration for one opt-in pager page; inflate binds it to the page layout and turns
 * off scrolling on the page's LockableScrollView before returning the binding, whose root becomes
 * a pager page.
 */
package eu.solrivex.mobile.viewmodels;

import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.databinding.ViewOptinPagerBinding;
import eu.solrivex.mobile.views.utils.LockableScrollView;

public class OptInPagerViewModel {

    public final ObservableField<Drawable> image = new ObservableField<>();

    public OptInPagerViewModel(Drawable drawable) {
        image.set(drawable);
    }

    public ViewOptinPagerBinding inflate(LayoutInflater inflater) {
        ViewOptinPagerBinding itemBinding = ViewOptinPagerBinding.inflate(inflater);
        itemBinding.setViewModel(this);
        // Looked up by id in the inflated root, so the layout must contain page_scroll as a
        // LockableScrollView.
        LockableScrollView scrollView = (LockableScrollView) itemBinding.getRoot().findViewById(R.id.page_scroll);
        scrollView.setScrollingEnabled(false);
        return itemBinding;
    }
}
