/*
 * Runs short view animations that change a view's real layout bounds frame by frame rather than
 * only how it is drawn. Each method first snapshots the view's current geometry, then builds an
 * anonymous Animation whose applyTransformation moves from that snapshot toward a target and whose
 * willChangeBounds returns true. The two collapse variants shrink one view, either to a height or
 * into a rectangle. animationHeight slides two views down by the first view's height; half a
 * second after that ends, animationHeight2 slides them back up and snaps both to the bounds saved
 * before the first slide.
 */
package com.dradevik.user.custom.pull.scrollview;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimUtil {

    /**
     * Shrinks the view's layout height from its measured height to minHeight over 200 ms by
     * rewriting the layout params and requesting layout on each frame. For example, measured
     * height 300 and minHeight 100 give offset 200, so at interpolatedTime 0.5 the height becomes
     * 300 - 100 = 200.
     */
    public static void collapse(final View view, final int minHeight) {
        final int initialHeight = view.getMeasuredHeight();
        final int offset = initialHeight - minHeight;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame assigns minHeight directly instead of using the formula, so
                    // truncation from the int cast cannot leave the height a pixel short of the
                    // target.
                    if (interpolatedTime == 1.0f) {
                        view.getLayoutParams().height = minHeight;
                        view.requestLayout();
                    } else {
                        view.getLayoutParams().height = initialHeight - (int) (offset * interpolatedTime);
                        view.requestLayout();
                    }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 毫秒的值
        a.setDuration(200);
        view.startAnimation(a);
    }

    /**
     * Moves and shrinks the view from its current bounds into mHeaderRect over 200 ms by calling
     * layout() directly on each frame. The top is pinned to mHeaderRect.top from the first frame,
     * and the bottom rises by the full height difference. Half the width difference is taken off
     * each side, so the view stays centred horizontally. For example, a width of 400 shrinking to
     * 200 moves left in by 50 and right in by 50 at interpolatedTime 0.5. The last frame lays the
     * view out exactly at mHeaderRect.
     */
    public static void collapse(final View view, final Rect mHeaderRect){
        final int initialHeight = view.getHeight();
        final int initialWidth = view.getWidth();
        final int offsetHeight = initialHeight - mHeaderRect.height();
        final int offsetWidth = initialWidth - mHeaderRect.width();

        final int initLeft = view.getLeft();
        final int initRight = view.getRight();
        final int initBottom = view.getBottom();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.d("wave","interpolatedTime ----->" + interpolatedTime);
                if (interpolatedTime == 1.0f) {
                    view.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right, mHeaderRect.bottom);
                } else {
                    int left = (int)(initLeft + offsetWidth * interpolatedTime / 2f);
                    int right = (int)(initRight - offsetWidth * interpolatedTime / 2f);
                    int bottom = (int)(initBottom - offsetHeight * interpolatedTime);
                    view.layout(left,mHeaderRect.top,right,bottom);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 毫秒的值
        a.setDuration(200);
        view.startAnimation(a);
    }

    /**
     * Slides view and view2 down together by view's own height over 100 ms, keeping their left and
     * right edges fixed. For example, if view is 80 high, each view's top and bottom shift down by
     * 40 at interpolatedTime 0.5. The starting bounds of both views are saved in rectV1 and rectV2
     * before any frame runs, so the return trip can restore them.
     */
    public static void animationHeight(final View view, final View view2){
        final int initialHeight = view.getHeight();

        final int initLeft = view.getLeft();
        final int initTop = view.getTop();
        final int initRight = view.getRight();
        final int initBottom = view.getBottom();

        final int initLeft2 = view2.getLeft();
        final int initTop2 = view2.getTop();
        final int initRight2 = view2.getRight();
        final int initBottom2 = view2.getBottom();

        final Rect rectV1 = new Rect(initLeft,initTop,initRight,initBottom);
        final Rect rectV2 = new Rect(initLeft2,initTop2,initRight2,initBottom2);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.d("wave","interpolatedTime ----->" + interpolatedTime);
                // The final frame is skipped, so the views stay where the last intermediate frame
                // placed them.
                if (interpolatedTime != 1.0f) {
                    int left = initLeft;
                    int top = (int)(initTop + initialHeight * interpolatedTime);
                    int right = initRight;
                    int bottom = (int)(initBottom + initialHeight * interpolatedTime);

                    int left2 = initLeft2;
                    int top2 = (int)(initTop2 + initialHeight * interpolatedTime);
                    int right2 = initRight2;
                    int bottom2 = (int)(initBottom2 + initialHeight * interpolatedTime);

                    view.layout(left,top,right,bottom);
                    view2.layout(left2,top2,right2,bottom2);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 毫秒的值
        a.setDuration(100);
        view.startAnimation(a);
        // When the slide ends, the reverse animation is posted through view's message queue 500 ms
        // later, carrying the saved rectangles so the return lands on the pre-slide bounds.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationHeight2(view,view2,rectV1,rectV2);
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Slides both views up by view's current height over 300 ms, starting from wherever they now
     * sit. On the last frame, view is laid out at mRectV1 and view2 at mRect2. The animation is
     * attached to view2.
     */
    public static void animationHeight2(final View view, final View view2,final Rect mRectV1,final Rect mRect2){

        final int initialHeight = view.getHeight();

        final int initLeft = view.getLeft();
        final int initTop = view.getTop();
        final int initRight = view.getRight();
        final int initBottom = view.getBottom();

        final int initLeft2 = view2.getLeft();
        final int initTop2 = view2.getTop();
        final int initRight2 = view2.getRight();
        final int initBottom2 = view2.getBottom();

        Animation b = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.d("wave","interpolatedTime ----->" + interpolatedTime);
                if (interpolatedTime == 1.0f) {
                    view.layout(mRectV1.left,mRectV1.top,mRectV1.right,mRectV1.bottom);
                    view2.layout(mRect2.left,mRect2.top,mRect2.right,mRect2.bottom);
                }else{
                    int left = initLeft;
                    int top = (int)(initTop - initialHeight * interpolatedTime);
                    int right = initRight;
                    int bottom = (int)(initBottom - initialHeight * interpolatedTime);

                    int left2 = initLeft2;
                    int top2 = (int)(initTop2 - initialHeight * interpolatedTime);
                    int right2 = initRight2;
                    int bottom2 = (int)(initBottom2 - initialHeight * interpolatedTime);

                    view.layout(left,top,right,bottom);
                    view2.layout(left2,top2,right2,bottom2);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 毫秒的值
        b.setDuration(300);
        view2.setAnimation(b);
    }

}
