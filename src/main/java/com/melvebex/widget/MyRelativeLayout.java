/*
 * Forwards each onSizeChanged, after the superclass handles it, to one optional listener with the
 * new and old sizes. Setting a listener replaces the previous one, and null stops the reports.
 */
package com.melvebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports size changes, so a screen can tell when the soft keyboard opens or closes.
 */
public class MyRelativeLayout extends RelativeLayout {
	private OnSizeChangedListener onSizeChangedListener;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		onSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			// On the first layout the old sizes are 0, which any height comparison must allow for.
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
