package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.ScrollLayout;

/**
 * Row of dots, one per page of a ScrollLayout; the dot of the page shown is highlighted.
 */
public class PageControlView extends LinearLayout {
	private int count;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Takes the page count from the layout's children and follows its page changes. */
	public void bindScrollLayout(ScrollLayout scrollLayout) {
		count = scrollLayout.getChildCount();
		scrollLayout.setPageListener(new PageControlListenerAdapter(this));
		showPage(scrollLayout.getCurScreen());
	}

	void showPage(int current) {
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setSize(size, size);
			dot.setColor(i == current ? ColorPalette.COLOR_ORANGE_LIGHT : ColorPalette.COLOR_SILVER);
			ImageView view = new ImageView(getContext());
			view.setImageDrawable(dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(view, params);
		}
	}
}
