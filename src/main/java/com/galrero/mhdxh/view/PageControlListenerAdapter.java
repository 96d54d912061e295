/*
 * Passes each index from the value callback to the page control's showPage.
 */
package com.galrero.mhdxh.view;

import com.galrero.market.tools.ValueCallback;

final class PageControlListenerAdapter implements ValueCallback {
	final PageControlView pageControl;

	PageControlListenerAdapter(PageControlView pageControlView) {
		this.pageControl = pageControlView;
	}

	@Override
	public final void onValue(int index) {
		// Forwards each index to the page control.
		pageControl.showPage(index);
	}
}
