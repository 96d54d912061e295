package com.galrero.mhdxh.model;

/**
 * One news or message entry. id is passed on as the "news_id" extra; time reads
 * "yyyy-MM-dd HH:mm".
 */
public class NewsItem {
	public String id;
	public String title;
	public String time;
}
