/*
 * Builds the home screen out of nine category rows, each filled with image-and-caption tiles.
 * Three parallel lists drive it: categoryList, imageList and textList, all in the same category
 * order. A tap opens ArticleActivity with the category index and the tile's position in that row.
 * onTouch holds drag logic that moves a floating copy of a touched view around the layout.
 */
package com.draviria.HealthyChildrenOrganisation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.galnelor.children.R;

public class HomeActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private static final int START_DRAGGING = 1;
	private static final int STOP_DRAGGING = 0;
	private ImageView image;
	private Button btn;
	private int status;
	private int initialY = 0;
	private int initialX = 0;
	private RelativeLayout mainlayout;
	private View view;
	private LayoutInflater inflater;
	private ImageView mImage;
	private TextView mText;
	/**
	 * Category containers taken from the layout; their order in categoryList fixes the category
	 * number sent on click.
	 */
	private LinearLayout mAppData, mMyTopic, mTipTool, mNewsLetter, mAges, mHealthyLiving, mSafetyPrevention, mFamilyLife,
			mHealthIssues;

	private ScrollView view_scroll;
	/**
	 * Index i of categoryList, imageList and textList must all describe the same category;
	 * addListItem pairs them by position.
	 */
	private ArrayList<Object> categoryList = new ArrayList<Object>();
	private ArrayList imageList = new ArrayList();
	private ArrayList textList = new ArrayList();

	/**
	 * An empty image array gives its category no tiles, so the app and my-topic rows stay empty
	 * even though they have caption text.
	 */
	private Integer[] mAppImageList = {};
	private Integer[] mMyTopicImageList = {};
	private Integer[] mTipstoolImageList = { R.drawable.home_tips_ask_the_pediatrician, R.drawable.home_tips_pediatrician_finder };
	private Integer[] mNewsletterImageList = { R.drawable.home_news_letters };
	private Integer[] mAgesImageList = { R.drawable.home_ages1, R.drawable.home_ages2, R.drawable.home_ages3,
			R.drawable.home_ages4, R.drawable.home_ages5, R.drawable.home_ages6, R.drawable.home_ages7 };
	private Integer[] mHealthLivingImageList = { R.drawable.home_healthy_living1, R.drawable.home_healthy_living2,
			R.drawable.home_healthy_living3, R.drawable.home_healthy_living4, R.drawable.home_healthy_living5 };
	private Integer[] mSafetyImageList = { R.drawable.home_safety1, R.drawable.home_safety2, R.drawable.home_safety3,
			R.drawable.home_safety4, R.drawable.home_safety5 };
	private Integer[] mFamilyImageList = { R.drawable.home_family_life1, R.drawable.home_family_life2,
			R.drawable.home_family_life3, R.drawable.home_family_life4 };
	private Integer[] mHealthIssuesImageList = { R.drawable.home_health_issue1, R.drawable.home_health_issue2,
			R.drawable.home_health_issue3 };

	private String[] mAppTextList = { "HealthyChildren" };
	private String[] mMyTopicTextList = { "" };
	private String[] mTipstoolTextList = { "Ask the Pedeatrician", "Find a Pedeatrician" };
	private String[] mNewsletterTextList = { "Newsletters" };
	private String[] mAgesTextList = { "Prenatal", "Baby:0-12 mos", "Toddler:1-3yrs", "Preschool:3-5yrs", "Gradeschool:5-12yrs",
			"Teen:12-18yrs", "Young Adult 18-21yrs" };
	private String[] mHealthLivingTextList = { "Emotional Wellness", "Fitness", "Nutrition", "Oral Health", "Sports" };
	private String[] mSafetyTextList = { "All Around", "At Home", "At Play", "Immunizations", "On the Go" };
	private String[] mFamilyTextList = { "Family Dynamics", "Health Management-Medical Home", "Media", "Work & Play" };
	private String[] mHealthIssuesTextList = { "Conditions", "Injuries & Emergencies", "Vaccine Preventable Diseases" };

	/**
	 * A floating image added on top of mainlayout; it stays invisible until a drag move shows it.
	 */
	private ImageView movingImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);

		movingImageView = new ImageView(this);
		movingImageView.setVisibility(View.INVISIBLE);

		mAppData = (LinearLayout) findViewById(R.id.app_data);
		mMyTopic = (LinearLayout) findViewById(R.id.my_topic);
		mTipTool = (LinearLayout) findViewById(R.id.tip_tool);
		mNewsLetter = (LinearLayout) findViewById(R.id.news_letter);
		mAges = (LinearLayout) findViewById(R.id.ages);
		mHealthyLiving = (LinearLayout) findViewById(R.id.healthy_living);
		mSafetyPrevention = (LinearLayout) findViewById(R.id.safety_prevention);
		mFamilyLife = (LinearLayout) findViewById(R.id.family_life);
		mHealthIssues = (LinearLayout) findViewById(R.id.health_issues);

		view_scroll = (ScrollView) findViewById(R.id.view_scroll);

		// The order of these adds must match the index order used for imageList and textList
		// below.
		categoryList.add(mAppData);
		categoryList.add(mMyTopic);
		categoryList.add(mTipTool);
		categoryList.add(mNewsLetter);
		categoryList.add(mAges);
		categoryList.add(mHealthyLiving);
		categoryList.add(mSafetyPrevention);
		categoryList.add(mFamilyLife);
		categoryList.add(mHealthIssues);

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

		// The floating image is added before the tiles are built.
		mainlayout.addView(movingImageView);
		addListItem();

	}

	/**
	 * For each category, inflates one tile per image and adds it to that category's container. For
	 * example, Ages has seven images and gets tiles with ids 0 through 6.
	 */
	private void addListItem() {
		System.out.println("categoryList.size()..." + categoryList.size());
		for (int i = 0; i < categoryList.size(); i++) {
			// ids restart for each category; onClick pairs them with the category index
			int id=-1;
			// The image array's length controls the loop, so the caption array must have at least
			// as many entries or text[j] throws.
			Integer[] images = (Integer[]) imageList.get(i);
			String[] text = (String[]) textList.get(i);
			for (int j = 0; j < images.length; j++)
			{
				view = getLayoutInflater().inflate(R.layout.imagelist, null);
				id=id+1;
				view.setId(id);
				((ViewGroup) categoryList.get(i)).addView(view);
				// findViewById returns the first R.id.image in the window. Each earlier tile's
				// image and text are given new ids right after lookup, so they no longer carry
				// R.id.image, and the lookup lands on the tile just added.
				mImage = (ImageView) findViewById(R.id.image);
				mImage.setId(id);
				System.out.println("id......."+id);
				mImage.setBackgroundResource(images[j]);
				mText = (TextView) findViewById(R.id.text);
				mText.setId(id);
				mText.setText(text[j]);
				
				// Only the image listens for clicks; onClick reads its id as the tile position.
				mImage.setOnClickListener(this);

			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("scroll.....");
		// The activity's own onTouchEvent runs only when the view tree handled the event, and this
		// method reports false in every case.
		if (super.dispatchTouchEvent(ev)) {
			onTouchEvent(ev);
		}
		return false;
	}

	private Intent intent;

	@Override
	public void onClick(View v) {
		intent = new Intent(this, ArticleActivity.class);
		// The category is the position of the tapped image's grandparent in categoryList; if that
		// grandparent is not one of the containers, indexOf gives -1. Tapping the second Ages tile
		// sends category 4 and imageId 1.
		intent.putExtra("category", categoryList.indexOf(v.getParent().getParent()));
		intent.putExtra("imageId", v.getId());
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("On touch.....");
		// Down records the touched view and the start point; move shows the floating copy and
		// places it at the raw screen position.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The floating image takes on the touched view's look, and its tag stores that view's
			// id.
			movingImageView.setBackgroundDrawable(v.getBackground());
			movingImageView.setTag(v.getId());
			initialX = (int) event.getX();
			initialY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("action up.....");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("move.......");
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			// Once a drag is under way, the source view shows the launcher icon in place of its
			// own background.
			v.setBackgroundResource(R.drawable.ic_launcher);
			movingImageView.setVisibility(View.VISIBLE);

			System.out.println("initialX..." + initialX + "initialY....."
					+ initialY);
			System.out.println("x....." + (int) event.getRawX() + "y....."
					+ (int) event.getRawY());

			/*
			 * introduces drag & drop by setting the layout params
			 * of the widget to move
			 */
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					movingImageView.getLayoutParams());
			// Left and top margins inside the RelativeLayout place the floating image at the
			// finger's raw screen coordinates.
			imageParams.setMargins(x, y, 0, 0);
			movingImageView.setLayoutParams(imageParams);

			System.out.println("left margin....." + movingImageView.getLeft()
					+ "top margin..." + movingImageView.getTop());

			break;
		}
		// Returning true keeps the move and up events of this gesture coming to this listener.
		return true;
	}
}
