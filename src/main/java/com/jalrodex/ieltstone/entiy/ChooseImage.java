/*
 * Groups four ImageView references for answer options A to D so they travel as one object; it
 * holds the views themselves, not image data or selection state.
 */
package com.jalrodex.ieltstone.entiy;

import android.widget.ImageView;

public class ChooseImage {

	/**
	 * Option A's getter and setter are named getOptions and setOptions, with no letter suffix.
	 */
	private ImageView options;// 选项A
	private ImageView optionsB;// 选项B
	private ImageView optionsC;// 选项C
	private ImageView optionsD;// 选项D

	public ImageView getOptions() {
		return options;
	}

	public void setOptions(ImageView options) {
		this.options = options;
	}

	public ImageView getOptionsB() {
		return optionsB;
	}

	public void setOptionsB(ImageView optionsB) {
		this.optionsB = optionsB;
	}

	public ImageView getOptionsC() {
		return optionsC;
	}

	public void setOptionsC(ImageView optionsC) {
		this.optionsC = optionsC;
	}

	public ImageView getOptionsD() {
		return optionsD;
	}

	public void setOptionsD(ImageView optionsD) {
		this.optionsD = optionsD;
	}
}
