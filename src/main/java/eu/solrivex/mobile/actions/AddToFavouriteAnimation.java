/*
 * Shows a new image view loaded from a drawable resource, fading it in and sliding it from a start
 * point to a target, then fading it out and hiding it. The shorter overload derives the target
 * from the display size and hands off to the full overload. The class listens to its own animation
 * set, so the view is shown on start and hidden on end. No scaling is applied, and the set lasts
 * 1300 ms.
 */
package eu.solrivex.mobile.actions;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;

public class AddToFavouriteAnimation implements Animation.AnimationListener
{
    private ImageView img;

    public void runAnimation(Activity context, int[] startPos, int srcImageResId)
    {
        WindowManager wm = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        int col_width = width / 2;
        int lable_width = col_width / 2;

        // Aims at the middle of the right half's first quarter, less 15 px; for example width 1080
        // gives x = 540+270-135-15 = 660, and height 1920 gives y = 1798.
        int[] endPos = {col_width + lable_width - (lable_width / 2) - 15, height - 122};

        runAnimation(context, startPos, endPos, srcImageResId);
    }

    public void runAnimation(Activity context, int[] startPos, int[] endPos, int srcImageResId)
    {
        img = new ImageView(context);
        // With an id of zero or below, the view gets no image, so the animation runs on an empty
        // view.
        if (srcImageResId > 0) {
            img.setImageResource(srcImageResId);
        }
        img.setAdjustViewBounds(true);
        img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

        AnimationSet animSet = new AnimationSet(false);
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        anim.setFillAfter(false);
        animSet.addAnimation(anim);

        anim = new TranslateAnimation(startPos[0], endPos[0], startPos[1], endPos[1]);
        anim.setDuration(800);
        anim.setZAdjustment(Animation.ZORDER_TOP);
        anim.setInterpolator(context.getApplicationContext(), android.R.anim.accelerate_decelerate_interpolator);
        animSet.addAnimation(anim);

        // The fade-out starts at 1000 ms, 200 ms after the slide ends, and finishes at 1300 ms.
        anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setStartOffset(1000);
        animSet.addAnimation(anim);

        img.layout(0, 500, 0, 0);
        animSet.setAnimationListener(this);

        context.addContentView(img, new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

        img.startAnimation(animSet);
    }


    public void onAnimationEnd(Animation animation)
    {
        img.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
        img.setVisibility(View.VISIBLE);
    }

}
