/*
 * Feeds a ViewPager a list of ready-made page views kept in viewList. instantiateItem attaches the
 * stored view to the container and returns that same view as the page key, so isViewFromObject can
 * compare by identity and destroyItem can detach it. setData replaces the whole list and notifies
 * the pager.
 */
package eu.solrivex.mobile.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OptInPagerAdapter extends PagerAdapter{
    private List<View> viewList = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged;
        // without it, pages whose views were replaced by setData would keep showing the old views.
        return POSITION_NONE;
    }

    /**
     * A null or empty list leaves the pager with no pages.
     */
    public void setData(@Nullable List<View> data) {
        viewList.clear();
        if (data != null && !data.isEmpty()) {
            viewList.addAll(data);
        }

        notifyDataSetChanged();
    }

    @NonNull
    List<View> getData() {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }

        return viewList;
    }
}
