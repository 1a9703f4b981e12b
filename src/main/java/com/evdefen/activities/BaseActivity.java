package com.evdefen.activities;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Common base of the magazine screens. Subclasses get the Sherlock action bar, menu inflater,
 * action mode and support fragment manager from SherlockFragmentActivity.
 */
public class BaseActivity extends SherlockFragmentActivity {

}
