package com.elvelio.entity;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Field names match the image table columns read and written by DatabaseHandler.
 */
public class Image {

	private int id;
	private String text;
	private String path;
	private String date;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The stored "yyyy-MM-dd HH:mm:ss" date relative to now, e.g. "5 minutes ago"; a date that
	 * does not parse is shown as stored.
	 */
	public String getRelativeDateString() {
		try {
			long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(this.date).getTime();
			return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
		} catch (ParseException e) {
			return this.date;
		}
	}
}
