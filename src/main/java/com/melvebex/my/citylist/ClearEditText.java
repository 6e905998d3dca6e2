package com.melvebex.my.citylist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The city filter box: an EditText with a clear icon.
 */
public class ClearEditText extends com.melvebex.widget.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
