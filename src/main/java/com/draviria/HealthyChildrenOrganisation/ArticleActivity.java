/*
 * Shows articles for one category and item, both picked by intent extras. It builds a row of image
 * tiles for the category and loads the item's page in a hidden WebView. When that page finishes,
 * it injects JavaScript that passes parts of the page's HTML to parser objects exposed as
 * JavaScript bridges. Their callbacks fill the shared lists mLink, mArticleHeading and
 * mArticleDisriptionHtml, which are shown as clickable rows, a ListView or HTML in the WebView.
 * Each path overwrites those lists, so they always hold whatever ran last. The health-issue
 * conditions page adds a lettered index that the arrow buttons page through.
 */
package com.draviria.HealthyChildrenOrganisation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.draviria.Adapter.EfficientAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.galnelor.children.R;

public class ArticleActivity extends Activity implements View.OnClickListener,
		TableParser.OnArticleUrlListCreatedCallback,
		HealthIssueConditionParser.OnHealthIssueConditionListCreatedCallback,
		NewsLetterParser.OnNewsLetterHtmlCallback
{

	private Button mBtnTitle;
	private ImageView mSlider;
	private LinearLayout mListData;
	private LinearLayout mContent;
	private ListView mArticleList;
	/**
	 * Index from 0 to 8 into imageList, textList and urlList; it selects the whole set of tiles
	 * and pages.
	 */
	private int mCategory;
	/**
	 * Index into the current category's arrays; tile clicks replace the page it selects.
	 */
	private int mId;
	private WebView mArticle;
	private TextView mArticleHeadingText;
	private TextView mArticleDescriptionText;
	/**
	 * Filled by ArticleParser.getArticle and read under the keys "ArticleDisriptionHtml" and
	 * "ArticleDisription".
	 */
	private HashMap<String, ArrayList<String>> mArticleData;
	private ArrayList<String> mArticleHeading = new ArrayList<String>();
	/**
	 * Position i here lines up with position i in mArticleHeading, and the views use that position
	 * as their id.
	 */
	private ArrayList<String> mLink = new ArrayList<String>();
	private ArrayList<String> mArticleDisription = new ArrayList<String>();
	private ArrayList<String> mArticleDisriptionHtml = new ArrayList<String>();
	private ArrayList<String> temp1 = new ArrayList<String>();
	private ArrayList<String> temp2 = new ArrayList<String>();
	private String html;
	private ArticleParser mArticleParser;
	private TableParser mTableParser;
	final Context myApp = this;
	private HttpClient httpclient;
	private HttpPost httppost;
	/**
	 * Set true after a successful download and false on a non-200 response; an exception leaves it
	 * as it was.
	 */
	private boolean flag;
	private LinearLayout mAlphabet;
	private SlidingDrawer sliding_drawer;
	private View mView;
	private ImageView mLarrow;
	private ImageView mRarrow;
	private TextView mAlpha;
	private TextView mText;
	private ImageView mImage;
	private boolean temp = true;
	/**
	 * Character code of the next letter button to add; after a page is drawn it sits one past
	 * count.
	 */
	private int alpha = 65;
	/**
	 * Character code of the last letter on the current page; pages are 65 to 73, 74 to 82 and 83
	 * to 90.
	 */
	private int count = 73;
	private HealthIssueConditionParser mHealthIssueConditionParser;
	private HashMap<String, ArrayList<String>> mHealthIssueData;
	private ItemList mLinkItems;
	private ItemList mHeadingItems;
	/**
	 * One entry per letter, in the order the condition callbacks arrived; alpha_listener reads
	 * entry (letter code - 65).
	 */
	private ArrayList<ItemList> mHealthIssueConditionLink = new ArrayList<ItemList>();
	private ArrayList<ItemList> mHealthIssueConditionHeading = new ArrayList<ItemList>();
	private HealthIssueParser mHealthIssueParser;
	private int i = -1;
	private int j = -1;
	/**
	 * Next free slot in the two condition lists, advanced once per condition callback.
	 */
	private int index = 0;
	private Button mDropDown;
	private LinearLayout article_alphabet_list;
	/**
	 * Set true before a page load and false once results are drawn, so later HTML loads into the
	 * same WebView don't run extraction again.
	 */
	private boolean handlePageFinish;
	private static String TAG="hello";
	private NewsLetterParser mNewsLetterParser;

	/**
	 * Wraps one letter's list of links or headings so that several of them can sit in one
	 * ArrayList.
	 */
	public class ItemList
	{
		ArrayList<String> items = new ArrayList<String>();

		public ItemList(ArrayList<String> temp)
		{
			// Keeps the list it is given rather than a copy, so later changes to that list show up
			// here.
			items = temp;
		}

		public ArrayList<String> getItems()
		{
			return items;
		}
	}

	/**
	 * For each category the image, text and URL arrays run in parallel; every category but index 1
	 * has the same length in all three, and index 1 has no image, so it gets no tile.
	 */
	private Integer[] mAppImageList =
	{ R.drawable.home_app_healthy_children };
	private Integer[] mMyTopicImageList =
	{};
	private Integer[] mTipstoolImageList =
	{ R.drawable.home_tips_ask_the_pediatrician,
			R.drawable.home_tips_pediatrician_finder };
	private Integer[] mNewsletterImageList =
	{ R.drawable.home_news_letters };
	private Integer[] mAgesImageList =
	{ R.drawable.home_ages1, R.drawable.home_ages2, R.drawable.home_ages3,
			R.drawable.home_ages4, R.drawable.home_ages5, R.drawable.home_ages6,
			R.drawable.home_ages7 };
	private Integer[] mHealthLivingImageList =
	{ R.drawable.home_healthy_living1, R.drawable.home_healthy_living2,
			R.drawable.home_healthy_living3, R.drawable.home_healthy_living4,
			R.drawable.home_healthy_living5 };
	private Integer[] mSafetyImageList =
	{ R.drawable.home_safety1, R.drawable.home_safety2, R.drawable.home_safety3,
			R.drawable.home_safety4, R.drawable.home_safety5 };
	private Integer[] mFamilyImageList =
	{ R.drawable.home_family_life1, R.drawable.home_family_life2,
			R.drawable.home_family_life3, R.drawable.home_family_life4 };
	private Integer[] mHealthIssuesImageList =
	{ R.drawable.home_health_issue1, R.drawable.home_health_issue2,
			R.drawable.home_health_issue3 };

	private String[] mAppTextList =
	{ "HealthyChildren" };
	private String[] mMyTopicTextList =
	{ "" };
	private String[] mTipstoolTextList =
	{ "Ask the Pedeatrician", "Find a Pedeatrician" };
	private String[] mNewsletterTextList =
	{ "Newsletters" };
	private String[] mAgesTextList =
	{ "Prenatal", "Baby:0-12 mos", "Toddler:1-3yrs", "Preschool:3-5yrs",
			"Gradeschool:5-12yrs", "Teen:12-18yrs", "Young Adult 18-21yrs" };
	private String[] mHealthLivingTextList =
	{ "Emotional Wellness", "Fitness", "Nutrition", "Oral Health", "Sports" };
	private String[] mSafetyTextList =
	{ "All Around", "At Home", "At Play", "Immunizations", "On the Go" };
	private String[] mFamilyTextList =
	{ "Family Dynamics", "Health Management-Medical Home", "Media",
			"Work & Play" };
	private String[] mHealthIssuesTextList =
	{ "Conditions", "Injuries & Emergencies", "Vaccine Preventable Diseases" };

	/**
	 * Tile ids from setImage index these arrays; a category with one empty entry has no page to
	 * load.
	 */
	private String[] mAppUrl =
	{ "" };
	private String[] mMyTopicUrl =
	{ "" };
	private String[] mTipstoolUrl =
	{
			"http://www.healthychildren.org/english/tips-tools/ask-the-pediatrician/Pages/all-questions.aspx",
			" http://www.healthychildren.org/English/tips-tools/find-pediatrician/pages/pediatrician-referral-service.aspx" };
	private String[] mNewsletterUrl =
	{ "http://www.healthychildren.org/English/tips-tools/newsletters/Pages/default.aspx" };
	private String[] mAgesUrl =
	{ "http://www.healthychildren.org/english/ages-stages/prenatal/",
			"http://www.healthychildren.org/english/ages-stages/baby/",
			"http://www.healthychildren.org/english/ages-stages/toddler/",
			"http://www.healthychildren.org/english/ages-stages/preschool/",
			"http://www.healthychildren.org/english/ages-stages/gradeschool/",
			"http://www.healthychildren.org/english/ages-stages/teen/",
			"http://www.healthychildren.org/english/ages-stages/young-adult/" };
	private String[] mHealthLivingUrl =
	{
			"http://www.healthychildren.org/english/healthy-living/emotional-wellness/",
			"http://www.healthychildren.org/english/healthy-living/fitness/",
			"http://www.healthychildren.org/english/healthy-living/nutrition/",
			"http://www.healthychildren.org/english/healthy-living/oral-health/",
			"http://www.healthychildren.org/english/healthy-living/sports/" };
	private String[] mSafetyUrl =
	{ "http://www.healthychildren.org/english/safety-prevention/all-around/",
			"http://www.healthychildren.org/english/safety-prevention/at-home/",
			"http://www.healthychildren.org/english/safety-prevention/at-play/",
			"http://www.healthychildren.org/english/safety-prevention/immunizations/",
			"http://www.healthychildren.org/english/safety-prevention/on-the-go/" };
	private String[] mFamilyUrl =
	{ "http://www.healthychildren.org/english/family-life/family-dynamics/",
			"http://www.healthychildren.org/english/family-life/health-management/",
			"http://www.healthychildren.org/english/family-life/media/",
			"http://www.healthychildren.org/english/family-life/work-play/" };
	private String[] mHealthIssuesUrl =
	{
			"http://www.healthychildren.org/english/health-issues/conditions/",
			"http://www.healthychildren.org/english/health-issues/injuries-emergencies/",
			"http://www.healthychildren.org/english/health-issues/vaccine-preventable-diseases/" };

	/**
	 * Raw lists whose positions 0 to 8 are the category numbers; entries are cast back to
	 * Integer[] or String[] on read.
	 */
	private ArrayList imageList = new ArrayList();
	private ArrayList textList = new ArrayList();
	private ArrayList urlList = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onPageFinished fetches pages over HTTP on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		setContentView(R.layout.artical);
		handlePageFinish=true;
		mBtnTitle = (Button) findViewById(R.id.btn_title);
		mArticle = (WebView) findViewById(R.id.article);
		mArticleList = (ListView) findViewById(R.id.article_list);
		mListData = (LinearLayout) findViewById(R.id.listdata);
		// Both extras must be present, or getExtras() returns null and this throws.
		mCategory = this.getIntent().getExtras().getInt("category");
		mId = this.getIntent().getExtras().getInt("imageId");
		mSlider = (ImageView) findViewById(R.id.article_slidebar);
		mLarrow = (ImageView) this.findViewById(R.id.article_larrow);
		mRarrow = (ImageView) this.findViewById(R.id.article_rarrow);
		mDropDown = (Button) this.findViewById(R.id.drop_down);
		mContent = (LinearLayout) this.findViewById(R.id.article_content);
		sliding_drawer = (SlidingDrawer) this
				.findViewById(R.id.article_sliding_drawer);
		mAlphabet = (LinearLayout) this.findViewById(R.id.article_alpha_list);
		article_alphabet_list = (LinearLayout) this.findViewById(R.id.article_alphabet_list);

		mTableParser = new TableParser();
		mArticleParser = new ArticleParser();
		mHealthIssueParser = new HealthIssueParser();
		mHealthIssueConditionParser = new HealthIssueConditionParser();
		mNewsLetterParser = new NewsLetterParser();

		// Each parser reports back through this activity, so the callbacks below run once per
		// injected script.
		mTableParser.setCallback(this);
		mHealthIssueConditionParser.setCallback(this);
        mNewsLetterParser.setCallback(this);
		// Must run before setImage and getArticles, which both index the lists it fills by
		// category.
		addValueInArrayList();
        
        setImage(mCategory, mId);
		getArticles(mArticle, mCategory, mId);

		mLarrow.setOnClickListener(this);
		mRarrow.setOnClickListener(this);

	}

	/**
	 * Insertion order gives the category numbers used everywhere else: 4 is ages, 8 is health
	 * issues.
	 */
	private void addValueInArrayList()
	{
		imageList.add(0, mAppImageList);
		imageList.add(1, mMyTopicImageList);
		imageList.add(2, mTipstoolImageList);
		imageList.add(3, mNewsletterImageList);
		imageList.add(4, mAgesImageList);
		imageList.add(5, mHealthLivingImageList);
		imageList.add(6, mSafetyImageList);
		imageList.add(7, mFamilyImageList);
		imageList.add(8, mHealthIssuesImageList);

		textList.add(0, mAppTextList);
		textList.add(1, mMyTopicTextList);
		textList.add(2, mTipstoolTextList);
		textList.add(3, mNewsletterTextList);
		textList.add(4, mAgesTextList);
		textList.add(5, mHealthLivingTextList);
		textList.add(6, mSafetyTextList);
		textList.add(7, mFamilyTextList);
		textList.add(8, mHealthIssuesTextList);

		urlList.add(0, mAppUrl);
		urlList.add(1, mMyTopicUrl);
		urlList.add(2, mTipstoolUrl);
		urlList.add(3, mNewsletterUrl);
		urlList.add(4, mAgesUrl);
		urlList.add(5, mHealthLivingUrl);
		urlList.add(6, mSafetyUrl);
		urlList.add(7, mFamilyUrl);
		urlList.add(8, mHealthIssuesUrl);
	}

	private void setImage(int category, int id)
	{
		// Throws if category is outside 0 to 8, since the lists hold exactly nine entries.
		Integer[] images = (Integer[]) imageList.get(category);
		String[] text = (String[]) textList.get(category);

		int idValue = -1;
		for (int i = 0; i < images.length; ++i)
		{
			idValue = idValue + 1;
			mView = getLayoutInflater().inflate(R.layout.imagelist, null);
			mListData.addView(mView);
			// The view added last is the only one still carrying R.id.image and R.id.text, because
			// every earlier tile was renamed by setId. Finding by id therefore returns the new
			// tile.
			mImage = (ImageView) this.findViewById(R.id.image);
			mText = (TextView) this.findViewById(R.id.text);
			// A tile's id is its position, so a click that reaches the default branch of onClick
			// loads url[position].
			mImage.setId(idValue);
			mText.setId(idValue);
			mImage.setBackgroundResource(images[i]);
			mText.setText(text[i]);
			mImage.setOnClickListener(this);

		}
	}

	/**
	 * Starts a page load, and does the extraction in onPageFinished. Between them the WebView
	 * stays invisible, so the raw page is never shown.
	 */
	private void getArticles(WebView mArticle, final int category, final int id)
	{
		handlePageFinish=true;
		String url[] = (String[]) urlList.get(category);
		mArticle.setVisibility(View.INVISIBLE);
		mArticle.getSettings().setJavaScriptEnabled(true);
		
		mArticle.addJavascriptInterface(mTableParser, "HTMLOUT");
		mArticle.addJavascriptInterface(mHealthIssueConditionParser, "HTML");
		mArticle.addJavascriptInterface(mNewsLetterParser, "NEWSHTML");
		// Loaded once the bridges are in place: an added bridge shows only from the next load.
		mArticle.loadUrl(url[id]);
		
		mArticle.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView mArticle, String url)
			{
				System.out.println("URL:.........." + url);
				// onPageFinished also fires for HTML loaded later with loadDataWithBaseURL.
				// Without this guard each of those would run the scripts again.
				if(handlePageFinish)
				{
				switch (category)
				{
					// Tips and newsletter pages: the inner HTML of one fixed element is wrapped in
					// head tags and sent to NEWSHTML, which leads to onNewsLetterHtmlCallback.
					case 2:
					case 3:
					// On Lollipop and later the script runs through evaluateJavascript with no
					// result callback; older versions run it by loading a javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mArticle.evaluateJavascript("javascript:window.NEWSHTML.NewsLetterHtml('<head>'+" +
                                "document.getElementById('ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField').innerHTML+'</head>');", null);
                    }else

					    mArticle.loadUrl("javascript:window.NEWSHTML.NewsLetterHtml('<head>'+" +
							"document.getElementById('ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField').innerHTML+'</head>');");
					break;

					// Ages, healthy living, safety and family pages: the first table's HTML goes
					// to HTMLOUT, which leads to onArticleUrlListCreated.
					case 4:
					case 5:
					case 6:
					case 7:
						System.out.println("category:::::" + category);
						article_alphabet_list.setVisibility(View.INVISIBLE);
						mArticleList.setVisibility(View.INVISIBLE);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mArticle.evaluateJavascript("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('table')[0].innerHTML+'</head>');", null);
                        }else
                            mArticle.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('table')[0].innerHTML+'</head>');");
						break;

					// Health issues: item 0 is the conditions index, which is split by letter.
					// Other items are parsed directly here, on the main thread.
					case 8:
						System.out.println("category:::::" + category);
						mArticle.setVisibility(View.INVISIBLE);
						article_alphabet_list.setVisibility(View.INVISIBLE);
						mArticleList.setVisibility(View.VISIBLE);
						if (id == 0)
						{
							article_alphabet_list.setVisibility(View.VISIBLE);
							// Injects 26 scripts, one for each element whose id is a letter from a
							// to z. Each script makes one condition callback, and the callbacks
							// fill the condition lists in the order they arrive.
							for (char alphabet = 'a'; alphabet <= 'z'; alphabet++)
							{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mArticle.evaluateJavascript("javascript:window.HTML.HealthIssueConditionHtml('<head>'+document.getElementById('" + alphabet+ "').innerHTML+'</head>');", null);
                                }else
                                    mArticle.loadUrl("javascript:window.HTML.HealthIssueConditionHtml('<head>'+document.getElementById('" + alphabet+ "').innerHTML+'</head>');");
							}
							
							article_alphabet_list.setVisibility(View.VISIBLE);
							// one clickable letter per character code from alpha to count
							while(alpha<=count)
							{
								View v = getLayoutInflater().inflate(R.layout.article_list_healthissue, null); 
								v.setId(alpha);
								mAlphabet.addView(v);
								mAlpha = (TextView) ArticleActivity.this.findViewById(R.id.article_alpha_list_text);
								mAlpha.setId(alpha);
								mAlpha.setText(Character.toString((char) alpha));
								v.setOnClickListener(alpha_listener);
								alpha++;
							}
							
						}
						// Here the page URL is parsed into links and headings, and then into
						// articles, before the list is drawn.
						if (id != 0)
						{
							mHealthIssueData = mHealthIssueParser
									.getHealthIssueArticle(url);
							mLink = mHealthIssueData.get("Link");
							mArticleHeading = mHealthIssueData.get("Heading");

							mArticleData = mArticleParser.getArticle(mLink);
							mArticleDisriptionHtml = mArticleData
									.get("ArticleDisriptionHtml");
							mArticleDisription = mArticleData
									.get("ArticleDisription");
							setHealthIssueValue(id);
						}

						break;
					default:
						System.out.println("No category:::::::::::::");

				}
				}
			}
		});
	}

	/**
	 * Article rows have ids 0, 1, 2 and so on, so a tap shows the HTML at that row's position.
	 */
	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mArticle.loadDataWithBaseURL("http://www.healthychildren.org",
					mArticleDisriptionHtml.get(v.getId()), "text/html", "utf-8",
					null);
		}
	};

	@Override
	public void onClick(View v)
	{
		// The two arrows have resource ids; any other clicked view is an image tile whose id is
		// its position.
		switch (v.getId())
		{
			case R.id.article_larrow:
				mRarrow.setOnClickListener(this);
				if(count>82)
				{
				count = count - 8;
				alpha = count - 8;
				}else
				{
					count=count-9;
					alpha = count - 8;
					mLarrow.setOnClickListener(null);
				}
				if (alpha >= 65)
				{
					mAlphabet.removeAllViews();
					while (alpha <= count)
					{
						article_alphabet_list.setVisibility(View.VISIBLE);
						View v1 = getLayoutInflater().inflate(
								R.layout.article_list_healthissue, null);
						
						v1.setId(alpha);
						mAlphabet.addView(v1);
						mAlpha = (TextView) this
								.findViewById(R.id.article_alpha_list_text);
						mAlpha.setId(alpha);
						mAlpha.setText(Character.toString((char) alpha));
						v1.setOnClickListener(alpha_listener);
						alpha++;
					}
				}

				break;
			// Steps forward one page. With alpha at 74, count becomes 82 and J to R is drawn. With
			// alpha at 83, count becomes 90, S to Z is drawn and this arrow is switched off.
			case R.id.article_rarrow:
				mLarrow.setOnClickListener(this);
				mAlphabet.removeAllViews();
				if(alpha<=82){
				count = count + 9;
				}
				else if(count<90){
				count=count+8;
				mRarrow.setOnClickListener(null);
				}
				if (count <= 90)
				{
					while (alpha <= count)
					{
						article_alphabet_list.setVisibility(View.VISIBLE);
						View v1 = getLayoutInflater().inflate(
								R.layout.article_list_healthissue, null);
						v1.setId(alpha);
						mAlphabet.addView(v1);
						mAlpha = (TextView) this
								.findViewById(R.id.article_alpha_list_text);
						mAlpha.setId(alpha);
						mAlpha.setText(Character.toString((char) alpha));
						v1.setOnClickListener(alpha_listener);
						alpha++;
					}
				}

				break;
			default:
				// Reloads the category with the tapped tile's position as the item, which turns
				// handlePageFinish on again.
				getArticles(mArticle, mCategory, v.getId());
				break;

		}
	}
	/**
	 * Shows one letter's conditions. The view id is the letter's character code, and subtracting
	 * 65 gives the list position, as with 'C' (67) mapping to 2.
	 */
	View.OnClickListener alpha_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			System.out.println("id is:::::::" + v.getId());

			// view ids are character codes; 65 ('A') maps to list index 0
			System.out
					.println("mHealthIssueConditionHeading on id ::::"
							+ mHealthIssueConditionHeading
									.get(v.getId() - 65).getItems());
			// Throws if that letter's callback has not arrived yet, since the list would be too
			// short.
			mArticleList
					.setAdapter(new EfficientAdapter(
							ArticleActivity.this,
							mHealthIssueConditionHeading.get(v.getId() - 65)
									.getItems()));
			// Replacing mLink here decides which links the item click handler set in
			// setHealthIssueValue parses for id 0.
			mLink = mHealthIssueConditionLink.get(v.getId() - 65).getItems();
			mArticleHeading = mHealthIssueConditionHeading.get(v.getId() - 65)
					.getItems();
			
            
			// Copies each link into temp1 at the same position and adds a "text" entry to temp2;
			// both branches add the same values.
			for(int i=0;i<mLink.size();i++)
			{
				if(mLink.get(i).contains("default.aspx"))
				{
					temp1.add(i, mLink.get(i));
					temp2.add(i, "text");
				}
				else
				{
					temp1.add(i, mLink.get(i));
					temp2.add(i,"text");
				}
			}
		}
	};
	/**
	 * Runs the view work on the UI thread, because the bridge may call back on another thread.
	 */
	@Override
	public void onNewsLetterHtmlCallback(final String html) {
	     
	      runOnUiThread(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                article_alphabet_list.setVisibility(View.INVISIBLE);
	                mArticleList.setVisibility(View.INVISIBLE);
                   mArticle.setVisibility(View.VISIBLE);
   				   mArticle.loadDataWithBaseURL("http://www.healthychildren.org", html, "text/html", "utf-8",null);
   				   // Replaces the client set in getArticles, so the page-finished extraction stops
   				   // for this WebView. Taps on links are handled here from now on.
   				   mArticle.setWebViewClient(new WebViewClient() {

   					@Override
   					public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

   						System.out.println("overriode method::::::::" + url);
   						
   						// Downloaded off the UI thread, then shown on it.
   						new Thread(new Runnable() {
   							@Override
   							public void run() {
   								final String html=downloadFileContent(url);
   								runOnUiThread(new Runnable() {
   									@Override
   									public void run() {
   										view.loadDataWithBaseURL("http://www.healthychildren.org", html, "text/html", "utf-8",null);
   									}
   								});
   							}
   						}).start();
   						
   						// Returning true stops the WebView from following the link itself; the
   						// page appears once the download thread posts it.
   						return true;	
   					}
   				    });
	            }
	        });
	     
	}
   
	/**
	 * Called once per letter script. Each call appends to both lists and redraws the list from
	 * letter 0.
	 */
	@Override
	public void onHealthIssueConditionListCreated(
			HashMap<String, ArrayList<String>> mHealthIssueConditionData)
	{
		mLink = mHealthIssueConditionData.get("Url");
		mArticleHeading = mHealthIssueConditionData.get("Heading");
		mLinkItems = new ItemList(mLink);
		mHeadingItems = new ItemList(mArticleHeading);
		
		System.out.println("index"+index);
		// The link and heading lists use the same index, so the two lists stay in step.
		mHealthIssueConditionLink.add(index, mLinkItems);
		mHealthIssueConditionHeading.add(index, mHeadingItems);
		
		System.out.println("mHealthIssueConditionHeading::::"+mHealthIssueConditionLink.get(index).getItems());
		index++;
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Is called after every letter arrives, so the first letter's list is shown as
				// soon as index 0 exists.
				setHealthIssueValue(0);
			}
		});
	}

	/**
	 * Builds the article data before posting setArticleValue, so the UI thread receives complete
	 * lists.
	 */
	@Override
	public void onArticleUrlListCreated(
			HashMap<String, ArrayList<String>> mTableData)
	{
		mLink = mTableData.get("Url");
		mArticleHeading = mTableData.get("Heading");

		// Keeps the same order as mLink, so description i belongs to heading i.
		mArticleData = mArticleParser.getArticle(mLink);
		mArticleDisriptionHtml = mArticleData.get("ArticleDisriptionHtml");
		mArticleDisription = mArticleData.get("ArticleDisription");

		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setArticleValue();
			}

		});
	}
	
	/**
	 * Fetches a URL with HttpURLConnection and returns the body as one string. It returns null on
	 * a non-200 status or an exception.
	 */
	private String downloadFileContent(String url) {
		

				System.out.println("successfull::::::");
				try {

					URL fileUrl = new URL(url);

					HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();
					conn.connect();

					if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {

						InputStream in = conn.getInputStream();
						StringBuilder stringbuilder = new StringBuilder();
						BufferedReader bfrd = new BufferedReader(
								new InputStreamReader(in));

						String line;

						// readLine drops line breaks, so the lines are joined with no separator
						// between them.
						while ((line = bfrd.readLine()) != null) {
							stringbuilder.append(line);
						}

						String text = stringbuilder.toString();
						bfrd.close();
						conn.disconnect();
						flag=true;
						return text;

					} else {
						conn.disconnect();
						flag=false;
					}

				} catch (MalformedURLException e) {
					// Error for URL
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}


		// Reached on a non-200 response or after an exception; callers then receive null.
		return null;
	
	}

	/**
	 * Draws one row per description and shows the first article's HTML. It throws if
	 * mArticleHeading is shorter than mArticleDisription.
	 */
	private void setArticleValue()
	{
		// Cleared first, so the HTML loaded below does not restart extraction in onPageFinished.
		handlePageFinish=false;
		System.out.println("set Articles::::::::");
		mArticle.setVisibility(View.VISIBLE);
		mContent.removeAllViews();
		for (int i = 0; i < mArticleDisription.size(); i++)
		{
			View v = getLayoutInflater().inflate(R.layout.articlelist, null);
			v.setId(i);
			mContent.addView(v);
			v.setOnClickListener(listener);
			mArticleHeadingText = (TextView) this
					.findViewById(R.id.article_heading);
			mArticleDescriptionText = (TextView) this
					.findViewById(R.id.article_disription);

			mArticleHeadingText.setId(i);
			mArticleDescriptionText.setId(i);

			mArticleHeadingText.setText(mArticleHeading.get(i));
			// Every pass loads position 0, so the WebView always ends up showing the first
			// article.
			mArticle.loadDataWithBaseURL("http://www.healthychildren.org",mArticleDisriptionHtml.get(0), "text/html", "utf-8",null);
			mArticleDescriptionText.setText(mArticleDisription.get(i));

		}
	}
	/**
	 * Fills the list with headings; choosing one builds its articles. id 0 is the conditions
	 * index, and any other id uses lists that are already parsed.
	 */
	private void setHealthIssueValue(int id)
	{
		handlePageFinish=false;
		System.out.println("set setHealthIssueValue::::::::");
		mContent.removeAllViews();
		// On the conditions index the first letter's links and headings become current, so the
		// click handler parses those.
		if(id==0)
		{
		mLink = mHealthIssueConditionLink.get(0).getItems();
		mArticleHeading = mHealthIssueConditionHeading.get(0).getItems();
		mArticleList.setAdapter(new EfficientAdapter(ArticleActivity.this,mHealthIssueConditionHeading.get(0).getItems()));//set Adapter on List
		}
		else
		{
			mArticleList.setAdapter(new EfficientAdapter(ArticleActivity.this,mArticleHeading));//set Adapter on List
		}
		
		
		
		// Rows are appended to mContent, which was only cleared above, so repeated taps add
		// another full set of rows.
		mArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long ids)
			{
				mArticleList.setVisibility(View.INVISIBLE);
				// For the conditions index, articles are parsed only when tapped, from whichever
				// letter's links mLink holds at that moment.
				if (id == 0)
				{
					mArticleData = mArticleParser.getArticle(mLink);
					mArticleDisriptionHtml = mArticleData.get("ArticleDisriptionHtml");
					mArticleDisription = mArticleData.get("ArticleDisription");
				}
				System.out.println("mArticleDisription valus is......."+mArticleDisription.size());
				mArticle.setVisibility(View.VISIBLE);
				for (int i = 0; i < mArticleDisription.size(); i++)
				{
					View v1 = getLayoutInflater().inflate(R.layout.articlelist, null);
					v1.setId(i);
					mContent.addView(v1);
					v1.setOnClickListener(listener);
					mArticleHeadingText = (TextView) ArticleActivity.this.findViewById(R.id.article_heading);
					mArticleDescriptionText = (TextView) ArticleActivity.this.findViewById(R.id.article_disription);

					mArticleHeadingText.setId(i);
					mArticleDescriptionText.setId(i);

					mArticleHeadingText.setText(mArticleHeading.get(i));
					// Shows the article at the tapped position; every pass of the loop loads the
					// same one.
					mArticle.loadDataWithBaseURL("http://www.healthychildren.org",mArticleDisriptionHtml.get(position), "text/html", "utf-8",null);
					mArticleDescriptionText.setText(mArticleDisription.get(i));

				}

			}
		});
	}

	
}
