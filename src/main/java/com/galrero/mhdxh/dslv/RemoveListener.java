package com.galrero.mhdxh.dslv;

/**
 * Told that the row at position which was removed with its delete button.
 */
public interface RemoveListener {
    void remove(int which);
}
