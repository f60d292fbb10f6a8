/*
 * Runs 500 ms animations on views and the activity window: background color fades, a darkened
 * status-bar color fade, a vertical slide that springs back, and a half-turn rotation snapped to
 * multiples of 180 degrees. Each call builds and starts its own animator and returns at once; no
 * state is shared between calls.
 */
package ir.elviro.rozbarg.util;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class AnimationUtils {

    public static void setColorAnimation(int from, int to, View... views) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        colorAnimation.setDuration(500); // milliseconds
        // Each frame applies the same interpolated ARGB color to every view passed.
        colorAnimation.addUpdateListener(animator -> {
            for (View view : views) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public static void setStatusBarColorAnimation(Activity activity, int from, int to) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        colorAnimation.setDuration(500); // milliseconds
        colorAnimation.addUpdateListener(animator -> {
            // Below Lollipop the animator still runs, but each update does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Each frame's color is passed with 30 to UiUtils.getDrakerColor before reaching
                // the status bar.
                window.setStatusBarColor(UiUtils.getDrakerColor((int) animator.getAnimatedValue(), 30));
            }
        });
        colorAnimation.start();
    }

    public static void setTransitionAnimation(View view, int distance, AnimatorListenerAdapter listener) {
        ViewPropertyAnimator anim = view.animate().setDuration(500).translationY(distance);
        if (listener != null) {
            anim.setListener(listener);
        }
        anim.start();
        // The return to rest is posted 500 ms later, matching the outward duration, so the view
        // moves out and back over about one second; new Handler() binds to the calling thread's
        // Looper.
        new Handler().postDelayed(() -> {
            view.animate().setDuration(500).translationY(0).start();
        }, 500);
    }

    public static void setActionbarAnimation(View view, int distance, AnimatorListenerAdapter listener) {
        // The distance is negated, so a positive value moves the view up.
        ViewPropertyAnimator anim = view.animate().setDuration(500).translationY(distance * -1);
        if (listener != null) {
            anim.setListener(listener);
        }
        anim.start();
        new Handler().postDelayed(() -> {
            view.animate().setDuration(500).translationY(0).start();
        }, 500);
    }


    public static void rotateView(ImageView view) {
        float currentRotation = view.getRotation() + 180f;
        // Example: rotation 90 gives 270, not a multiple of 180, so (int)(1.5) * 180 + 180 = 360;
        // rotation 0 gives 180 unchanged.
        if (currentRotation % 180 != 0) {
            currentRotation = (int) (currentRotation / 180) * 180 + 180;
        }
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(view.getRotation(), currentRotation);
        colorAnimation.setDuration(500); // milliseconds
        colorAnimation.addUpdateListener(animator -> {
            view.setRotation((Float) animator.getAnimatedValue());
        });
        colorAnimation.start();

    }

}
