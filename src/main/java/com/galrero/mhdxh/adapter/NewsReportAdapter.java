/*
 * Supplies news headline rows in one of two looks fixed at construction. With showPoint true each
 * row shows a point icon and removes the arrow; otherwise it shows the arrow and removes the
 * point. Rows are inflated once and reused through a NewsReportHolder tag, and only the title text
 * changes per position.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.model.NewsItem;

import java.util.List;

public final class NewsReportAdapter extends BaseAdapter {
	/**
	 * Public and read by position, with elements cast to NewsItem in getView.
	 */
	public List items;
	private Context context;
	// 根据是否是焦点新闻，显示不同View
	private boolean showPoint;

	/**
	 * focusNews fixes the mode for all rows of this adapter.
	 */
	public NewsReportAdapter(Context context, List items, boolean focusNews) {
		this.items = items;
		this.context = context;
		this.showPoint = focusNews;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		NewsReportHolder holder;

		// when first time to inflate it
		if (convertView == null) {
			holder = new NewsReportHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_report_list_item, null);
			holder.headView = (TextView) convertView.findViewById(R.id.news_report_head);
			holder.pointView = (ImageView) convertView.findViewById(R.id.news_report_point);
			holder.navArrowView = (ImageView) convertView.findViewById(R.id.img_nav_right);
			convertView.setTag(holder);
		} else {
			// have inflated, so we can reuse the allocated views
			holder = (NewsReportHolder) convertView.getTag();
		}

		// Visibility is set on every bind because a reused row keeps what was set before. GONE
		// takes the hidden icon out of the layout, unlike INVISIBLE.
		if (showPoint) {
			holder.pointView.setVisibility(View.VISIBLE);
			holder.navArrowView.setVisibility(View.GONE);
		} else {
			holder.pointView.setVisibility(View.GONE);
			holder.navArrowView.setVisibility(View.VISIBLE);
		}
		holder.headView.setText(((NewsItem) items.get(position)).title);
		return convertView;
	}

}
