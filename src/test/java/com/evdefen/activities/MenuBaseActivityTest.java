/*
 * Checks the search-box handling of MenuBaseActivity by running a small subclass under
 * Robolectric. The subclass records each query passed to performSearch instead of searching. The
 * test feeds text through the editor-action callback and the done button, then compares the
 * recorded list.
 */
package com.evdefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.galnelor.children.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuBaseActivityTest {

	/** A search screen as WebViewActivity builds it, noting the queries it is asked to search. */
	public static class SearchScreen extends MenuBaseActivity {
		List<String> queries = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate and setContentView so that the inflated
			// layout is built with it.
			setTheme(R.style.Theme_Sherlock_Light);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.web_view_activity_layout);
			// Runs after setContentView so that the layout's search box and button already exist
			// when it is called.
			initSearchViews();
		}

		@Override
		protected void performSearch(String searchString) {
			// Only records the query, so the test can check which queries arrived and in what
			// order.
			queries.add(searchString);
		}
	}

	// Blank queries start no search; others are trimmed and lowercased, from the keyboard or the button.
	@Test
	public void blankQueriesAreIgnoredAndOthersTrimmed() {
		SearchScreen screen = Robolectric.buildActivity(SearchScreen.class).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.editSearch);
		box.setText("   ");
		// With blank text the search action is still reported as handled (true), but nothing is
		// recorded; the button click below records nothing either.
		assertTrue(screen.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null));
		screen.findViewById(R.id.btnDone).performClick();
		box.setText("  Flu Shots ");
		// IME_ACTION_DONE is not handled: it returns false and records nothing.
		assertFalse(screen.onEditorAction(box, EditorInfo.IME_ACTION_DONE, null));
		assertTrue(screen.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null));
		box.setText(" COLD\t");
		screen.findViewById(R.id.btnDone).performClick();
		// " Flu Shots " becomes "flu shots" and " COLD\t" becomes "cold"; the two blank attempts
		// and the DONE action add no entries.
		assertEquals(Arrays.asList("flu shots", "cold"), screen.queries);
	}
}
