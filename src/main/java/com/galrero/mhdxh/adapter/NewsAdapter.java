/*
 * Fills news list rows from NewsItem entries with a cleaned headline and a short time label. The
 * title has its ASCII spaces stripped, its full-width characters folded to half-width, and any
 * leading bracketed tag cut off. The time shows its last five characters when it falls on today
 * and 昨天 when it falls on yesterday. Otherwise it shows the last five characters of its day part.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.model.NewsItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class NewsAdapter extends BaseAdapter {
	public List items;
	private Context context;

	public NewsAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Swaps the list only; the list redraws after the caller invokes notifyDataSetChanged.
	 */
	public final void setItems(List items) {
		this.items = items;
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
		NewsHolder holder;

		// when first time to inflate it
		if (convertView == null) {
			holder = new NewsHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_list_item, null);
			holder.headView = (TextView) convertView.findViewById(R.id.news_report_head);
			holder.timeView = (TextView) convertView.findViewById(R.id.news_report_time);
			convertView.setTag(holder);
		} else {
			// have inflated, so we can reuse the allocated views
			holder = (NewsHolder) convertView.getTag();
		}
		// 标题栏
		String newsContent = ((NewsItem) items.get(position)).title;
		// Only ASCII spaces are removed here; the loop below turns full-width spaces into ASCII
		// spaces and keeps them.
		newsContent = newsContent.replace(" ", "");
		String shownTitle = "";
		if (newsContent != null && !newsContent.isEmpty()) {
			char[] c = newsContent.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					// 特殊处理全角空格
					c[i] = (char) 32;
					continue;
				}
				// 全角字符（除空格）根据关系进行转换
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			shownTitle = new String(c);
		}

		// If the title has 〗 (checked first) or 】, only the converted text after its first
		// occurrence is shown. The conversion keeps every index in place.
		if(newsContent.contains("〗")){
			int index = newsContent.indexOf("〗");
			shownTitle = shownTitle.substring(index+1,shownTitle.length());
		}else if(newsContent.contains("】")){
			int index = newsContent.indexOf("】");
			shownTitle = shownTitle.substring(index+1,shownTitle.length());
		}

		holder.headView.setText(shownTitle);

		// 新闻发布的日期
		String date = ((NewsItem) items.get(position)).time;
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Yesterday is now minus exactly 24 hours, formatted as yyyy-MM-dd like today.
		calendar.setTime(new Date(calendar.getTime().getTime() - 24 * 60 * 60 * 1000));
		String yesterday = dayFormat.format(calendar.getTime());
		String today = dayFormat.format(Calendar.getInstance().getTime());
		String showDate = "";
		// The time must be empty or at least six characters long, or substring throws. A
		// yyyy-MM-dd HH:mm value loses its last six characters and leaves the day. An empty time
		// matches neither day, and the last branch leaves it empty.
		if (date.length() > 0) {
			showDate = date.substring(0, date.length() - 6);
		}

		if (showDate.equals(today)) { // 当天的新闻只显示时间
			if (date.length() > 5) {
				// Keeps the last five characters, which is the HH:mm part for that shape.
				date = date.substring(date.length() - 5, date.length());
			}
		} else if (showDate.equals(yesterday)) { // 昨天的新闻显示"昨天"
			date = "昨天";
		} else { // 之前的新闻显示到日期(把时分秒砍掉)
			if (date.length() > 5) {
				// Keeps the last five characters of the day, so yyyy-MM-dd shows as MM-dd.
				date = showDate.substring(showDate.length() - 5, showDate.length());
			}
		}
		holder.timeView.setText(date);

		return convertView;
	}

}
