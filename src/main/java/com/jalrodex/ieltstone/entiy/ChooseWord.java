/*
 * Holds the text of a single choice in one field, with plain accessors.
 */
package com.jalrodex.ieltstone.entiy;

/**
 * 选择题的一个选项
 */
public class ChooseWord {
	private String options;

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
