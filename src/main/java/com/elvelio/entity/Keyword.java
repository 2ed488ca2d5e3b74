package com.elvelio.entity;

/**
 * Field names match the API's JSON keys.
 */
public class Keyword {
	private String keyword;

	public String getKeywordName() {
		return this.keyword;
	}
}
