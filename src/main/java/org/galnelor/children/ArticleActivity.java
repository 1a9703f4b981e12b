/*
 * Shows the content of one sub-category of a category passed in the launching intent, choosing at
 * each load between a network path (getArticles) and a cached path (getOfflineData) by checking
 * connectivity. Both paths switch on the sub-category's category code and hand its URL or cached
 * HTML to a parser, hand it to another activity, or open an external page. Parsers report back
 * through the listener methods implemented here, which fill the list, the article widget or the
 * visible WebView. The shared state is the flag that background loops poll, the three-part page
 * template, the title list behind the ListView and the newsletter history in urls and urlIndex.
 * Every load shows progress dialog 0 first, and later steps remove it with removeDialog(0).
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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evdefen.activities.HCMHomeActivity;
import com.draviria.Adapter.EfficientAdapter;
import com.draviria.custom.components.AlphabetWidget;
import com.draviria.custom.components.ArticalWidget;
import com.draviria.custom.components.CategoryWidget;
import com.draviria.db.ArticleTemplate;
import com.draviria.db.OfflineDataManager;
import com.draviria.parsing.ArticleParser;
import com.draviria.parsing.AskPediatricianParser;
import com.draviria.parsing.HealthIssueConditionParser;
import com.draviria.parsing.HealthIssueParser;
import com.draviria.parsing.NewsLetterParser;
import com.draviria.parsing.NewsLetterParserLolliPop;
import com.draviria.parsing.PediatricianParser;
import com.draviria.parsing.TableParser;
import com.draviria.pojo.Article;
import com.draviria.pojo.Category;
import com.draviria.pojo.HealthIssue;
import com.draviria.pojo.HealthIssueCondition;
import com.draviria.pojo.SubCategory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Runnable is implemented so that case 9 of either load path can run the health-issue title parse
 * on a new Thread(this). The listener interfaces let the widgets and parsers call straight back
 * into this activity.
 */
public class ArticleActivity extends Activity implements Runnable, View.OnClickListener, AdapterView.OnItemClickListener, CategoryWidget.OnSubCategoryClickedListener, TableParser.Callbacks,
		AskPediatricianParser.OnAskPediatricianHtmlCallback, PediatricianParser.OnPediatricianHtmlCallback, NewsLetterParser.OnNewsLetterHtmlCallback, NewsLetterParserLolliPop.OnAskNewsLetterLollipopHtmlCallback, HealthIssueConditionParser.Callbacks,
		AlphabetWidget.OnAlphabetClickedListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {

	/**
	 * Index into mCategory's sub-category list. It comes from the intent extra "position", changes
	 * on each sub-category click, and picks the URL that every parser and cache lookup uses.
	 */
	int								mSubCategoryIndex	= 0;

	/**
	 * Shared by the UI thread and the background tasks. Each load, list click or link download
	 * sets it true, and the loops in ArticleDataFetch and HealthIssueThread stop once it is false.
	 * The back button, the back key, a sub-category switch and a finished HealthIssueThread parse
	 * clear it.
	 */
	private boolean					flag;

	/**
	 * List position of the last item click. HealthIssueThread reads the page title for the same
	 * position from mHealthIssueList.
	 */
	private int						index;

	/**
	 * The article whose HTML ArticleDataFetch loads into visibleWebView. Nothing here assigns it
	 * again, so the first article of mArticleList is the one displayed.
	 */
	private int						mSubArticleSelected	= 0;

	private CategoryWidget			mCategoryWidget;

	private ArticalWidget			mArticalWidget;

	private AlphabetWidget			mAlphabetWidget;

	/**
	 * Set from the "article-list" entry of a parser callback bundle and walked on a background
	 * thread by ArticleDataFetch, which also writes each article's description, HTML and image
	 * name.
	 */
	private ArrayList<Article>		mArticleList;

	private ArrayList<SubCategory>	mSubCategoryList;

	/**
	 * Titles behind the ListView adapter. run() appends to it after case 9 has created it,
	 * onArticleTitleListCreated appends to it, and onAlphabetClicked replaces it.
	 */
	private ArrayList<String>		mHealthIssueList;

	private ArrayList<HealthIssueCondition>	mHealthIssueConditionList;

	Category						mCategory;

	/**
	 * Given to the parsers and to ArticleParser as their working view. Results reach the user only
	 * through visibleWebView.
	 */
	private WebView					hiddenWebView;

	WebView							visibleWebView;

	private ProgressDialog			dialog;

	private HealthIssueParser		healthIssueParser;

	/**
	 * Filled by run() from the title parse, in the same order as mHealthIssueList, so a list
	 * position indexes both.
	 */
	private ArrayList<HealthIssue>	healthIssueArticleList;

	private HealthIssue				healthIssueArticle;

	Button							back;
	
	private HealthIssueCondition healthIssueConditionArticle;

	private LinearLayout			article_alphabet_list;
	

	private ListView				listView;

	/**
	 * Page wrapper read from a raw resource and split on "---". Pages are built as template[0] +
	 * title + template[1] + body + template[2], so the split must give at least three parts.
	 */
	String[]						template;
	
	/**
	 * Newsletter navigation history, null until the first newsletter callback. Index 0 holds the
	 * newsletter fragment, index 1 the raw HTML of the first followed link, and later entries hold
	 * URLs.
	 */
	ArrayList<String> urls = null; 
	
	private SlidingDrawer slidingDrawer;
	private OfflineDataManager offlineDataManager;
	private View dropDown;
	/**
	 * Position in urls of the page now shown. After a forward step it always equals urls.size() -
	 * 1.
	 */
	int urlIndex=0;
	private String html;
	private String imageName;
	private String changeHtml=null;
	/**
	 * Letter-keyed map of condition lists kept from onArticleTitleListCreated, so
	 * onAlphabetClicked can switch letters without parsing again.
	 */
	private HashMap<String, Object> bundle;
	private final String TAG="REQUEST";
	private Handler mainHandler;
	/**
	 * Only the last ArticleDataFetch started is kept, and it is what a sub-category click cancels.
	 */
	private ArticleDataFetch articleDataFetch;

	@JavascriptInterface
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform throws when
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mCategory = (Category) getIntent().getSerializableExtra("category");
		// The extra is unboxed from Integer, so a missing "position" extra throws
		// NullPointerException here.
		mSubCategoryIndex = (Integer) getIntent().getSerializableExtra("position");

		setContentView(R.layout.s_article_description);

		mainHandler = new Handler(getMainLooper());
		
		((TextView) findViewById(R.id.title)).setText(mCategory.getName()); // category's
																			// name
		offlineDataManager = new OfflineDataManager(this);
		
		// permitAll turns off every thread-policy check for the UI thread, so disk and network
		// work done on it is not flagged. That includes reading the raw template below and any
		// parser work that runs synchronously.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		InputStream testFile =getResources().openRawResource(R.raw.test);
		 
		 // The raw resource is read once per activity instance, and every later page render reuses
		 // this split.
		 template = ArticleTemplate.download(testFile).split("---");
		
		mCategoryWidget = (CategoryWidget) findViewById(R.id.article_description_category_widget);

		mArticalWidget = (ArticalWidget) findViewById(R.id.article_description_artical_widget);

		mAlphabetWidget = (AlphabetWidget) findViewById(R.id.article_alphabet_list);

		hiddenWebView = (WebView) findViewById(R.id.article_description_hidden_webView);

		visibleWebView = (WebView) findViewById(R.id.article_description_visible_webView);
		
		listView = (ListView) findViewById(R.id.article_list);

		article_alphabet_list = (LinearLayout) findViewById(R.id.article_alphabet_list);
		back = (Button) findViewById(R.id.back);
		slidingDrawer=(SlidingDrawer) findViewById(R.id.article_sliding_drawer);
		dropDown= (View) findViewById(R.id.drop_down);
		slidingDrawer.setOnDrawerCloseListener(this);
		slidingDrawer.setOnDrawerOpenListener(this);
		// The drawer starts open, so onDrawerOpened sets the drop-up art at once.
		slidingDrawer.open();
		
		visibleWebView.getSettings().setJavaScriptEnabled(true);

		visibleWebView.setWebViewClient(mWebClient);
		
		visibleWebView.setVerticalScrollBarEnabled(true);

		mCategoryWidget.setSubCatClickListener(this);

		mAlphabetWidget.setAlphabetListener(this);

		listView.setOnItemClickListener(this);

		back.setOnClickListener(this);

		// The clicked position is handed to the widget before init builds it from the category.
		mCategoryWidget.clickedPosition(mSubCategoryIndex);

		mCategoryWidget.init(mCategory, CategoryWidget.MODE_ARTICLE_DESCRIPTION_ACTIVITY, null,null);

		// The same connectivity check picks the path again on every sub-category click in
		// onSubCategoryClicked.
		if (isNetworkAvailable(ArticleActivity.this)) {
			getArticles(mCategory, mSubCategoryIndex);
		} else {
			getOfflineData(mCategory, mSubCategoryIndex);
		}
		
		
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session for the visible period; onStop closes it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Shown by getOfflineData when the cache has no HTML for the current sub-category URL. The
	 * single button only closes the alert.
	 */
	public void showAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ArticleActivity.this);
		builder.setCancelable(true);
		builder.setTitle("No Data Available");
		builder.setMessage("Check your network connection.");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Returns true only when an active network exists and reports both available and connected.
	 * getActiveNetworkInfo is queried for each check, and the && stops at the first false or null.
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
	}
	/**
	 * Cached path. It reads the HTML stored for the current sub-category URL and either alerts
	 * that no data exists or dispatches on the category code like getArticles. Codes 4, 5 to 8 and
	 * 9 parse cached or fetched content on worker threads, and code 3 either hands off to another
	 * activity or uses the question parser. Codes 1 and 2 do nothing beyond showing the dialog.
	 */
	private void getOfflineData(Category category, int position) {
		
	 // data[0] is the stored HTML and data[1] the image name. The lookup uses mSubCategoryIndex,
	 // which both callers pass as position.
	 String[] data=offlineDataManager.getData(mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl());
	 final String html=data[0];
	 imageName=data[1];
		if (html==null) {
			showAlert();
			 
		} else {
			// From here on the loading state is set: flag is true, dialog 0 is shown and both
			// content views are hidden until a parser callback or a page-finished event reveals
			// them.
			flag = true;
			showDialog(0);
			visibleWebView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			visibleWebView.setWebViewClient(mWebClient);
			
			switch (category.getSubCategoryList().get(position).getCategory()) {
			case 1:

				
				break;

			case 2:
				break;
			case 3:
			
			// Only sub-category 0 of code 3 has an offline action. On KitKat and later the URL
			// goes to KitKatWebviewActivity, and finish() removes this activity from the back
			// stack.
			if (position == 0) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					
					Intent i = new Intent(ArticleActivity.this, KitKatWebviewActivity.class);  
					Bundle bundle = new Bundle(); 
					bundle.putString("url", mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl());
					i.putExtras(bundle);
					startActivity(i); 
					finish();
				}else{
				   visibleWebView.setVisibility(View.INVISIBLE);
				   AskPediatricianParser askPediatricianParser = new AskPediatricianParser(this, mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl(), visibleWebView,offlineDataManager);
				  askPediatricianParser.parseAndGetQuestions();
				  askPediatricianParser.setCallback(this);
				}
			
			} else {
				
			}

			break;

		case 4:
			slidingDrawer.setVisibility(View.INVISIBLE);
			final NewsLetterParser newsLetterParser = new NewsLetterParser(this);
			newsLetterParser.setCallback(this);
			// DataExtractor.showHTML runs off the UI thread on the cached HTML. Its result arrives
			// through onNewsLetterHtmlCallback, which moves the work back to the UI thread.
			new Thread() {
				public void run() {
					NewsLetterParser.DataExtractor obj=newsLetterParser.new DataExtractor();
					obj.showHTML(html);
					
				};

			}.start();
			break;

		// Codes 5, 6 and 7 have no break, so all four codes 5 to 8 run the TableParser on the
		// cached HTML.
		case 5:
			
		case 6:
			
		case 7:
			
		case 8:
			final TableParser tableParser = new TableParser(this);
			tableParser.setmCallbacks(this);
			
			new Thread() {
				public void run() {
					
					TableParser.DataExtractor obj=tableParser.new DataExtractor();
					obj.showHTML(html);
				};

			}.start();
			break;

		case 9:
			slidingDrawer.setVisibility(View.INVISIBLE);
			// A new list is created before the worker starts, since run() appends the parsed
			// titles to it.
			mHealthIssueList = new ArrayList<String>();

			if (position == 0) {
				healthIssueParser = new HealthIssueParser(this, mCategory
						.getSubCategoryList().get(mSubCategoryIndex).getUrl());
				// Thread(this) runs this activity's run(), which blocks on parseAndGetTitle and
				// then updates the list on the UI thread.
				Thread thread = new Thread(this);
				thread.start();
			} else {
				healthIssueParser = new HealthIssueParser(this, mCategory
						.getSubCategoryList().get(mSubCategoryIndex).getUrl());
				Thread thread = new Thread(this);
				thread.start();
			}

			break;
		default:
			break;
		}
	}
	}

	/**
	 * Network path. Code 1 launches a store page or HCMHomeActivity by position. Code 3 hands the
	 * URL to KitKatWebviewActivity or to a pediatrician parser. Code 4 opens an external page or
	 * parses the newsletter. Codes 5 to 8 run TableParser, and code 9 runs the health-issue title
	 * parse. The loading state is set before the switch, for every code.
	 */
	private void getArticles(Category category, int position) {

		flag = true;

		showDialog(0);

		visibleWebView.setVisibility(View.INVISIBLE);

		listView.setVisibility(View.INVISIBLE);

		visibleWebView.setWebViewClient(mWebClient);

		Log.i("category", "cat"+category.getSubCategoryList().get(position).getCategory());
		Log.i("position", "cat"+position);
		switch (category.getSubCategoryList().get(position).getCategory()) {
		case 1:
			
			// Only positions 0, 1 and 3 launch anything. For other positions of code 1 the list
			// and web view stay hidden.
			if (position == 0) {
				Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gss.android.KidsDoc"));
				startActivity(i2);
				 
			}else if (position == 1) {
				Intent intent = new Intent(this,HCMHomeActivity.class);
				startActivity(intent);
			}
			if (position == 3) {
				Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aap.bookstore&feature=more_from_developer#?t=W251bGwsMSwyLDEwMiwiYWFwLmJvb2tzdG9yZSJd"));
				startActivity(i2);
				 
			}

			break;

		case 2:
			break;
		case 3:
			
			visibleWebView.setVisibility(View.INVISIBLE);
			if (position == 0) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					
					Intent i = new Intent(ArticleActivity.this, KitKatWebviewActivity.class);  
					Bundle bundle = new Bundle(); 
					bundle.putString("url", mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl());
					Log.i("url", "url"+mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl());
					i.putExtras(bundle);
					startActivity(i); 
					finish();
				}else{
				   AskPediatricianParser askPediatricianParser = new AskPediatricianParser(this, mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl(), visibleWebView,offlineDataManager);
				   askPediatricianParser.parseAndGetQuestions();
				   Log.i("parse", "url");
				   askPediatricianParser.setCallback(this);
				}
			
			} else {
				// Positions other than 0 of code 3 take the same handoff on KitKat and later.
				// Older releases load the page through PediatricianParser into visibleWebView.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					Intent i = new Intent(ArticleActivity.this, KitKatWebviewActivity.class);  
					Bundle bundle = new Bundle(); 
					bundle.putString("url", mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl());
					i.putExtras(bundle); 
					startActivity(i); 
					finish();
				}else{
				PediatricianParser pediatricianParser = new PediatricianParser(mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl(), visibleWebView,offlineDataManager);
				pediatricianParser.parse();
				pediatricianParser.setCallback(this);
			}
			}

			break;

		case 4:

			Log.d(TAG, "category:::" + category.getSubCategoryList().get(position).getCategory() + "positon:::" + position);
			// Position 1 opens an external page through ACTION_VIEW. Every other position parses
			// the newsletter using hiddenWebView, and the result arrives in
			// onNewsLetterHtmlCallback.
			if (position == 1) {
				Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/healthychildren"));
				startActivity(i2);
				 
			} else {
				slidingDrawer.setVisibility(View.INVISIBLE);
				NewsLetterParser newsLetterParser = new NewsLetterParser(mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl(), hiddenWebView,offlineDataManager,this);
				newsLetterParser.setCallback(this);
				newsLetterParser.parse();
			}

			break;

		case 5:
			
		case 6:
			
		case 7:
			
		case 8:
			// Codes 5 to 7 fall through to here, so they share the TableParser path, and the
			// drawer is made visible for them.
			slidingDrawer.setVisibility(View.VISIBLE);
			String codeUrl=mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl();
			
			// getPreferences is private to this activity, and commit() writes the URL
			// synchronously under the key named by the mainurlloader string resource.
			SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(getString(R.string.mainurlloader), codeUrl);
			editor.commit();
			
			Log.d("URL", codeUrl);
			// The parser reports through the Callbacks methods below, which start ArticleDataFetch
			// or fill the lettered condition list.
			TableParser tableParser = new TableParser(codeUrl, hiddenWebView,offlineDataManager, this);
			tableParser.setmCallbacks(this);
			tableParser.parse();
			break;

		case 9:
			slidingDrawer.setVisibility(View.INVISIBLE);
			mHealthIssueList = new ArrayList<String>();

			if (position == 0) {
				String url=mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl();
				
				
				healthIssueParser = new HealthIssueParser(url, hiddenWebView,offlineDataManager, this);
				Thread thread = new Thread(this);
				thread.start();
			} else {
				healthIssueParser = new HealthIssueParser(mCategory.getSubCategoryList().get(mSubCategoryIndex).getUrl(), hiddenWebView,offlineDataManager, this);
				Thread thread = new Thread(this);
				thread.start();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the worker thread started by case 9 of either load path. The title parse blocks
	 * here, and only the adapter and visibility changes are posted to the UI thread. An empty
	 * parse result still shows an empty list and removes the dialog.
	 */
	@Override
	public void run() {
		healthIssueArticleList = healthIssueParser.parseAndGetTitle();
		for (HealthIssue issue : healthIssueArticleList) {
			mHealthIssueList.add(issue.getTitle());
		}
		runOnUiThread(new Runnable() {
			public void run() {
			
				listView.setAdapter(new EfficientAdapter(ArticleActivity.this, mHealthIssueList));
				
				article_alphabet_list.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				removeDialog(0);
			}
		});
	}

	@JavascriptInterface
@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

		// flag must be true before HealthIssueThread starts, or its loop stops before parsing.
		flag = true;

		index = position;
		// Only the back button stays visible while the article loads. onClick restores the list.
		showDialog(0);
		listView.setVisibility(View.INVISIBLE);
		visibleWebView.setVisibility(View.INVISIBLE);
		back.setVisibility(View.VISIBLE);
		article_alphabet_list.setVisibility(View.INVISIBLE);
		if (mSubCategoryIndex == 0) {
			// position indexes healthIssueArticleList. index is kept so HealthIssueThread can read
			// the matching title from mHealthIssueList.
			healthIssueArticle = healthIssueArticleList.get(position);
			new HealthIssueThread().execute();
			
		} else {
			healthIssueArticle = healthIssueArticleList.get(position);
			new HealthIssueThread().execute();
		
			
		}
	}

	@JavascriptInterface
	@Override
	public void onSubCategoryClicked(Category category, int position) {

		// Clearing flag first makes a running HealthIssueThread stop at its next check. A running
		// ArticleDataFetch is cancelled, as getArticles sets flag again at once.
		flag = false;
		if (articleDataFetch != null)
			articleDataFetch.cancel(false);
		visibleWebView.setVisibility(View.INVISIBLE);

		listView.setVisibility(View.INVISIBLE);

		article_alphabet_list.setVisibility(View.INVISIBLE);

		back.setVisibility(View.INVISIBLE);

		// Clearing the article container stops rows from the previous sub-category from mixing
		// with the rows the next ArticleDataFetch adds.
		mSubCategoryList = category.getSubCategoryList();

		mSubCategoryIndex = position;

		if (mArticalWidget.getArticalContainer() != null) {
			mArticalWidget.getArticalContainer().removeAllViews();
		}

		if (isNetworkAvailable(ArticleActivity.this)) {
			
			getArticles(category, mSubCategoryIndex);
		
		} else {
			
			getOfflineData(mCategory, mSubCategoryIndex);
			
		}

	}
@JavascriptInterface
	@Override
	public void onArticleListCreated(HashMap<String, Object> bundle) {

		

		// The unchecked cast takes the bundle entry as given. Each callback starts a new task and
		// replaces the stored reference.
		mArticleList = (ArrayList<Article>) bundle.get("article-list");
		articleDataFetch = new ArticleDataFetch();
		articleDataFetch.execute();

	}

	@JavascriptInterface
	@Override
	public void onArticleTitleListCreated(HashMap<String, Object> bundle) {

		 // Kept so onAlphabetClicked can look up other letters later.
		 this.bundle=bundle;
		mAlphabetWidget.init(ArticleActivity.this);
		// The first list shown is the one stored under "A". mHealthIssueList must already exist;
		// case 9 creates it before parsing starts.
		mHealthIssueConditionList = (ArrayList<HealthIssueCondition>) bundle.get("A");

		// Titles are appended rather than replacing the list, so the list shows only this letter
		// when case 9 has just created it empty.
		for (HealthIssueCondition condition : mHealthIssueConditionList) {
			mHealthIssueList.add(condition.getTitle());
		}
		runOnUiThread(new Runnable() {
			public void run() {
				removeDialog(0);
				listView.setAdapter(new EfficientAdapter(ArticleActivity.this, mHealthIssueList));
				article_alphabet_list.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);

			}
		});

		removeDialog(0);
	}
	@JavascriptInterface
	@Override
	public void onAskPediatricianHtmlCallback() {
		Log.d(TAG, "callbackkkkk in onAskPediatricianHtmlCallback:::mCategory.getId()::::::::" + mCategory.getId() + "mSubCategoryIndex" + mSubCategoryIndex);
		removeDialog(0);
		visibleWebView.setVisibility(View.VISIBLE);
		slidingDrawer.setVisibility(View.INVISIBLE);
		visibleWebView.setWebViewClient(mWebClient);
		// The anonymous client replaces mWebClient set on the line above, so it is the one in
		// effect. Links load inside this view behind the dialog instead of going to an external
		// app.
		visibleWebView.setWebViewClient(new WebViewClient() {
			

			@JavascriptInterface
@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				back.setVisibility(View.INVISIBLE);
				visibleWebView.setVisibility(View.INVISIBLE);
				view.loadUrl(url);
				ArticleActivity.this.showDialog(0);
				return true;
			}
			
			
			@JavascriptInterface
@Override
			public void onPageFinished(WebView view, String url) {
				
				 // evaluateJavascript is used from Lollipop on, and older releases run the same
				 // script through a javascript: URL. Either way the div at position 40 of the
				 // document order is hidden.
				 if(android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.LOLLIPOP) 
				 {
					 
					 view.evaluateJavascript("javascript:document.getElementsByTagName(\"div\")[40].style.display=\"none\";", null);
					    
				 }
				 else
				 {
					 
					 view.loadUrl("javascript:document.getElementsByTagName(\"div\")[40].style.display=\"none\";");
				 }
				// The page stays hidden for another 4000 ms after finishing, and then SimpleThread
				// reveals it.
				SimpleThread t = new SimpleThread("aaa");
				t.start();
			}

		});
	
	}
@JavascriptInterface
	@Override
	public void onPediatricianHtmlCallback() {
		removeDialog(0);
		visibleWebView.setVisibility(View.VISIBLE);
		slidingDrawer.setVisibility(View.INVISIBLE);
		visibleWebView.setWebViewClient(mWebClient);

	}

	@JavascriptInterface
	@Override
	public void onAskNewsLetterLollipopHtmlCallback() {
		Log.d(TAG, "callbackkkkk in onAskPediatricianHtmlCallback:::mCategory.getId()::::::::" + mCategory.getId() + "mSubCategoryIndex" + mSubCategoryIndex);
		removeDialog(0);
		visibleWebView.setVisibility(View.VISIBLE);
		slidingDrawer.setVisibility(View.INVISIBLE);
		visibleWebView.setWebViewClient(mWebClient);
		visibleWebView.setWebViewClient(new WebViewClient() {
			

			@JavascriptInterface
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				back.setVisibility(View.INVISIBLE);
				visibleWebView.setVisibility(View.INVISIBLE);
				view.loadUrl(url);
				ArticleActivity.this.showDialog(0);
				return true;
			}
			
			
			@JavascriptInterface
			@Override
			public void onPageFinished(WebView view, String url) {
				
				 if(android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.LOLLIPOP) 
				 {
					 
					 view.evaluateJavascript("javascript:document.getElementsByTagName(\"div\")[40].style.display=\"none\";", null);
					    
				 }
				 else
				 {
					 
					 view.loadUrl("javascript:document.getElementsByTagName(\"div\")[40].style.display=\"none\";");
				 }
				SimpleThread t = new SimpleThread("aaa");
				t.start();
			}

		});

	
	}


	@Override
	public void onNewsLetterHtmlCallback(final String html) {
		// Wrapped in runOnUiThread because the offline newsletter path calls this from a worker
		// thread, and WebView calls must run on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
		
			Log.d(TAG, "callbackkkkk:::mCategory.getId()::::::::" + mCategory.getId() + "mSubCategoryIndex" + mSubCategoryIndex);
			// Each newsletter callback starts a new history, so back steps never cross into an
			// earlier newsletter.
			urlIndex=0;
			urls= new ArrayList<String>();
			visibleWebView.setVisibility(View.VISIBLE);
			String title="Welcome to the HealthyChildren.org Newsletter Archives";
			visibleWebView.loadDataWithBaseURL("www.healthychildren.org", template[0] + title + template[1] + html + template[2], "text/html", "utf-8", null);
			visibleWebView.setWebViewClient(mWebClient);
			removeDialog(0);
			
			
			// History entry 0 keeps the bare fragment, which onClick wraps in the template again
			// when the user returns to it.
			urls.add(urlIndex, html);
			visibleWebView.setWebViewClient(new WebViewClient() {
				// Holds the HTML of the last followed link. It belongs to this client instance, so
				// each newsletter callback starts it as null.
				String html=null;

				@JavascriptInterface
@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					
					Log.d(TAG, "urlIndex:::::in Fragment:::" + urlIndex);
					back.setVisibility(View.VISIBLE);
					
					// shouldOverrideUrlLoading runs on the UI thread, and runOnUiThread runs its
					// action at once when already on that thread. So html holds the download, or
					// null on failure, before the lines below read it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							html=downloadFileContent(url);

						}
					});		
									
					// Example: urls is [fragment] and urlIndex is 0. A click makes urlIndex 1 and
					// stores and loads the downloaded HTML. The next click makes urlIndex 2 and
					// stores and loads the URL itself, so urls has size 3. add(index, …) needs
					// urlIndex to be at most urls.size().
					urlIndex = urlIndex + 1;
					if (urlIndex == 1) {
						urls.add(urlIndex,html);
						view.loadDataWithBaseURL("www.healthychildren.org", html, "text/html", "utf-8", null);
					} else {
						urls.add(urlIndex, url);
						view.loadUrl(url);
					}

					return true;
				}
				
				@JavascriptInterface
@Override
				public void onPageFinished(WebView view, String url) {
					
					super.onPageFinished(view, url);

				}

			});
		
		}
		});
	}
	
	/**
	 * Plain GET through HttpURLConnection. An HTTP 200 reply returns the body and sets flag true.
	 * Any other status sets flag false and returns null. A malformed URL or an I/O failure prints
	 * the trace and returns null. The finally block disconnects on every exit, including the
	 * returns.
	 */
	final String downloadFileContent(String filename) {
	     HttpURLConnection conn = null;
	     InputStream in;
	     StringBuilder stringbuilder=null;
	    try {
	    	
	        conn = (HttpURLConnection) new URL(filename).openConnection();
	        conn.connect();
	        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) 
	        {
	           in = conn.getInputStream();
	          stringbuilder = new StringBuilder();
	          BufferedReader bfrd = new BufferedReader(new InputStreamReader(in));
	          String line;
	          // readLine drops line terminators, so the returned HTML has no line breaks.
	          while( ( line=bfrd.readLine())!= null)
	          stringbuilder.append(line);
	          flag=true;
	          return(stringbuilder.toString());
	        }
	        else
	        	flag=false;
	        	return(null);
	    } catch(MalformedURLException ee) {
	        ee.printStackTrace();
	    } catch(IOException eee) {
	        eee.printStackTrace();
	    } finally {
	        if(conn != null)
	        	conn.disconnect();
	    }
	    return (null);
	}
	
	@Override
	public void onAlphabetClicked(int id) {

		// The id is used as a character code, so 66 looks up the list stored under "B". If no list
		// is stored for that letter, or no bundle has arrived yet, the lookup or the loop throws
		// NullPointerException.
		String key = Character.toString((char) id);
		mHealthIssueConditionList = (ArrayList<HealthIssueCondition>) bundle.get(key);
		// A new list is built each time, so switching letters replaces the titles instead of
		// appending to them.
		mHealthIssueList = new ArrayList<String>();
		for (HealthIssueCondition condition : mHealthIssueConditionList) {
			mHealthIssueList.add(condition.getTitle());
		}
		listView.setAdapter(new EfficientAdapter(ArticleActivity.this, mHealthIssueList));
	}
@JavascriptInterface
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// For category 9 at sub-index 0, the lettered condition list is showing, so its
			// alphabet bar comes back with the list.
			if (mCategory.getId() == 9) {
				if (mSubCategoryIndex == 0) {
					article_alphabet_list.setVisibility(View.VISIBLE);
				}
			}

			visibleWebView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			back.setVisibility(View.INVISIBLE);
			slidingDrawer.setVisibility(View.INVISIBLE);
			// Clearing flag stops a HealthIssueThread or ArticleDataFetch loop at its next check.
			flag=false;
			// For categories 4 and 0 at sub-index 0, once a newsletter has filled urls, back walks
			// urls. The size is read before the
			// removal: 1 finishes the activity, 2 rewraps index 0 in the template, 3 reloads raw
			// HTML from index 1, and anything larger reloads a URL.
			if(urls != null && (mCategory.getId() == 4 || mCategory.getId() == 0))
			{
				if(mSubCategoryIndex == 0)
				{
					Log.d(TAG, "urls.size()::::::::"+urls.size());
					visibleWebView.setVisibility(View.VISIBLE);
					back.setVisibility(View.VISIBLE);
					if(urls.size()==1)
					{
						finish();
					}
					else if(urls.size()==2)
					{
						String title="Welcome to the HealthyChildren.org Newsletter Archives";
						// urlIndex points at the last entry, so remove drops the page now shown.
						// Example: size 2 and urlIndex 1 leave only the fragment at 0, which is
						// wrapped in the template again, and back is hidden because no earlier
						// page exists.
						urls.remove(urlIndex);
						urlIndex=urlIndex-1;
						visibleWebView.loadDataWithBaseURL("www.healthychildren.org", template[0] + title + template[1] + urls.get(urlIndex) + template[2], "text/html", "utf-8", null);
						back.setVisibility(View.INVISIBLE);
						
					}
					else if(urls.size()==3)
					{
						// Example: size 3 and urlIndex 2 remove the URL entry, leaving urlIndex 1,
						// whose raw downloaded HTML is loaded without the template.
						urls.remove(urlIndex);
						urlIndex=urlIndex-1;
						visibleWebView.loadDataWithBaseURL("www.healthychildren.org", urls.get(urlIndex), "text/html", "utf-8", null);
						
					}
					else
					{
						urls.remove(urlIndex);
						urlIndex=urlIndex-1;
						visibleWebView.loadUrl(urls.get(urlIndex));
					}
					
				}
				
			}
			break;

		default:
			break;
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        super.onKeyDown(keyCode, event);

        
        // The back key also clears flag, so background loops stop even when the activity is only
        // leaving.
        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            flag=false;
        }         
		return super.onKeyDown(keyCode, event);
       
    }

	/**
	 * Parses each article of mArticleList in turn on the task's thread. It loads the selected
	 * article into visibleWebView and adds each article to mArticalWidget on the UI thread.
	 * onSubCategoryClicked cancels it through articleDataFetch.
	 */
	private class ArticleDataFetch extends AsyncTask<Void, Void, Void> {
		private String imageUrl;
	
		protected Void doInBackground(Void... params) {
			
			for (final Article article : mArticleList) {
				
				
			
				
				// Checked before each article, so clearing flag or cancelling stops the loop without
				// finishing the list; a cancelled task's rows are not added either.
				if (!flag || isCancelled()) {
					break;
				}

				// Each article gets its own ArticleParser, and all of them share hiddenWebView and
				// the cache manager. parseAndGetArticle returns its results as a string-keyed map.
				ArticleParser parser = new ArticleParser(article.getTitle(), article.getUrl(), hiddenWebView, ArticleActivity.this,offlineDataManager);

				HashMap<String, Object> articleBundle = parser.parseAndGetArticle();

				article.setTitle(article.getTitle());

				article.setDescription((String) articleBundle.get("ArticleDisription"));

				article.setHtml((String) articleBundle.get("ArticleDisriptionHtml"));
				
				article.setImageName((String)articleBundle.get("ImageName"));

						
				// indexOf returns the first equal element, so with mSubArticleSelected at 0 the
				// first article is the one shown.
				if (mArticleList.indexOf(article) == mSubArticleSelected) {
					if(isNetworkAvailable(ArticleActivity.this))
					{	
					// Only this online branch removes the dialog directly. In both branches,
					// mWebClient's onPageFinished also removes it when that client is set on the
					// view.
					runOnUiThread(new Runnable() {
						public void run() {

							// The task can be cancelled between posting and running, so each
							// posted action checks again before touching the views.
							if (isCancelled())
								return;
							visibleWebView.loadDataWithBaseURL("www.healthychildren.org", template[0] + article.getTitle() + template[1] + article.getHtml() + template[2], "text/html", "utf-8", null);

							removeDialog(0);
						}
					});
					}
					else
					{
						runOnUiThread(new Runnable() {
							public void run() {

								if (isCancelled())
									return;
								visibleWebView.loadDataWithBaseURL("www.healthychildren.org", template[0] + article.getTitle() + template[1] + article.getHtml() + template[2], "text/html", "utf-8", null);
								
							}
						});
						
					}
				}

				runOnUiThread(new Runnable() {
					public void run() {

						if (!isCancelled())
							mArticalWidget.init(article, visibleWebView, template,ArticleActivity.this);
					}
				});

			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Started by each list click. It parses healthIssueArticle with ArticleParser and shows the
	 * result in visibleWebView under the clicked title from mHealthIssueList.
	 */
	private class HealthIssueThread extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {

			// Keeps polling while healthIssueArticle is null. After one parse flag is cleared, so
			// one parse runs per flag = true.
			while (true) {
				if(!flag){
					break;
				}
				if (healthIssueArticle != null) {
					ArticleParser parser = new ArticleParser(healthIssueArticle.getTitle(), healthIssueArticle.getUrl(), hiddenWebView, ArticleActivity.this,offlineDataManager);
					
					final HashMap<String, Object> articleBundle = parser.parseAndGetArticle();
					flag=false;
					runOnUiThread(new Runnable() {
						public void run() {
							
							// index and mHealthIssueList are read when this runnable runs, after
							// the parse has finished.
							visibleWebView.loadDataWithBaseURL("www.healthychildren.org", template[0] + mHealthIssueList.get(index) + template[1] + articleBundle.get("ArticleDisriptionHtml") + template[2], "text/html", "utf-8", null);
						
						}
					});
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	private class HealthIssueConditionThread extends AsyncTask<Void, Void, Void> {

		/**
		 * Same loop as HealthIssueThread, but for healthIssueConditionArticle.
		 */
		protected Void doInBackground(Void... params) {

			while (true) {
				if(!flag){
					break;
				}
				if (healthIssueConditionArticle != null) {
					ArticleParser parser = new ArticleParser(healthIssueConditionArticle.getTitle(), healthIssueConditionArticle.getUrl(), hiddenWebView, ArticleActivity.this,offlineDataManager);
					
					final HashMap<String, Object> articleBundle = parser.parseAndGetArticle();
					flag=false;
					runOnUiThread(new Runnable() {
						public void run() {
							
							visibleWebView.loadDataWithBaseURL("www.healthychildren.org", template[0] + mHealthIssueList.get(index) + template[1] + articleBundle.get("ArticleDisriptionHtml") + template[2], "text/html", "utf-8", null);
						
						}
					});
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Waits 4000 ms, then makes visibleWebView visible on the UI thread and removes the progress
	 * dialog. It is started once the page has finished.
	 */
	class SimpleThread extends Thread {
		// constructor
		public SimpleThread(String str) {
			super(str);
		}

		// overriding run method
		public void run() {
			// If the sleep is interrupted, the trace is printed and the reveal still happens.
			try {
				sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				public void run() {
					
					visibleWebView.setVisibility(View.VISIBLE);
				}
			});
			removeDialog(0);

		}
	}
	
	
	
	/**
	 * Reads the whole response one byte at a time into a growable buffer that starts at 50 bytes.
	 * It then writes the buffer to fileName inside imagesFolder, replacing any existing file.
	 * Failures are only logged, so callers get no signal that the download failed.
	 */
	public static void DownloadFromUrl(String imageURL, File imagesFolder,String fileName) {  //this is the downloader method
        try {
          
                URL url = new URL(imageURL);
                File file = new File(imagesFolder,fileName);
         
                long startTime = System.currentTimeMillis();
                Log.v("ImageManager", "download begining");
                Log.v("ImageManager", "download url:" + url);
               
                /* Open a connection to that URL. */
                URLConnection ucon = url.openConnection();
 
                /*
                 * Define InputStreams to read from the URLConnection.
                 */
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
 
                /*
                 * Read bytes to the Buffer until there is nothing more to read(-1).
                 */
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                }
 
                /* Write the bytes read to the file. */
               FileOutputStream fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.close();
                
                Log.v("ImageManager", "Write in file");
 
         
        } catch (FileNotFoundException e) {
                Log.v("ImageManager", "FileNotFoundException");
        } catch (IOException e) {
           Log.d("", "ImageManagerError:" + e);
        }      
}
	
	/**
	 * Rewrites the first image path in html to a file under /HCO/ on external storage. For "<img
	 * src=\"a/b.jpg\">", "src" is at 5 and ".jpg" at 13, so substring(10, 17) gives "a/b.jpg".
	 * Returns null when html has no "src", or no ".jpg" after it.
	 */
	public static String changePathinHtml(String html, String imageName){
		// html must not be null, since contains is called on it directly.
		String newHtml=null;
		int startImageUrl;
		int endImageUrl;
		String imageUrl;
		String str;
		if(html.contains("src"))
		{
		 startImageUrl=html.indexOf("src");
		 endImageUrl=html.indexOf(".jpg", startImageUrl);
		 if(endImageUrl==-1)
			 return null;
		 // The +5 skips the five characters of src=" and the +4 keeps ".jpg". The first ".jpg"
		 // after "src" sets the end.
		 imageUrl=html.substring(startImageUrl+5,endImageUrl+4);
		 str="file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/HCO/" + imageName;
		 // String.replace swaps every occurrence of the extracted path, not only the first.
		 newHtml=html.replace(imageUrl, str);
		}
		
		return newHtml;
		
		
	}

	/**
	 * Default client for visibleWebView. Every link a user follows opens through ACTION_VIEW in
	 * another app, and each finished page reveals the view and removes the dialog.
	 */
	WebViewClient mWebClient = new WebViewClient() {

		@JavascriptInterface
@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			
			
			Log.d(TAG, "URLLLLLLLLLLLL IS::::::::::::::::::::::::::::;" +url);
		
			// contains matches "mp3" anywhere in the URL. replace then turns every occurrence of
			// "www" into "www2" before the URL is handed on.
			if(url.contains("mp3")){
				url=url.replace("www", "www2");
				
				Log.d(TAG, "URL IN IF CONDITION IS"+url);
			}
			Intent in = new Intent(Intent.ACTION_VIEW,
				         Uri.parse(url));
				       startActivity(in);
			return true;
		}
		
		@JavascriptInterface
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "Page finished loading in article activity11111111111:::"+url);
			// This is how loads through the default client leave the loading state: the view is
			// revealed and dialog 0 is removed.
			visibleWebView.setVisibility(View.VISIBLE);
			removeDialog(0);
			
		}

	};

	@Override
	public void onDrawerClosed() {
		
		// Closed drawer shows the drop-down art, and onDrawerOpened switches it back to the
		// drop-up art.
		dropDown.setBackgroundResource(R.drawable.article_btn_drop_down);
	}


	

	
	@Override
	public void onDrawerOpened() {
		
		dropDown.setBackgroundResource(R.drawable.article_btn_drop_up);
		
	}
}
