/*
 * EditText fixed at construction to number input with a length filter of CODE_LENGTH characters;
 * getEditNumber returns the text with surrounding whitespace removed.
 */
package com.jalrodex.ieltstone.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：只能输入数字，最多4位。
 */
public class VerificationCodeEditText extends EditText {

	private static final int CODE_LENGTH = 4;

	public VerificationCodeEditText(Context context) {
		this(context, null);
	}

	public VerificationCodeEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// Replaces any filters set earlier, such as a maxLength from the layout.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
	}

	/** 返回已输入的验证码 */
	public String getEditNumber() {
		// Nothing sets a minimum length, so the result can be shorter than CODE_LENGTH or empty.
		return getText().toString().trim();
	}
}
