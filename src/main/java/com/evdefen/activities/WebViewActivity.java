/*
 * Shows the articles of one issue as pages in a ViewPager and swaps that pager with TOC, bookmark
 * and search-result fragments placed in a shared container. onCreate reads the issue id from the
 * intent and starts a background load of the issue from the database, after which the pager
 * adapter is set on the UI thread. The menu handlers, the back key and refreshViewPager switch
 * visibility between the pager and the fragment container, and fragments call back into
 * loadArticleByFileName, refreshViewPager and onBookmarkRemoved. Search runs in an AsyncTask that
 * scans each article's HTML file on disk and lists the articles that contain the text.
 */
package com.evdefen.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evdefen.adapters.WebViewPagerAdapter;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.beans.PageDetailBean;
import com.evdefen.db.HcmDALAdapter;
import com.evdefen.ui.fragments.AddedBookmarksListFragment;
import com.evdefen.ui.fragments.SearchResultFragment;
import com.evdefen.ui.fragments.TOC_Fragment;
import com.evdefen.ui.fragments.WebViewContainerFragment;
import com.evdefen.ui.view.SearchEditText;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galnelor.children.R;

/**
 * This activity will show the issue HTML pages according:
 * 1. Search Result
 * 2. User clicked on a bookmark
 * 3. User clicked on particular article from TOC
 * 
 * @See {@link TOC_Fragment}
 * @See {@link AddedBookmarksListFragment}
 *
 */
public class WebViewActivity extends MenuBaseActivity{
	public static final String KEY_OF_ISSUE_ID = "IssueId";
	/**
	 * Values for pagerType; refreshViewPager receives one from its caller, and onBookmarkRemoved
	 * only acts when it is BOOKMARK_TYPE.
	 */
	public static final int GENERAL_TYPE = -1; // ALL PAGES OF THE ISSUE
	public static final int SEARCH_TYPE = 1001; // SEARCH RESULT
	public static final int BOOKMARK_TYPE = 2002; // BOOKMARK LIST
	public static final int TOC_TYPE = 3003; // CLICK ON ARTICLE LIST
	public static final String TAG = "WebViewActivity";
	
	private ViewPager viewPager = null;
	private ViewGroup fragContainer = null;
	private IssueDetailBean issueDetailBean = null;
	private List<ArticleDetailBean> articleDetBeanList = null;
	/**
	 * Index of the page selected in the pager; the page listener and refreshViewPager keep it
	 * current for onBookmarkRemoved.
	 */
	private int currentIndex = 0;
	private int issueId = 0;
	private int pagerType = GENERAL_TYPE;
	/**
	 * Issue folder, filled once by setViewPagerForFullIssue and reused when onBookmarkRemoved
	 * rebuilds the adapter.
	 */
	private String folderName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.web_view_activity_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		super.initSearchViews();
		// getExtras() must not be null here; if the key is missing, getInt yields 0.
		issueId = getIntent().getExtras().getInt(KEY_OF_ISSUE_ID);
		viewPager = (ViewPager) findViewById(R.id.pager);
		fragContainer = (ViewGroup) findViewById(R.id.frag_container);
		// The adapter is set later from a background thread, so issueDetailBean and
		// articleDetBeanList stay null until that load finishes.
		setViewPagerForFullIssue();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.web_view_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_OF_ISSUE_ID, issueId);
		switch (item.getItemId()) {
		// CLEAR_TOP brings back an existing home activity and closes the activities above it
		// rather than stacking a new one.
		case android.R.id.home:
			Intent intent = new Intent(this, HCMHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// The TOC hides the pager and the search box, and the same issue id bundle is handed to
		// the fragment.
		case R.id.menu_toc:
			viewPager.setVisibility(View.GONE);
			mSearchBox.setVisibility(View.GONE);
			Fragment tocFragment = TOC_Fragment.init(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frag_container, tocFragment, "toc_tag").commit();
			fragContainer.setVisibility(View.VISIBLE);
			mSearchBox.setVisibility(View.GONE);
			break;
		case R.id.menu_search:
			// The search text is cleared each time, and the item toggles the search box; opening
			// it also brings the pager back in front of any fragment.
			SearchEditText.mEditSearch.setText("");
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
			} else {
				fragContainer.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.menu_bookmark:
			viewPager.setVisibility(View.GONE);
			mSearchBox.setVisibility(View.GONE);
			Fragment frag = AddedBookmarksListFragment.init(bundle);
			FragmentManager fragManager = getSupportFragmentManager();
			fragManager.beginTransaction().replace(R.id.frag_container, frag, "bookmark_tag").commit();
			fragContainer.setVisibility(View.VISIBLE);
			mSearchBox.setVisibility(View.GONE);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// A hidden pager means a fragment is showing, so back returns to the pager and the
		// fragment is only hidden, not removed; otherwise the activity handles back as usual.
		if(viewPager.getVisibility() == View.GONE) {
			viewPager.setVisibility(View.VISIBLE);
			fragContainer.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
	public void loadArticleByFileName(String articleHtmlFileName) {
		// A link such as "article3.html#sec2" gives the file name "article3.html" and the jump tag
		// "sec2".
		String[] articleName = articleHtmlFileName.split("#"); // If jumping article tag exists
		String fileName = articleName[0];
		if (articleDetBeanList != null) {
			for (int i = 0; i < articleDetBeanList.size(); i++) {
				ArticleDetailBean articleDetailBean = articleDetBeanList.get(i);
				String htmlFileName = articleDetailBean.getArticleHtmlFileName();
				// Articles without their own HTML name are matched by page file name plus "l", so
				// a page "p4.htm" matches the link "p4.html" and opens at that page.
				if(htmlFileName == null || htmlFileName.length() <= 0 || htmlFileName.equalsIgnoreCase("")) {
					List<PageDetailBean> pageDetailBeanList = articleDetailBean.getPageDetailBeanList();
					for (int j = 0; pageDetailBeanList != null && j < pageDetailBeanList.size(); j++) {
						PageDetailBean pageDetailBean = pageDetailBeanList.get(j);
						htmlFileName = pageDetailBean.getPageFileName();
						
						if (fileName.equalsIgnoreCase(htmlFileName+"l")) {
							// A null list keeps the current adapter, and -1 stores GENERAL_TYPE as
							// the pager type.
							refreshViewPager(null,i,j,-1);
							break;
						}
					}
				} else {
					if(fileName.equalsIgnoreCase(htmlFileName)) {
						if(articleName.length > 1) {
							articleDetailBean.setJumpingTagId(articleName[1]);
						}
						refreshViewPager(null, i, -1,-1);
					}
				}
			}
		}
	}
	
	/**
	 * With a non-null list, the adapter is rebuilt using the folder of the loaded issue, so
	 * issueDetailBean must already be loaded. The folderName local here shadows the field.
	 */
	public void refreshViewPager(List<ArticleDetailBean> articleDetailBeanList, int articleIndex, int pageIndex, int pagerType) {
		currentIndex = articleIndex;
		this.pagerType = pagerType;
		if(articleDetailBeanList != null) {
			String folderName = HcmUtilityFunctions.finalFolderName(issueDetailBean.getIssueFileName());
			viewPager.setAdapter(new WebViewPagerAdapter(getSupportFragmentManager(), articleDetailBeanList, folderName));
		}
		viewPager.setCurrentItem(articleIndex);
		// A non-negative pageIndex asks the fragment that the adapter reports as visible to move
		// to that page within the article.
		if (pageIndex >= 0) {
			WebViewContainerFragment fragment = ((WebViewPagerAdapter)viewPager.getAdapter()).
					getCurrentVisibleFragment();
			fragment.showPageAtIndex(pageIndex);
		}
		viewPager.setVisibility(View.VISIBLE);
		fragContainer.setVisibility(View.GONE);
	}
	
	@Override
	protected void performSearch(String searchString) {
		// The scan runs off the UI thread; its results arrive in onPostExecute.
		SearchAsynctask searchAsynctask = new SearchAsynctask();
		searchAsynctask.execute(searchString);
		super.performSearch(searchString);
	}
	
	private class SearchAsynctask extends AsyncTask<String, Void, List<ArticleDetailBean>> {
		@Override
		protected void onPostExecute(List<ArticleDetailBean> result) {
			super.onPostExecute(result);
			// Matches replace the container content with a result list that hides the pager. With
			// no match, an existing result fragment is cleared instead.
			if (result != null && result.size() > 0) {
				Bundle bundle = new Bundle();
				// doInBackground builds an ArrayList, so the cast holds when ArticleDetailBean is
				// Parcelable.
				bundle.putParcelableArrayList("", (ArrayList<? extends Parcelable>) result);
				Fragment	fragment = SearchResultFragment.init(bundle);
				FragmentManager fragManager = getSupportFragmentManager();
				fragManager.beginTransaction().replace(R.id.frag_container, fragment, "search_fragment").commit();
				fragContainer.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
			} else {
				Toast.makeText(WebViewActivity.this, "No Result Found.", Toast.LENGTH_SHORT).show();
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_fragment");
				if (fragment != null && fragment instanceof SearchResultFragment) {
					((SearchResultFragment)fragment).refresh(null);
				}
			}
		}
		
		@Override
		protected List<ArticleDetailBean> doInBackground(String... params) {
			List<ArticleDetailBean> foundArticleList = new ArrayList<ArticleDetailBean>();
			if(issueDetailBean != null) {
				String folderName = HcmUtilityFunctions.finalFolderName(issueDetailBean.getIssueFileName());
				List<ArticleDetailBean> articleDetailBeanList = issueDetailBean.getArticleDetailBeanList();
				if (articleDetailBeanList != null) {
					for (int i = 0; i < articleDetailBeanList.size(); i++) {
						ArticleDetailBean articleDetailBean = articleDetailBeanList.get(i);
						String articleName = articleDetailBean.getArticleHtmlFileName();
						// For an article without an HTML name, its pages are tried in order and
						// the loop stops at the first page that matches, so the article is added
						// at most once.
						if(articleName == null || articleName.length() <= 0 || articleName.equalsIgnoreCase("")) {
							List<PageDetailBean> pageDetailBeanList = articleDetailBean.getPageDetailBeanList();
							for (int j = 0; pageDetailBeanList != null && j < pageDetailBeanList.size(); j++) {
								PageDetailBean pageDetailBean = pageDetailBeanList.get(j);
								if(pageDetailBean != null) {
									articleName = pageDetailBean.getPageFileName();
								}
								boolean isTextFound = setFoundTextSearchArticle(articleName, foundArticleList, params[0], articleDetailBean, folderName);
								if(isTextFound) {
									break;
								}
							}
						} else {
							setFoundTextSearchArticle(articleName, foundArticleList, params[0], articleDetailBean, folderName);
						}
					}
				}
			}
			return foundArticleList;
		}
		
		private boolean setFoundTextSearchArticle(String articleName,
				List<ArticleDetailBean> foundArticleList, String searchString, ArticleDetailBean articleDetailBean, String folderName) {
			// Only file names starting with "artic" are searched. A name without "html", such as
			// "a.htm", becomes "a.html".
			if(articleName.startsWith("artic")) {
				if(!articleName.contains("html")) {
					articleName = articleName + "l";
				}
				
				String path = HcmUtilityFunctions.getAppFolder(getPackageName()) + File.separator + folderName + File.separator + articleName;
				File f = new File(HcmUtilityFunctions.getAppFolder(getPackageName()) + File.separator 
								+ folderName + File.separator + articleName);
				System.out.println("f.exists()::::::::::::"+f.exists());
				// If that file does not exist on disk, one more "l" is added to the path before
				// reading.
				if (!f.exists()) {
					path += "l";
				}
				boolean findTextInArticle = findTextInArticle(searchString, path);
				if (findTextInArticle){
					// The matched article is read again from the database by its id, and that copy
					// goes into the result list.
					HcmDALAdapter.init(getApplicationContext());
					ArticleDetailBean latestArticleDetailBean = 
									HcmDALAdapter.getArticle(articleDetailBean.getArticleId());
					foundArticleList.add(latestArticleDetailBean);
					return findTextInArticle;
				}
			}
			return false;
		}
		
		// Returns true when the search text occurs in element content rather than inside a tag.
		private boolean findTextInArticle(String searchString, String path){
			RandomAccessFile raf = null;
			try {
				System.out.println("Searching file in : " + path);
				raf = new RandomAccessFile(new File(path), "r");
			
				String line = raf.readLine();
				int size = searchString.length();
				int indexNo = -1;
				while (line != null) {
					line = line.toLowerCase(Locale.US);
					indexNo = line.indexOf(searchString);
					while (indexNo > -1) {
						// The line is cut just past the hit, so the tag checks and the next
						// indexOf look only at the text after it.
						line = line.substring(indexNo + size);

						int selfClosingIndex = line.indexOf("/>");
						int tagEndIndex = line.indexOf(">");
						int closingTagIndex = line.indexOf("</");

						// No tag after the hit on this line: the next line that holds one decides.
						if (selfClosingIndex < 0 && tagEndIndex < 0 && closingTagIndex < 0) {
							do {
								line = raf.readLine();
								if (line != null) {
									selfClosingIndex = line.indexOf("/>");
									tagEndIndex = line.indexOf(">");
									closingTagIndex = line.indexOf("</");
								}
							} while (line != null && selfClosingIndex < 0 && tagEndIndex < 0 && closingTagIndex < 0);
							// The end of the file was reached with no tag after the hit, so the
							// search fails.
							if (line == null) {
								return false;
							}
						}

						// A hit counts as content when "</" comes before any "/>" or ">". For
						// example, "cat</p>" leaves "</p>", where "</" is at 0 and ">" at 3, so it
						// returns true. "cat" />" leaves "" />", where "/>" is at 2 and no "</"
						// follows, so the search moves on.
						if (closingTagIndex != -1 && (selfClosingIndex == -1 || closingTagIndex < selfClosingIndex)
								&& (tagEndIndex == -1 || closingTagIndex < tagEndIndex)) {
							System.out.println("Found : " + searchString + " in "+ line);
							return true;
						}
						// After the do loop this searches the newly read line, not the rest of the
						// first one.
						indexNo = line.indexOf(searchString);
					}
					line = raf.readLine();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The file is closed on every path, including the early returns.
				try {
					if (raf != null) {
						raf.close();
						raf = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}
	
	public void onBookmarkRemoved() {
		// Only a pager built from the bookmark list drops the current article; other pager types
		// are left unchanged.
		if (pagerType == BOOKMARK_TYPE) {
			WebViewPagerAdapter adapter = (WebViewPagerAdapter) viewPager.getAdapter();
			adapter.removeArticle(currentIndex); 
			// The index steps back one page: 3 becomes 2, while 0 or 1 becomes 0. At 0 the rebuilt
			// adapter starts at its first page.
			currentIndex = (currentIndex <= 1 ? 0 : currentIndex-1);
			if(currentIndex > 0) {
				viewPager.setAdapter(new WebViewPagerAdapter(getSupportFragmentManager(), adapter.getArticleList(), folderName));
				viewPager.setCurrentItem(currentIndex);
			} else {
				if (adapter.getCount() > 0) {
					viewPager.setAdapter(new WebViewPagerAdapter(getSupportFragmentManager(), adapter.getArticleList(), folderName));
				} else if (adapter.getCount() <= 0) {
					// When the last bookmarked article is gone, the pager reloads every article of
					// the issue.
					setViewPagerForFullIssue();
				}
			}
			
		}
	}
	
	private void setViewPagerForFullIssue() {
		pagerType = GENERAL_TYPE ;
		
		// The database read runs off the UI thread. The adapter must be set on the UI thread,
		// hence runOnUiThread. The fields written here are later read from the UI thread.
		new Thread() {
			public void run() {
				HcmDALAdapter.init(getApplicationContext());
				issueDetailBean = HcmDALAdapter.getIssue(issueId);
				articleDetBeanList = issueDetailBean.getArticleDetailBeanList();
				if(folderName == null) {
					folderName = HcmUtilityFunctions.finalFolderName(issueDetailBean.getIssueFileName());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewPager.setAdapter(new WebViewPagerAdapter(getSupportFragmentManager(), 
								articleDetBeanList, folderName));
					}
				});
			}
		}.start();
	}
}
