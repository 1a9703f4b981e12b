/*
 * Base activity for screens with a search box, where both the keyboard's search action and a Done
 * button pass the trimmed, lower-cased query to performSearch. performSearch does nothing here and
 * is meant to be overridden. Subclasses must call initSearchViews after setting a layout holding
 * these views, since onResume clears the search field's focus and would otherwise fail on a null
 * field.
 */
package com.evdefen.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.galnelor.children.R;

public class MenuBaseActivity extends BaseActivity implements
		TextView.OnEditorActionListener, View.OnClickListener {

	private EditText mEditSearch = null;
	private Button mBtnDone = null;

	protected InputMethodManager mInputMethodManager = null;

	/** container of the search controls */
	protected View mSearchBox = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	protected void initSearchViews() {
		mSearchBox = findViewById(R.id.search_box);
		mBtnDone = (Button) findViewById(R.id.btnDone);
		mEditSearch = (EditText) findViewById(R.id.editSearch);
		mEditSearch.setOnEditorActionListener(this);
		mBtnDone.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEditSearch.clearFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnDone:
			String searchString = mEditSearch.getText().toString().trim()
					.toLowerCase();
			// Empty or whitespace-only input does nothing and leaves the keyboard open.
			if (searchString.length() != 0) {
				mInputMethodManager.hideSoftInputFromWindow(mEditSearch
						.getWindowToken(), 0);
				performSearch(searchString);
			}
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isHandled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchString = mEditSearch.getText().toString().trim()
					.toLowerCase();
			if (searchString.length() != 0) {
				mInputMethodManager.hideSoftInputFromWindow(mEditSearch
						.getWindowToken(), 0);
				performSearch(searchString);
			}
			// The search action counts as handled even for an empty query, so the keyboard does
			// nothing more with it.
			isHandled = true;
		}
		return isHandled;
	}

	/**
	 * Receives a non-empty, trimmed, lower-case query once the keyboard has been hidden.
	 */
	protected void performSearch(String searchString) {

	}

}
