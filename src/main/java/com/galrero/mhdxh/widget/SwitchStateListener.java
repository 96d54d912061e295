package com.galrero.mhdxh.widget;

/**
 * Steps of a thumb drag on a SwitchButton.
 */
interface SwitchStateListener {
    void onDragStart();

    void onDragMove(int distance);

    boolean isThumbInside();

    void onDragEnd();
}
