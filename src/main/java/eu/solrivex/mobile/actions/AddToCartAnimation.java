/*
 * Shows a copy of a product image fading in, sliding from a start point to a spot near the lower
 * right of the screen, then shrinking and fading out before it is hidden. The shorter overload
 * derives that target from the display size and hands off to the full overload. The class listens
 * to its own animation set, so the copy is shown on start and hidden on end. The img field holds
 * the copy from the latest call.
 */
package eu.solrivex.mobile.actions;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;

public class AddToCartAnimation implements Animation.AnimationListener
{

    private ImageView img;

    public void runAnimation(Activity context, int[] startPos, ImageView src)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // These Display getters give raw pixel size; for example 1080x1920 gives endPos {1080-135,
        // 1920-122} = {945, 1798}.
        int width = display.getWidth();
        int height = display.getHeight();

        // target near the bottom right of the screen
        int[] endPos = {width
                - (width / 8), height - 122};

        runAnimation(context, startPos, endPos, src);
    }

    public void runAnimation(Activity context, int[] startPos, int[] endPos, ImageView src)
    {
        img = new ImageView(context);
        img.setImageDrawable(src.getDrawable());
        img.setAdjustViewBounds(true);
        img.setLayoutParams(new Gallery.LayoutParams(
                Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT));

        // Passing false lets each child keep its own interpolator; the children overlap and the
        // set ends at 1300 ms, when the shrink and the last fade finish.
        AnimationSet animSet = new AnimationSet(false);
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        anim.setFillAfter(false);
        animSet.addAnimation(anim);

        anim = new TranslateAnimation(startPos[0], endPos[0], startPos[1], endPos[1]);
        anim.setDuration(800);
        anim.setZAdjustment(Animation.ZORDER_TOP);
        anim.setInterpolator(context.getApplicationContext(),
                android.R.anim.accelerate_decelerate_interpolator);
        animSet.addAnimation(anim);

        // Shrinks to nothing around endPos from 900 ms, after the 800 ms slide has ended.
        anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, endPos[0], endPos[1]);
        anim.setDuration(400);
        anim.setStartOffset(900);
        animSet.addAnimation(anim);

        anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setStartOffset(1000);
        animSet.addAnimation(anim);

        img.layout(0, 500, 0, 0);
        animSet.setAnimationListener(this);

        context.addContentView(img, new Gallery.LayoutParams(
                Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT));

        img.startAnimation(animSet);
    }

    /**
     * Hides the copy once the whole set finishes; it is not removed from the content view.
     */
    public void onAnimationEnd(Animation animation)
    {
        img.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        img.setVisibility(View.VISIBLE);
    }

}
