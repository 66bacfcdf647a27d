/*
 * Static 200 ms animations for a FAB and its sub-menu views, which slide by their own height.
 */
package com.brivonix.gbigama;

import android.view.View;

/**
 * Animasi tombol FAB dan sub-menunya.
 */
public class ViewAnimation {
    public static void initShowOut(View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }

    public static void showIn(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        v.animate().setDuration(200).translationY(0).alpha(1f).start();
    }

    public static void showOut(View v) {
        // GONE is set in the end action, so the view stays visible while it slides down and fades
        // out.
        v.animate().setDuration(200).translationY(v.getHeight()).alpha(0f)
                .withEndAction(() -> v.setVisibility(View.GONE)).start();
    }

    /**
     * Rotates to 135° when rotate is true and back to 0° when false, then returns the flag for the
     * caller to keep as state.
     */
    public static boolean rotateFab(View v, boolean rotate) {
        v.animate().setDuration(200).rotation(rotate ? 135f : 0f).start();
        return rotate;
    }
}
