package com.galrero.mhdxh.dslv;

import android.graphics.Point;
import android.view.View;

/**
 * Makes the view that follows the finger while a row is dragged.
 */
public interface FloatViewManager {
    /** Returns the floating view for the row at the position, or null to refuse the drag. */
    View createFloatView(int position);

    /** Called with the float view's top left corner each time it moves. */
    void onDragPoint(Point dragPoint);

    /** Called when the drag is over and the float view is no longer shown. */
    void releaseFloatView(View floatView);
}
