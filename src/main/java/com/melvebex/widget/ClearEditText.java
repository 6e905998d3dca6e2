/*
 * Shows its clear drawable in the right compound slot only while the field is focused and
 * non-empty. That state is re-checked on each text change and focus change. A touch released
 * inside the icon's width at the right edge, while the icon shows, empties the text, and the
 * watcher then hides the icon again.
 */
package com.melvebex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon on the right (the layout's drawableRight, or the system clear icon). The icon
 * shows while the field has focus and text; tapping it clears the text.
 */
public class ClearEditText extends EditText {
	/**
	 * Held apart from the compound slot so it survives being hidden; its bounds define the tap
	 * area.
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right slot, in left, top, right, bottom order.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
			// setCompoundDrawables needs bounds; 1.5 times the text size gives 48 px for 32 px
			// text.
			int size = (int) (getTextSize() * 1.5f);
			clearDrawable.setBounds(0, 0, size, size);
		}
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only when the icon shows, and the event still goes to super so normal cursor
		// handling runs.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// For a 600 px view with 20 px right padding and a 48 px icon, x from 532 to 580
			// clears the text.
			if (event.getX() >= right - clearDrawable.getBounds().width() && event.getX() <= right) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Swaps only the right slot and keeps the other three.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}
}
