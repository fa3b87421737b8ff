// Stand-in for the swipe-layout library (ru.rambler.libs.swipe_layout), which no registry serves.
// A plain FrameLayout: children with android:layout_gravity start/left or end/right are the side
// views, the last child is the surface drawn over them. A horizontal drag moves the surface to
// uncover a side view; on release it settles open (past half the side view) or closed.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose top view can be swiped sideways to uncover the views beneath it.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX, downY, startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Widest side view on the given side (Gravity.LEFT or Gravity.RIGHT). */
    private int sideWidth(int side) {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                width = Math.max(width, child.getWidth());
            }
        }
        return width;
    }

    private void setOffset(float offset) {
        surface().setTranslationX(Math.max(-sideWidth(Gravity.RIGHT), Math.min(sideWidth(Gravity.LEFT), offset)));
    }

    /** Starts a drag once the finger has moved sideways past the touch slop. */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (surface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface().getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (surface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface().getTranslationX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    setOffset(startOffset + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float offset = surface().getTranslationX();
                    int left = sideWidth(Gravity.LEFT);
                    int right = sideWidth(Gravity.RIGHT);
                    setOffset(offset > 0 ? (offset > left / 2f ? left : 0) : (-offset > right / 2f ? -right : 0));
                    dragging = false;
                }
                return true;
            default:
                return true;
        }
    }
}
