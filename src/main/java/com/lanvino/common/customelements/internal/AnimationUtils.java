package com.lanvino.common.customelements.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Registry of the view animations started through it, so a screen can cancel them all. */
public final class AnimationUtils {

    private static final List<Animator> RUNNING = new ArrayList<Animator>();

    private AnimationUtils() {
    }

    /** Starts the animator and keeps it until it ends or is cleared. */
    public static void start(Animator animator) {
        RUNNING.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RUNNING.remove(animation);
            }
        });
        animator.start();
    }

    /** Cancels every running animator. */
    public static void clear() {
        for (Animator animator : new ArrayList<Animator>(RUNNING)) {
            animator.cancel();
        }
        RUNNING.clear();
    }
}
