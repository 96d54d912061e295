package com.galrero.mhdxh.dslv;

/**
 * Told where a dragged row was dropped: it moves from position from to position to, counted after
 * its removal.
 */
public interface DropListener {
    void drop(int from, int to);
}
