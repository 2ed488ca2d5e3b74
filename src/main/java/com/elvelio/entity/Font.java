package com.elvelio.entity;

/**
 * A font of fonts_array: the name shown and the asset file name without ".ttf".
 */
public class Font {

	private String name;
	private String fileName;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
