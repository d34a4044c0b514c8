/*
 * Holds one life index as four strings, abbreviation, name, level and advice text, stored and
 * returned as set with nothing derived from them.
 */
package com.brivetor.main.util;

/**
 * One life index: abbreviation, name, level and advice.
 */
public class Index {
	private String abbreviation;
	private String name;
	private String level;
	private String content;

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
