/*
 * Moves a view while resizing it: moveViewWithScale animates the model's view from its from
 * position and size to its to position and size, and reports to the model's listener.
 */
package com.prisator.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view from one position and size to another over 500 ms. MoveViewModel collects the
 * view, both sizes, both positions and an optional listener, and moveViewWithScale reads them on
 * every frame, so the model must be filled before the call.
 */
public class AnimationUtils {

    public static class MoveViewModel {
        private View v;
        private int fromWidth, fromHeight, toWidth, toHeight;
        private int fromX, fromY, toX, toY;
        private Animation.AnimationListener animationListener;

        public void setV(View v) {
            this.v = v;
        }

        public void setFromWidthHeight(int width, int height) {
            fromWidth = width;
            fromHeight = height;
        }

        public void setToWidthHeight(int width, int height) {
            toWidth = width;
            toHeight = height;
        }

        public void setFromAndXY(int x, int y) {
            fromX = x;
            fromY = y;
        }

        public void setToXAndY(int x, int y) {
            toX = x;
            toY = y;
        }

        public void setAnimationListener(Animation.AnimationListener animationListener) {
            this.animationListener = animationListener;
        }
    }

    /**
     * Each frame interpolates size and position linearly in the animation's progress t, which runs
     * from 0 to 1; for fromWidth 100, toWidth 300 and t 0.5 the width becomes 200. The view must
     * already have layout params, since they are read and reassigned on every frame.
     */
    public static void moveViewWithScale(final MoveViewModel m) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                ViewGroup.LayoutParams params = m.v.getLayoutParams();
                params.width = Math.round(m.fromWidth + (m.toWidth - m.fromWidth) * t);
                params.height = Math.round(m.fromHeight + (m.toHeight - m.fromHeight) * t);
                m.v.setX(m.fromX + (m.toX - m.fromX) * t);
                m.v.setY(m.fromY + (m.toY - m.fromY) * t);
                // Reassigning the params makes the view lay out again at the new size; changing
                // their fields alone would not.
                m.v.setLayoutParams(params);
            }
        };
        animation.setDuration(500);
        animation.setAnimationListener(m.animationListener);
        m.v.startAnimation(animation);
    }
}
