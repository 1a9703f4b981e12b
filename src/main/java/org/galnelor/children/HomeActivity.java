/*
 * Runs the home screen: it lays out draggable category widgets above a favourites drop area,
 * refreshes the category icons from the server at start, and searches articles either online or in
 * the offline store. onCreate wires the views and starts FetchingDataTask, whose background step
 * merges the server icons into the database and whose post step inflates one widget per category.
 * A search refills mUrl, mTitleList and mDescription in result order and sets an adapter over the
 * same results, so a tapped list position indexes those lists. onItemClick stores that position in
 * index for ParsingThreadAsync, which renders the article into the visible WebView. Each path sets
 * the visibility of the scroll area, list, WebViews and panels by hand to switch between the home,
 * results and article views.
 */
package org.galnelor.children;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivotro.example.drag3.DragController;
import com.mivotro.example.drag3.DragLayer;
import com.flurry.android.FlurryAgent;
import com.draviria.Adapter.SearchResultAdapter;
import com.draviria.Adapter.OfflineSearchAdapter;
import com.draviria.custom.components.CategoryWidget;
import com.draviria.custom.components.FavCategoryWidget;
import com.draviria.db.ArticleTemplate;
import com.draviria.db.DBHelper;
import com.draviria.db.DataManager;
import com.draviria.db.OfflineDataManager;
import com.draviria.parsing.ArticleParser;
import com.draviria.parsing.JSONParser;
import com.draviria.parsing.SearchParser;
import com.draviria.pojo.Category;
import com.draviria.pojo.CategoryFromServer;
import com.draviria.pojo.SearchArticle;
import com.draviria.utils.HcoConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item, editor-action and search-result listener, so onClick branches
 * on the view id and SearchParser reports back through the Callbacks methods below.
 */
public class HomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, SearchParser.Callbacks {
	private ImageView cancel;
	/**
	 * One controller and layer are shared by the favourites widget and every category widget, so a
	 * category dragged from the list can be dropped onto the favourites widget.
	 */
	private DragController mDragController;
	private DragLayer mDragLayer;

	private ImageView imageview;
	private RelativeLayout rlayout, wid;
	private InputMethodManager mImm;
	private LinearLayout mCategoriesContainer;
	private ArrayList<Category> mCategoryList;
	private FavCategoryWidget favCategoryWidget;
	private EditText mSearchText;
	private WebView hiddenWebview, visibleWebview;
	private ProgressDialog dialoglogin;
	/**
	 * Pieces of the raw test resource split on "---"; ParsingThreadAsync puts the title between
	 * pieces 0 and 1 and the description between pieces 1 and 2, so the resource needs at least
	 * two separators.
	 */
	private String[] template;
	private ListView listView;
	private Button back;
	private ArrayList<String> mTitleList;
	private ArrayList<String> mDescription;
	/**
	 * Built by FetchingDataTask.doInBackground from the server JSON and passed to
	 * DataManager.insertData.
	 */
	ArrayList<CategoryFromServer> iconList;
	/**
	 * JSON keys of the icon feed: DATE holds a date-time whose part before the first space is
	 * saved, and ICONS holds the array of icon objects.
	 */
	private static final String TAG_ICON = "ICONS";
	private static final String TAG_URL = "url";

	private static final String TAG_NAME = "name";
	private static final String TAG_IMAGE = "image";
	private static final String TAG_ISACTIVE = "isActive";

	private static final String TAG_PACKAGENAME = "urlschm";
	private static final String TAG_DATE = "DATE";

	/**
	 * mUrl, mTitleList and mDescription are parallel lists refilled by each search, so entry i of
	 * each belongs to the i-th result.
	 */
	private ArrayList<String> mUrl = new ArrayList<String>();
	private OfflineDataManager mOfflineDataManager;
	private ArticleActivity obj;
	/**
	 * Result position chosen in onItemClick and read later by ParsingThreadAsync on its worker
	 * thread.
	 */
	private int index;
	private ScrollView view_scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this line has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.s_category_list);
		mDragController = new DragController(this);

		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		mDragLayer.setDragController(mDragController);
		// The layer needs the controller and the controller reports drags to the layer, so both
		// links are set before any widget is initialised with them.
		mDragController.setDragListener(mDragLayer);

		favCategoryWidget = (FavCategoryWidget) findViewById(R.id.fav_sub_category_widget);
		favCategoryWidget.init(DataManager.getDataManager().getFavCategory(
				this), CategoryWidget.MODE_HOME_ACTIVITY, mDragController, mDragLayer);
		mDragLayer.setDropViewContainer(favCategoryWidget);

		mCategoriesContainer = (LinearLayout) findViewById(R.id.s_category_container);
		mSearchText = (EditText) findViewById(R.id.searchText);
		hiddenWebview = (WebView) findViewById(R.id.home_description_hidden_webView);
		visibleWebview = (WebView) findViewById(R.id.home_description_visible_webView);
		// Only the visible WebView gets JavaScript here; the hidden one is handed to the parsers.
		visibleWebview.getSettings().setJavaScriptEnabled(true);

		view_scroll = (ScrollView) findViewById(R.id.view_scroll);
		listView = (ListView) findViewById(R.id.home_article_list);
		imageview = (ImageView) findViewById(R.id.imageview);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		wid = (RelativeLayout) findViewById(R.id.wid);
		back = (Button) findViewById(R.id.back);
		cancel = (ImageView) findViewById(R.id.search_bar_cancel);

		InputStream testFile = getResources().openRawResource(R.raw.test);
		template = ArticleTemplate.download(testFile).split("---");

		mTitleList = new ArrayList<String>();
		mDescription = new ArrayList<String>();
		mOfflineDataManager = new OfflineDataManager(this);

		obj = new ArticleActivity();
		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// Loaded from the local database here; FetchingDataTask reloads it after merging the
		// server data, and widgets are only inflated then.
		mCategoryList = DataManager.getDataManager().getAllCategory(this);

		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		visibleWebview.setWebViewClient(mWebClient);
		// The keyboard stays hidden at start; the cursor appears only once the field is tapped and
		// is hidden again after a search or a cancel.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mSearchText.setOnEditorActionListener(this);

		mSearchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchText.setCursorVisible(true);

			}
		});

		// The icon refresh runs off the UI thread; mCategoryList gets its widgets only in the
		// task's onPostExecute.
		new FetchingDataTask().execute();

		if (DBHelper.mIsUpgrade) {
			DataManager.getDataManager().upgrade(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session starts here and ends in onStop, so it spans the time the activity
		// is started.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Once a page has loaded, shows the WebView and removes dialog 0, the spinner opened by an
	 * online search or by onItemClick.
	 */
	private WebViewClient mWebClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			visibleWebview.setVisibility(View.VISIBLE);
			removeDialog(0);

		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Returns true for every item, unknown ids included, so no other handler sees the selection.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.my_account:
			Intent intent1 = new Intent(this, AccountActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL also arrives for the Enter key, so pressing Enter searches just as the
		// keyboard's search action does.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			mSearchText.setCursorVisible(false);

			if (ArticleActivity.isNetworkAvailable(this)) {
				performOnlineSearch();
			} else {
				performOfflineSearch();
			}
		}
		// Returning false lets the default editor-action handling run as well.
		return false;
	}

	private void performOfflineSearch() {
		String searchText = mSearchText.getText().toString();
		// A null result shows the network alert; any non-null list, even an empty one, replaces
		// the earlier results and switches to the results view.
		final ArrayList<SearchArticle> searchArticleList = mOfflineDataManager
				.getListOfSearchItem(searchText);
		if (searchArticleList != null) {
			System.out.println("searctArticleList else part::::::::::::::::::::"
					+ searchArticleList);
			// Positions in the result list index into these lists, so drop earlier results
			mUrl.clear();
			mTitleList.clear();
			mDescription.clear();
			for (SearchArticle m : searchArticleList) {
				mUrl.add(m.getUrl());
				mTitleList.add(m.getTitle());
				mDescription.add(m.getDetail());
			}

			// runOnUiThread runs the block at once when called on the UI thread, as it is here
			// from onEditorAction.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					view_scroll.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					visibleWebview.setVisibility(View.GONE);
					cancel.setVisibility(View.VISIBLE);
					favCategoryWidget.setVisibility(View.GONE);

					listView.setAdapter(new OfflineSearchAdapter(
							HomeActivity.this, searchArticleList));
				}
			});

			removeDialog(0);
		} else {
			showAlert();
		}
	}

	private void performOnlineSearch() {
		System.out.println("onLine search:::::::::::");
		// Dialog 0 is built by onCreateDialog and removed by mWebClient.onPageFinished or by
		// onSearchArticleListCreated.
		showDialog(0);
		mImm.hideSoftInputFromWindow(mSearchText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String searchText = mSearchText.getText().toString();
		// The query is passed through Uri.encode, so a search for "ear pain" is sent as
		// k=ear%20pain.
		String url = "http://www.healthychildren.org/english/search/pages/results.aspx?k="
				+ Uri.encode(searchText) + "&s=healthychildren.org";
		// The parser works through the hidden WebView and reports back through the
		// SearchParser.Callbacks methods below.
		SearchParser searchParser = new SearchParser(url, hiddenWebview, this);
		searchParser.setmCallbacks(this);
		searchParser.parse();
	}

	/**
	 * Every dialog id gets the same cancelable spinner; 0 is the only id requested here.
	 */
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	public void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Info");
		builder.setMessage("Check your network connection.");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Inflates one CategoryWidget per category in list order and appends it after the container's
	 * existing children.
	 */
	private void addCategories(ArrayList<Category> categoriesList,
			LinearLayout categoriesContainer) {
		LayoutInflater inflator = LayoutInflater.from(HomeActivity.this);
		for (Category cat : categoriesList) {
			// With a null parent the inflated view's XML layout params are dropped, so addView
			// gives it the container's default params.
			CategoryWidget catWidget = (CategoryWidget) inflator.inflate(
					R.layout.w_category, null);
			catWidget.init(cat, CategoryWidget.MODE_HOME_ACTIVITY, mDragController, mDragLayer);
			categoriesContainer.addView(catWidget);
		}
	}

	/**
	 * Shows a blocking dialog, refreshes the icons in the background, then builds the category
	 * widgets on the UI thread.
	 */
	public class FetchingDataTask extends
			AsyncTask<String, ArrayList<CategoryFromServer>, String> {

		private JSONArray iconDetail;
		ProgressDialog progressDialog;
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(HomeActivity.this,
					"Please Wait", "Loading data...");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Widgets can only be added on the UI thread, which is why this happens here and not
			// in doInBackground.
			addCategories(mCategoryList, mCategoriesContainer);
			progressDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
			// The server is contacted only when a network is available.
			boolean checkNetwork = HcoConstants.checkNetwork(HomeActivity.this);
			if (checkNetwork) {
				String jsonUrl = null;
				// The date saved by the last fetch is sent as the date parameter; with none saved,
				// a fixed fallback date is sent instead.
				String date = getPreviousDate();
				Log.i("TAG", "previousDate:::::" + date);
				if (date != null) {
					jsonUrl = HcoConstants.SERVER_URL + "/aap/web/fetchicondata.php?device=android&app=HCO&date="
							+ date;
				} else {
					jsonUrl = HcoConstants.SERVER_URL + "/aap/web/fetchicondata.php?device=android&app=HCO&date=1900-10-15";
				}
				JSONObject json;
				try {
					Log.i("TAG", "jsonUrl:::::" + jsonUrl);
					JSONParser jParser = new JSONParser();
					json = jParser.getJSONFromUrl(jsonUrl);
					Log.i("TAG", "json:::::" + json);
					iconList = new ArrayList<CategoryFromServer>();
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						// Only the part of DATE before the first space is kept; it is saved before
						// the icon array is read, so it is stored even if reading the icons then
						// throws.
						String dateAndTime = jsonObject.getString(TAG_DATE);
						String[] strLine = dateAndTime.split(" ");
						date = strLine[0];
						saveDate(date);
						iconDetail = json.getJSONArray(TAG_ICON);
						// Each icon object is copied into a CategoryFromServer with its image,
						// name, URL and active flag.
						for (int i = 0; i < iconDetail.length(); i++) {
							JSONObject c = iconDetail.getJSONObject(i);
							String isActive = c.getString(TAG_ISACTIVE);
							// Inactive icons go on too: insertData deletes their rows.
							Log.i("icon object", "" + c.toString());
							CategoryFromServer catFromServer = new CategoryFromServer();
							String imageName = c.getString(TAG_IMAGE);
							String name = c.getString(TAG_NAME);
							String url = c.getString(TAG_URL);
							// The value is read and discarded, but getString throws when the key
							// is missing, which ends the loop at that icon.
							c.getString(TAG_PACKAGENAME);
							catFromServer.setImageName(imageName);
							catFromServer.setName(name);
							catFromServer.setUrl(url);
							catFromServer.setIsActive(isActive);
							iconList.add(catFromServer);
						}
					} catch (JSONException e) {
						// Icons read before the error stay in iconList and are still inserted
						// below.
						e.printStackTrace();
					}

				} catch (Exception e) {
				}

			}
			// Reloading mCategoryList after the insert makes onPostExecute show the merged rows.
			DataManager.insertData(HomeActivity.this, iconList);
			mCategoryList = DataManager.getDataManager().getAllCategory(
					HomeActivity.this);
			return null;
		}

		/**
		 * Returns null until saveDate has stored a value under "date".
		 */
		private String getPreviousDate() {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(HomeActivity.this);
			String date = pref.getString("date", null);
			return date;
		}

		private void saveDate(String date) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(HomeActivity.this);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("date", date);
			// commit writes synchronously, which is fine here because it runs on the task's worker
			// thread.
			editor.commit();
		}
	}

	/**
	 * Called with parsed results: refills mUrl and mTitleList in list order and leaves
	 * mDescription empty, then switches to the results view.
	 */
	@Override
	public void onSearchArticleListCreated(
			final ArrayList<SearchArticle> searchArticleList) {

		System.out.println("Find arraylise:::::::::::");

		// Positions in the result list index into these lists, so drop earlier results
		mUrl.clear();
		mTitleList.clear();
		mDescription.clear();
		for (SearchArticle m : searchArticleList) {
			mUrl.add(m.getUrl());
			mTitleList.add(m.getTitle());
		}

		// View changes are posted to the UI thread because they must run there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				view_scroll.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				visibleWebview.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
				favCategoryWidget.setVisibility(View.GONE);
				System.out.println("favCategoryWidget::::::::"
						+ favCategoryWidget.getVisibility());

				listView.setAdapter(new SearchResultAdapter(HomeActivity.this,
						searchArticleList));
			}
		});

		removeDialog(0);
	}

	@Override
	public void onNoSearchArticleListCreated(final String html) {
		System.out.println("Find html:::::::::::");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				view_scroll.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.INVISIBLE);
				rlayout.setVisibility(View.INVISIBLE);
				back.setVisibility(View.VISIBLE);
				favCategoryWidget.setVisibility(View.GONE);

				visibleWebview.loadDataWithBaseURL(
						"www.healthychildren.org", html, "text/html",
						"utf-8", null);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {
		// A tap on a result whose URL contains "#" does nothing; any other result shows the
		// spinner, hides the list and opens the article.
		System.out.println("url:::::::::::" + mUrl.get(position));
		if (mUrl.get(position) != null && mUrl.get(position).contains("#")) {
		} else {
			showDialog(0);
			// index is set before the task starts, because the worker thread reads it.
			index = position;
			imageview.setVisibility(View.INVISIBLE);
			rlayout.setVisibility(View.VISIBLE);
			wid.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			new ParsingThreadAsync().execute();
		}

	}

	/**
	 * Online, the parser loads mUrl[index] through the hidden WebView; offline, it also gets the
	 * title and the offline data manager.
	 */
	private class ParsingThreadAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			ArticleParser parser = null;
			if (ArticleActivity.isNetworkAvailable(HomeActivity.this)) {
				parser = new ArticleParser(mUrl.get(index), hiddenWebview,
						HomeActivity.this);
			} else {
				parser = new ArticleParser(mTitleList.get(index),
						mUrl.get(index), hiddenWebview, HomeActivity.this,
						mOfflineDataManager);
			}
			final HashMap<String, Object> articleBundle = parser
					.parseAndGetArticle();
			// A FULLHTML entry is shown as it is; otherwise the pieces are joined, so with
			// template [A, B, C] the page is A + title + B + description + C.
			if (articleBundle.get("FULLHTML") != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The base URL lets relative links and images in the HTML resolve, and
						// mWebClient removes the spinner when the page has loaded.
						visibleWebview.loadDataWithBaseURL(
								"http://www.healthychildren.org",
								(String) articleBundle.get("FULLHTML"),
								"text/html", "utf-8", null);
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						visibleWebview.loadDataWithBaseURL(
								"http://www.healthychildren.org", template[0]
										+ mTitleList.get(index) + template[1]
										+ articleBundle.get("ArticleDisriptionHtml")
										+ template[2], "text/html", "utf-8",
								null);
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	@Override
	public void onClick(View v) {

		// back returns from an article to the results list; search_bar_cancel goes back to home
		// and clears the query; any other id restores the home layout.
		switch (v.getId()) {
		case R.id.back:
			visibleWebview.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			imageview.setVisibility(View.VISIBLE);
			rlayout.setVisibility(View.INVISIBLE);
			wid.setVisibility(View.VISIBLE);
			favCategoryWidget.setVisibility(View.GONE);

			break;
		case R.id.search_bar_cancel:
			System.out.println("cancel");
			view_scroll.setVisibility(View.VISIBLE);

			listView.setVisibility(View.INVISIBLE);
			cancel.setVisibility(View.GONE);
			favCategoryWidget.setVisibility(View.VISIBLE);
			mSearchText.setCursorVisible(false);
			// Clearing the text leaves the old adapter in place, only hidden, until the next
			// search replaces it.
			mSearchText.setText("");
			break;

		default:
			System.out.println("default id::::::"
					+ v.getId());
			visibleWebview.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			imageview.setVisibility(View.VISIBLE);
			rlayout.setVisibility(View.INVISIBLE);
			wid.setVisibility(View.VISIBLE);
			view_scroll.setVisibility(View.VISIBLE);

			cancel.setVisibility(View.GONE);
			
			break;
		}

	}

}
