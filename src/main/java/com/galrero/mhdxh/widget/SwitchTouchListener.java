/*
 * Adapts drag callbacks to a SwitchButton. A drag start sets isDragging, each move shifts the
 * thumb and requests a redraw, and the drag end commits the checked state from the thumb position
 * before clearing the flag.
 */
package com.galrero.mhdxh.widget;

final class SwitchTouchListener implements com.galrero.mhdxh.widget.SwitchStateListener {
    final SwitchButton button;

    SwitchTouchListener(SwitchButton switchButton) {
        this.button = switchButton;
    }

    @Override
    public final void onDragStart() {
        button.isDragging = true;
    }

    @Override
    public final void onDragMove(int distance) {
        button.moveThumb(distance);
        button.postInvalidate();
    }

    @Override
    public final boolean isThumbInside() {
        // The comparisons are strict, so a thumb touching either track edge counts as outside.
        return button.thumbRect.right < button.trackRect.right && button.thumbRect.left > button.trackRect.left;
    }

    @Override
    public final void onDragEnd() {
        boolean checked = button.getStatusBasedOnPos();
        button.setCheckedInClass(checked);

        button.isDragging = false;
    }
}
