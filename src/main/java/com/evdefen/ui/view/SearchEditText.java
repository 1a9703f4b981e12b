/*
 * Combines an inflated edit text and a clear icon into one layout: typing toggles the icon through
 * the TextWatcher callbacks, and tapping the icon empties the field and reopens the keyboard. A
 * back press while the keyboard is up drops focus. The constructor registers the instance as both
 * text watcher and click listener.
 */
package com.evdefen.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.galnelor.children.R;

/*
 * This view contains custom edit text view and clear button-x.
 * Clear button-x used to clear edit text area.
 * */
public class SearchEditText extends LinearLayout implements View.OnClickListener, TextWatcher {

	/**
	 * Being static, it holds the edit text of the most recently constructed instance, and other
	 * classes can reach it without a view reference.
	 */
	public static EditText mEditSearch = null;

	private ImageView mClearIcon = null;
	private InputMethodManager mInputMethodManager = null;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.search_edit_view_layout, this, true);

		mClearIcon = (ImageView) findViewById(R.id.search_clear_btn);

		mEditSearch = (EditText) findViewById(R.id.editSearch);
		mEditSearch.addTextChangedListener(this);

		mClearIcon.setOnClickListener(this);

		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	
	public SearchEditText(Context context) {
		this(context, null);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_clear_btn:
			// Emptying the text fires onTextChanged, which hides the icon again.
			mEditSearch.setText("");
			mEditSearch.requestFocus();
			// Focus is requested first because the input method attaches to the focused view.
			mInputMethodManager.showSoftInput(mEditSearch, 0);
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		boolean editTextValid = !TextUtils.isEmpty(mEditSearch.getText());
		// INVISIBLE rather than GONE keeps the icon's space, so the field does not resize as text
		// appears or vanishes.
		mClearIcon.setVisibility((editTextValid) ? View.VISIBLE : View.INVISIBLE);

	}

	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
		// Both branches pass the event on, so the default back handling still runs after focus is
		// dropped.
		if (mInputMethodManager.isActive() && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mEditSearch.clearFocus();
			return super.dispatchKeyEventPreIme(keyEvent);
		} else {
			return super.dispatchKeyEventPreIme(keyEvent);
		}
	}

}
