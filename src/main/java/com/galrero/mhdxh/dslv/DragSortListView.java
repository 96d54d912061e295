package com.galrero.mhdxh.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huatongby.mhdxh.R;

/**
 * A list whose rows can be reordered and removed. Pressing a row's drag_handle lifts the row: a
 * float view of it follows the finger while the rows in between step aside, and on release it
 * slides into its new place and the drop listener is told. A click on a row's click_delete view
 * slides the row out and tells the remove listener. Positions given to the listeners are adapter
 * positions; the listeners change the adapter themselves.
 */
public class DragSortListView extends ListView {
    private static final int SLIDE_DURATION = 150;

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled;
    private FloatViewManager floatViewManager;

    private View floatView;
    private int floatTop;
    private int touchOffset;
    private int itemHeight;
    private int srcPos = -1;
    private int dstPos = -1;
    private int removePos = -1;
    private boolean animating;
    private Point dragPoint = new Point();
    private Rect hitRect = new Rect();

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatViewManager = new FloatViewBuilder(this);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (animating) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removePos = -1;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (dragEnabled && hits(row, R.id.drag_handle, x, y) && startDrag(position, row, y)) {
                    return true;
                }
                if (removeListener != null && hits(row, R.id.click_delete, x, y)) {
                    removePos = position;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (animating) {
            return true;
        }
        if (floatView != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat((int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The row goes back where it came from.
                dstPos = srcPos;
                drop();
                break;
            }
            return true;
        }
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && removePos != -1) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position == removePos) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (hits(row, R.id.click_delete, x, y)) {
                    new RemoveAnimator(row, position - getHeaderViewsCount()).start();
                }
            }
            removePos = -1;
        }
        return handled;
    }

    /** Whether (x, y) lies on the row's visible view with that id. */
    private boolean hits(View row, int id, int x, int y) {
        View view = row.findViewById(id);
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.getDrawingRect(hitRect);
        offsetDescendantRectToMyCoords(view, hitRect);
        return hitRect.contains(x, y);
    }

    private boolean startDrag(int position, View row, int y) {
        int adapterPos = position - getHeaderViewsCount();
        View view = floatViewManager.createFloatView(adapterPos);
        if (view == null) {
            return false;
        }
        view.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, row.getWidth(), row.getHeight());
        floatView = view;
        itemHeight = row.getHeight();
        floatTop = row.getTop();
        touchOffset = y - row.getTop();
        srcPos = adapterPos;
        dstPos = adapterPos;
        updateRows();
        invalidate();
        return true;
    }

    /**
     * Moves the float view with the finger and picks the drop position from its middle. Near the
     * top or bottom edge the list scrolls on.
     */
    private void moveFloat(int y) {
        floatTop = Math.max(0, Math.min(y - touchOffset, getHeight() - itemHeight));
        dragPoint.set(0, floatTop);
        floatViewManager.onDragPoint(dragPoint);

        int middle = floatTop + itemHeight / 2;
        int index = getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            // Layout positions, not the shifted ones drawn.
            if (middle < getChildAt(i).getBottom()) {
                index = i;
                break;
            }
        }
        int count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        dstPos = Math.max(0, Math.min(getFirstVisiblePosition() + index - getHeaderViewsCount(), count - 1));

        if (floatTop < itemHeight / 2) {
            smoothScrollBy(-itemHeight / 2, 50);
        } else if (floatTop + itemHeight > getHeight() - itemHeight / 2) {
            smoothScrollBy(itemHeight / 2, 50);
        }
        updateRows();
        invalidate();
    }

    /**
     * Hides the dragged row and shifts the rows between it and the drop position by one row
     * height; with no drag every row is shown in place.
     */
    private void updateRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = getFirstVisiblePosition() + i - getHeaderViewsCount();
            float shift = 0;
            if (floatView != null) {
                if (srcPos < dstPos && pos > srcPos && pos <= dstPos) {
                    shift = -itemHeight;
                } else if (dstPos < srcPos && pos >= dstPos && pos < srcPos) {
                    shift = itemHeight;
                }
            }
            child.setTranslationY(shift);
            child.setVisibility(floatView != null && pos == srcPos ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Slides the float view onto the drop position's row. */
    private void drop() {
        int targetTop = floatTop;
        View target = getChildAt(dstPos + getHeaderViewsCount() - getFirstVisiblePosition());
        if (target != null) {
            targetTop = target.getTop();
        }
        new DropAnimator(floatTop, targetTop).start();
    }

    private void finishDrop() {
        View view = floatView;
        floatView = null;
        floatViewManager.releaseFloatView(view);
        int from = srcPos;
        int to = dstPos;
        srcPos = -1;
        dstPos = -1;
        updateRows();
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows may still be hidden or shifted from an earlier drag.
        updateRows();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    private final class DropAnimator extends SlideAnimator {
        private int fromTop;
        private int toTop;

        DropAnimator(int fromTop, int toTop) {
            super(DragSortListView.this, SLIDE_DURATION);
            this.fromTop = fromTop;
            this.toTop = toTop;
        }

        @Override
        public void onStart() {
            animating = true;
        }

        @Override
        public void onStep(float f) {
            floatTop = (int) (fromTop + (toTop - fromTop) * f);
            invalidate();
        }

        @Override
        public void onEnd() {
            animating = false;
            finishDrop();
        }
    }

    /** Slides the row out to the right, then tells the remove listener. */
    private final class RemoveAnimator extends SlideAnimator {
        private View row;
        private int which;

        RemoveAnimator(View row, int which) {
            super(DragSortListView.this, SLIDE_DURATION);
            this.row = row;
            this.which = which;
        }

        @Override
        public void onStart() {
            animating = true;
        }

        @Override
        public void onStep(float f) {
            row.setTranslationX(row.getWidth() * f);
        }

        @Override
        public void onEnd() {
            animating = false;
            row.setTranslationX(0);
            removeListener.remove(which);
        }
    }
}
