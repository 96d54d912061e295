package com.galrero.mhdxh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.galrero.market.tools.ColorPalette;

/**
 * An on/off switch drawn as a rounded track with a round thumb: right and coloured when checked,
 * left and grey when not. A tap toggles it; the thumb can also be dragged and snaps to the side
 * it is nearer to when released.
 */
public class SwitchButton extends CompoundButton {
    boolean isDragging;
    RectF thumbRect = new RectF();
    RectF trackRect = new RectF();

    private SwitchStateListener dragListener = new SwitchTouchListener(this);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float lastX;
    private boolean moved;
    private int touchSlop;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect.set(0, 0, w, h);
        placeThumb();
    }

    /** Puts the thumb against the end that matches the checked state. */
    private void placeThumb() {
        float size = trackRect.height();
        float left = isChecked() ? trackRect.right - size : trackRect.left;
        thumbRect.set(left, trackRect.top, left + size, trackRect.bottom);
    }

    /** Moves the thumb sideways, keeping it within the track. */
    void moveThumb(int distance) {
        float dx = distance;
        if (thumbRect.left + dx < trackRect.left) {
            dx = trackRect.left - thumbRect.left;
        }
        if (thumbRect.right + dx > trackRect.right) {
            dx = trackRect.right - thumbRect.right;
        }
        thumbRect.offset(dx, 0);
    }

    /** Checked when the thumb's centre is right of the track's centre. */
    boolean getStatusBasedOnPos() {
        return thumbRect.centerX() > trackRect.centerX();
    }

    /** Sets the state, telling the listener on a change, and puts the thumb at its end. */
    void setCheckedInClass(boolean checked) {
        setChecked(checked);
        placeThumb();
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Also called from CompoundButton's constructor, before the rects exist.
        if (!isDragging && thumbRect != null) {
            placeThumb();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            moved = false;
            dragListener.onDragStart();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - downX) > touchSlop) {
                moved = true;
            }
            if (moved) {
                dragListener.onDragMove((int) (event.getX() - lastX));
                lastX = event.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
            // A tap leaves the thumb resting at its end; it is sent to the other end first.
            if (!moved && !dragListener.isThumbInside()) {
                moveThumb(isChecked() ? -(int) trackRect.width() : (int) trackRect.width());
            }
            dragListener.onDragEnd();
            break;
        case MotionEvent.ACTION_CANCEL:
            dragListener.onDragEnd();
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn a little thinner than the thumb.
        float inset = trackRect.height() / 6;
        RectF track = new RectF(trackRect.left, trackRect.top + inset, trackRect.right, trackRect.bottom - inset);
        float radius = track.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getStatusBasedOnPos() ? ColorPalette.COLOR_SAFFRON : ColorPalette.COLOR_SILVER);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ColorPalette.COLOR_WHITE_SMOKE);
        canvas.drawOval(thumbRect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorPalette.COLOR_GRAY);
        canvas.drawOval(thumbRect, paint);
    }
}
