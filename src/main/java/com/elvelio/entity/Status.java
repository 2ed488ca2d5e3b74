/*
 * Holds one status: its text, category name and id, sharing count, date and language. It is
 * Serializable so that it can travel as an Intent extra, as EditorTest passes it under "status".
 */
package com.elvelio.entity;

import android.content.Context;

import com.elvelio.app.StatusForAll;

import java.io.Serializable;

/**
 * Field names match the API's JSON keys and the favorite table columns read and written by
 * DatabaseHandler.
 */
public class Status implements Serializable {
	/**
	 * A fixed version id keeps an instance written by one build readable by the next while the
	 * fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String text;
	/**
	 * dsc_category and category keep the stored spelling; the accessors expose them as category
	 * name and category id.
	 */
	private String dsc_category;
	private int category;
	private int hits;
	private String date;
	private String lang;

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

	public String getCategoryName() {
		return this.dsc_category;
	}

	public void setCategoryName(String dsc_category) {
		this.dsc_category = dsc_category;
	}

	public int getCategoryId() {
		return this.category;
	}

	public void setCategoryId(int category) {
		this.category = category;
	}

	public int getHits() {
		return this.hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLang() {
		return this.lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getSharingText(Context context) {
		return StatusForAll.getSharingString(getText());
	}
}
