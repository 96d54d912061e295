/*
 * Touches go to a GestureDetector, whose drag and fling callbacks only add to pendingScroll and
 * request a layout; onLayout then does all the work. It moves firstLeft by the pending scroll,
 * adds adapter views on the right and left, pins the row at either end, and drops children that
 * left the screen into the recycled list. Then it places the children edge to edge from firstLeft.
 * A data change, a new adapter or setSelection makes the next layout drop every child and rebuild
 * from firstPosition. A fling runs as a Scroller driven by a Runnable reposted each frame.
 */
package com.galrero.mhdxh.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontal list: the adapter's views stand side by side and the row is dragged or flung
 * sideways. Only the views on screen exist; views that leave it are handed back to the adapter as
 * convert views. A tap on a view goes to the item click listener.
 */
public class MHSVListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /** Adapter position of the first child. */
    private int firstPosition;
    /** x of the first child's left edge; zero or less once the row is filled. */
    private int firstLeft;
    /** Distance to scroll at the next layout; positive moves the row to the left. */
    private int pendingScroll;
    /**
     * Set by setSelection and used up by the next onLayout, which starts the row at this position;
     * INVALID_POSITION means there is nothing to apply.
     */
    private int pendingSelection = INVALID_POSITION;
    private int selectedPosition = INVALID_POSITION;
    private boolean dataChanged;
    /**
     * Views taken off the row; obtainView and onMeasure pass the head as the convert view, or null
     * when the list is empty.
     */
    private LinkedList<View> recycled = new LinkedList<View>();
    private Scroller scroller;
    /**
     * Scroller x at the previous fling step, so each step adds only the change: x going from 80 to
     * 120 adds 40 to pendingScroll.
     */
    private int lastFlingX;
    private GestureDetector detector;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    private Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // Returns false once the fling ends or is forced to finish, by onDown or by onLayout
            // at either end, which stops the reposting.
            if (scroller.computeScrollOffset()) {
                pendingScroll += scroller.getCurrX() - lastFlingX;
                lastFlingX = scroller.getCurrX();
                requestLayout();
                post(this);
            }
        }
    };

    public MHSVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch catches the row; returning true lets the
                // detector see the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a drag to the left is
                // positive and moves the row left, with the same sign as pendingScroll.
                pendingScroll += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // The velocity is negated so a leftward fling gives rising x, that is, positive
                // scroll. The bounds are open because onLayout ends the fling at the row's ends.
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                post(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only x is tested; child i sits at adapter position firstPosition + i.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // A new adapter always starts at its first item.
        firstPosition = 0;
        firstLeft = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Null when nothing is selected or the selected item is off screen.
        int index = selectedPosition - firstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** Scrolls the row so the item is the first one shown, or as far as the row allows. */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        pendingSelection = position;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Without an exact height, the height is that of item 0. Its view is borrowed from the
        // recycled list and put back, so the first layout can reuse it.
        if (adapter != null && adapter.getCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View first = adapter.getView(0, recycled.poll(), this);
            measureChild(first);
            height = first.getMeasuredHeight();
            recycled.add(first);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Items keep a fixed width from their layout params; others take what they need. */
    private void measureChild(View child) {
        LayoutParams params = child.getLayoutParams();
        // Before the first layout getHeight() is 0, so the height is left unspecified.
        child.measure(params != null && params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                getHeight() > 0 ? MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // All children go to the recycled list. If the data shrank below firstPosition, the row
        // restarts at item 0.
        if (dataChanged || pendingSelection != INVALID_POSITION) {
            // Rebuilt from the first position kept, or from the item to select.
            recycleAll();
            if (pendingSelection != INVALID_POSITION) {
                firstPosition = pendingSelection;
                firstLeft = 0;
                pendingSelection = INVALID_POSITION;
            }
            if (firstPosition >= count) {
                firstPosition = 0;
                firstLeft = 0;
            }
            dataChanged = false;
        }
        if (count == 0) {
            return;
        }
        int width = right - left;
        // With firstLeft -20 and pendingScroll 30, firstLeft becomes -50 and the row moves 30
        // pixels left.
        firstLeft -= pendingScroll;
        pendingScroll = 0;

        fillRight(width, count);
        fillLeft();
        // The last item stops at the right edge and the first at the left edge; a fling ends
        // at either.
        boolean atEnd = false;
        int end = childrenRight();
        // Example: width 300, last item shown, children ending at 260. firstLeft grows by 40 and
        // fillLeft fills the gap this opens. A row narrower than the view is then pinned by the
        // next check to the left edge.
        if (firstPosition + getChildCount() == count && end < width) {
            firstLeft += width - end;
            fillLeft();
            atEnd = true;
        }
        if (firstPosition == 0 && firstLeft > 0) {
            firstLeft = 0;
            fillRight(width, count);
            atEnd = true;
        }
        if (atEnd) {
            scroller.forceFinished(true);
        }
        // Works from measured widths only, so it can run before the children are placed.
        removeHidden(width);

        int x = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * The x just past the last child's right edge, taken from measured widths, since the children
     * may not be placed yet.
     */
    private int childrenRight() {
        int x = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            x += getChildAt(i).getMeasuredWidth();
        }
        return x;
    }

    private View obtainView(int position) {
        View child = adapter.getView(position, recycled.poll(), this);
        // Items without params get wrap-content width and match-parent height.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        measureChild(child);
        return child;
    }

    private void fillRight(int width, int count) {
        int x = childrenRight();
        int position = firstPosition + getChildCount();
        while (x < width && position < count) {
            View child = obtainView(position);
            // Added without requesting another layout, as this runs inside onLayout.
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            x += child.getMeasuredWidth();
            position++;
        }
    }

    private void fillLeft() {
        // Each new child moves firstLeft left by its width. At position 0 a gap may remain, which
        // the left-edge check in onLayout closes.
        while (firstLeft > 0 && firstPosition > 0) {
            firstPosition--;
            View child = obtainView(firstPosition);
            addViewInLayout(child, 0, child.getLayoutParams(), true);
            firstLeft -= child.getMeasuredWidth();
        }
    }

    private void removeHidden(int width) {
        // Each loop keeps at least one child. The first drops children wholly left of 0 and
        // advances firstPosition; the second drops trailing children whose left edge is at or past
        // width.
        while (getChildCount() > 1 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
            View child = getChildAt(0);
            firstLeft += child.getMeasuredWidth();
            firstPosition++;
            removeViewInLayout(child);
            recycled.add(child);
        }
        while (getChildCount() > 1 && childrenRight() - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
            View child = getChildAt(getChildCount() - 1);
            removeViewInLayout(child);
            recycled.add(child);
        }
    }

    private void recycleAll() {
        // Views go to the recycled list before removeAllViewsInLayout detaches them, so none of
        // them is lost.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }
}
