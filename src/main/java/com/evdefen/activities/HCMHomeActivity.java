/*
 * Home screen that fetches issue details in the background and then shows them both as a grid
 * fragment and in a swipe pager, with a help image as a third view. onCreate starts the fetch with
 * the last saved update date from private preferences; when results arrive it fills both views and
 * saves today's date. The action-bar menu switches among the three views, and
 * refreshHomeImageCoverMenu disables the item for the view now shown, which needs mMenu stored by
 * onCreateOptionsMenu first. The back key returns to the grid unless the grid is already showing.
 */
package com.evdefen.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.evdefen.adapters.HCMPagerAdapter;
import com.evdefen.async_task.DataFetcherAsync;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.ui.fragments.HCMGridCoverFragment;

import java.util.ArrayList;
import java.util.List;

import org.galnelor.children.R;

public class HCMHomeActivity extends BaseActivity {

	public static final String TAG = "HCMHomeActivity";
	private ViewPager viewPager = null;
	private ViewGroup fragContainer = null;
	private ImageView helpView = null;
	/**
	 * Kept so refreshHomeImageCoverMenu can look up the three view items; null until the options
	 * menu is created.
	 */
	Menu mMenu = null;
	private static final String SHARED_PREF_NAME = "hcm_preferences";
	/**
	 * Key under which the day of the last successful fetch is stored, in yyyy-MM-dd form.
	 */
	private static final String LAST_UPDATE = "last_update";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hcm_home);

		viewPager = (ViewPager) findViewById(R.id.pager);
		fragContainer = (ViewGroup) findViewById(R.id.frag_container);
		helpView = (ImageView) findViewById(R.id.help_view);

		final SharedPreferences preferences = getSharedPreferences(
				SHARED_PREF_NAME, MODE_PRIVATE);
		// Null on first run; this value becomes the fetch task's argument.
		String lastUpdate = preferences.getString(LAST_UPDATE, null);
		Log.i(TAG, "lastUpdate was on : " + lastUpdate);

		final DataFetcherAsync issueDetailFetcher = new DataFetcherAsync(
				DataFetcherAsync.JSON_DATA_TYPE.ISSUE_FETCHER, this);

		// Start fetching issues
		issueDetailFetcher.execute(lastUpdate);

		// Wait till all information are fetched.
		DataFetcherAsync.OnAfterExecution onAfterExecution = new DataFetcherAsync.OnAfterExecution() {

			@Override
			public void onExecutionCompleted(final List<IssueDetailBean> result) {
				// The cast expects the fetcher to hand back an ArrayList, which
				// putParcelableArrayList needs; a null result skips all UI work and leaves the
				// saved date unchanged.
				ArrayList<IssueDetailBean> issueDetailBeanList = (ArrayList<IssueDetailBean>) result;
				if (issueDetailBeanList != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("issueDetailBeanList",
							issueDetailBeanList);

					final Fragment gridCoverFrag = HCMGridCoverFragment
							.init(bundle);

					// commitAllowingStateLoss lets the replace run even if the activity state was
					// already saved by the time the callback fires, at the cost of that change
					// being lost on restore.
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.frag_container, gridCoverFrag,
									"grid_cover_fragment")
							.commitAllowingStateLoss();

					// The pager gets the same list as the grid, so both views show the same
					// issues.
					viewPager
							.setAdapter(new HCMPagerAdapter(
									getSupportFragmentManager(),
									issueDetailBeanList));

					// Only the day is kept, so every fetch started on the same day sends the same
					// lastUpdate value.
					CharSequence currentTime = DateFormat.format("yyyy-MM-dd",
							System.currentTimeMillis());
					Log.i(TAG, "This time updated on : " + currentTime);

					SharedPreferences.Editor edit = preferences.edit();
					edit.putString(LAST_UPDATE, currentTime.toString());
					edit.commit();
				}
			}
		};

		issueDetailFetcher.setOnAfterExecution(onAfterExecution);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		getSupportMenuInflater().inflate(R.menu.hcm_home_menu_items, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the three view ids change anything; another id leaves all items as they are. mMenu must
	 * already be set, so this must not run before onCreateOptionsMenu.
	 */
	public void refreshHomeImageCoverMenu(int itemId) {
		final MenuItem menuHelpItem = mMenu.findItem(R.id.menu_help);
		final MenuItem menuGridItem = mMenu.findItem(R.id.menu_grid_view);
		final MenuItem menuSingleViewItem = mMenu
				.findItem(R.id.menu_single_view);

		switch (itemId) {
		case R.id.menu_help:
			menuHelpItem.setEnabled(false);
			menuSingleViewItem.setEnabled(true);
			menuGridItem.setEnabled(true);

			break;
		case R.id.menu_single_view:
			menuHelpItem.setEnabled(true);
			menuSingleViewItem.setEnabled(false);
			menuGridItem.setEnabled(true);
			break;
		case R.id.menu_grid_view:
			menuHelpItem.setEnabled(true);
			menuSingleViewItem.setEnabled(true);
			menuGridItem.setEnabled(false);

			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		boolean result = true;

		// Runs for every selected item before the switch; ids other than the three views pass
		// through it without effect.
		refreshHomeImageCoverMenu(itemId);

		switch (itemId) {
		case R.id.menu_help:
			helpView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			fragContainer.setVisibility(View.GONE);
			break;

		case R.id.menu_single_view:
			viewPager.setVisibility(View.VISIBLE);
			fragContainer.setVisibility(View.GONE);
			helpView.setVisibility(View.GONE);
			break;
		case R.id.menu_grid_view:
			viewPager.setVisibility(View.GONE);
			fragContainer.setVisibility(View.VISIBLE);
			helpView.setVisibility(View.GONE);
			break;

		// Items other than the three views go to the base class, and its result is returned.
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}

		return result;
	}

	/**
	 * Grid visibility alone marks the home state that the back key returns to.
	 */
	public boolean isGridFragmentVisible() {
		return fragContainer.getVisibility() == View.VISIBLE;
	}

	public void visibleGridFragment() {
		viewPager.setVisibility(View.GONE);
		fragContainer.setVisibility(View.VISIBLE);
		helpView.setVisibility(View.GONE);
		refreshHomeImageCoverMenu(R.id.menu_grid_view);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back from the pager or help view shows the grid and consumes the event; back from the
		// grid, and every other key, goes to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& !isGridFragmentVisible()) {
			visibleGridFragment();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
