/*
 * A single-line TextView that fits its text to its width. Each time the text or the width changes,
 * the size steps down one pixel at a time from the size set in the layout until the text fits or
 * half that size is reached.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text view that shrinks its text, down to half of the size set in the layout, until
 * the text fits its width.
 */
public class AutoScaleTextView extends TextView {
	/**
	 * Size in pixels from the layout; it is the upper bound, and half of it is the lower bound.
	 */
	private float maxTextSize;
	private Paint measurePaint = new Paint();

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
		setSingleLine();
	}

	private void refitText(String text, int viewWidth) {
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so nothing is fitted; onSizeChanged refits once the width
		// is known.
		if (available <= 0) {
			return;
		}
		float size = maxTextSize;
		float minSize = maxTextSize / 2;
		measurePaint.set(getPaint());
		measurePaint.setTextSize(size);
		// For example, with a maximum of 40 px the loop stops by 20 px, and text still too wide at
		// 20 px stays that size and overflows.
		while (size > minSize && measurePaint.measureText(text) > available) {
			size -= 1;
			measurePaint.setTextSize(size);
		}
		// Pixels, because getTextSize reports pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change can change the fit; a height change alone is ignored.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
