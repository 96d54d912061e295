/*
 * Drives a timed slide on a DragSortListView by posting itself to the list each frame: start
 * records the time and calls onStart, each run maps elapsed time to an eased value for onStep, and
 * the end calls onStep(1) then onEnd.
 */
package com.galrero.mhdxh.dslv;

import android.os.SystemClock;

class SlideAnimator implements Runnable {
    final DragSortListView listView;
    boolean stopped;
    protected long startTime;

    private float duration; // Duration of slide in millis.
    private float easeInCoeff;
    private float easeOutCoeff;
    private float easeFraction;
    private float middleSlope;
    private float middleOffset;

    public SlideAnimator(DragSortListView dslv, int duration) {
        listView = dslv;

        // Fraction of the duration used for easing in and out.
        easeFraction = 0.50f;

        this.duration = duration;
        // With easeFraction 0.5 the coefficient is 2, so the curve is 2t² below t=0.5 and
        // 1-2(t-1)² after: t=0.25 gives 0.125, t=0.5 gives 0.5 and t=0.75 gives 0.875.
        easeOutCoeff = 1f / (easeFraction * 2f * (1f - easeFraction));
        easeInCoeff = easeOutCoeff;
        middleOffset = easeFraction / (2f * (easeFraction - 1f));
        middleSlope = 1f / (1f - easeFraction);
    }

    public void onStart() {
    }

    public void onStep(float f) {
    }

    public void onEnd() {
    }

    public final void start() {
        startTime = SystemClock.uptimeMillis();
        stopped = false;
        onStart();
        listView.post(this);
    }

    public void run() {
        // Once stopped is set, the next run posts nothing and onEnd is never called.
        if (!stopped) {
            float fraction = (SystemClock.uptimeMillis() - startTime) / duration;
            if (fraction >= 1f) {
                onStep(1f);
                onEnd();
                return;
            }

            float f;
            if (fraction < easeFraction) {
            	f = easeInCoeff * fraction * fraction;
            } else if (fraction < 1f - easeFraction) {
            	f = middleOffset + middleSlope * fraction;
            } else {
            	f = 1f - easeOutCoeff * (fraction -= 1f) * fraction;
            }

            onStep(f);

            listView.post(this);
        }
    }
}
