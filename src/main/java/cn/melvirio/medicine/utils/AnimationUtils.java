/*
 * Both animations make the view visible and then animate it. They send the animator callbacks
 * through one private adapter, which forwards each callback, with the animated view, to an
 * optional AnimationListener. The adapter ignores the boolean that each listener method returns.
 */
package cn.melvirio.medicine.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Show animations of the search bar: a circular reveal (Lollipop+) and a fade in.
 */
public class AnimationUtils {

    private static final int ANIMATION_DURATION_MEDIUM = 400;

    public interface AnimationListener {
        boolean onAnimationStart(View view);

        boolean onAnimationEnd(View view);

        boolean onAnimationCancel(View view);
    }

    /**
     * Reveals the view in a circle growing from its right end, where the search button sits.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void reveal(final View view, final AnimationListener listener) {
        // The centre sits half the height in from the right edge: a 600x100 view gives cx 550 and
        // cy 50.
        int cx = view.getWidth() - view.getHeight() / 2;
        int cy = view.getHeight() / 2;
        // The radius reaches the farthest corner: with cx 550 on a width of 600 the wider side is
        // 550, so hypot(550, 50) is about 552 and covers the whole view.
        float radius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), cy);
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
        // Visibility is set before start so that the reveal is drawn.
        view.setVisibility(View.VISIBLE);
        anim.setDuration(ANIMATION_DURATION_MEDIUM);
        anim.addListener(new Listener(view, listener));
        anim.start();
    }

    /**
     * Fades the view in from transparent over duration ms.
     */
    public static void fadeInView(final View view, int duration, final AnimationListener listener) {
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 so that a view that is already partly shown still fades in from
        // transparent.
        view.setAlpha(0f);
        // ViewPropertyAnimator starts on its own; setListener replaces any listener left on the
        // view's animator, so an adapter is installed even when the listener is null.
        view.animate().alpha(1f).setDuration(duration).setListener(new Listener(view, listener));
    }

    /**
     * Checks the listener for null on every callback, so callers may pass null.
     */
    private static class Listener extends AnimatorListenerAdapter {
        private final View view;
        private final AnimationListener listener;

        Listener(View view, AnimationListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onAnimationStart(view);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onAnimationEnd(view);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }
    }
}
