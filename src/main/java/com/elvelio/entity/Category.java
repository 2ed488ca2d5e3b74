/*
 * Serializable category row: a row id, a category number stored as cid, its name and a language
 * code, filled by the database reads and written back by addCategory.
 */
package com.elvelio.entity;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int cid;
	private String dsc_category;
	private String lang;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return this.cid;
	}

	public void setCategoryId(int cid) {
		this.cid = cid;
	}

	public String getCategoryName() {
		return this.dsc_category;
	}

	public void setCategoryName(String dsc_category) {
		this.dsc_category = dsc_category;
	}

	public String getLang() {
		return this.lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
