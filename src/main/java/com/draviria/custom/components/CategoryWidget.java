/*
 * Builds the row of sub-category items for one category and decides what a tap on an item does.
 * init stores the category, mode and drag objects and sets the title background. addSubCategories
 * then creates one SubCatWidget per entry, takes its icon from a drawable or a content-directory
 * file, and tags it with its category and list index. In home mode, onClick opens a web page,
 * another app, HCMHomeActivity or ArticleActivity, depending on the row and index. In article
 * mode, onClick moves the selected icon and tells the listener. For the category with id 0, a long
 * press offers removal through DataManager and rebuilds the row from DataManager.getFavCategory.
 */
package com.draviria.custom.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotro.example.drag3.DragController;
import com.mivotro.example.drag3.DragLayer;
import com.evdefen.activities.HCMHomeActivity;
import com.draviria.db.DataManager;
import com.draviria.pojo.Category;
import com.draviria.pojo.SubCategory;
import com.draviria.utils.BitmapGenerator;
import com.draviria.utils.HcoConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.galnelor.children.ArticleActivity;
import org.galnelor.children.R;

public class CategoryWidget extends LinearLayout implements View.OnClickListener,View.OnLongClickListener
{

	public static final int MODE_HOME_ACTIVITY = 0;
	public static final int MODE_ARTICLE_DESCRIPTION_ACTIVITY = 1; 
    protected DragController mDragController;   
    private int status;
    protected DragLayer mDragLayer;

    /**
     * Index of the item drawn as selected in article mode. addSubCategories reads it during init,
     * so clickedPosition must be called before init.
     */
    private int position;

	private static final String TAG = "CategoryWidget";

	protected Category mCategory;
	protected ArrayList<SubCategory> mSubCategoriesList;
	protected LinearLayout mSubCategoriesContainer;
	private OnSubCategoryClickedListener subCatClickListener;
	/**
	 * Chooses which onClick path runs and, in article mode, lets one item be drawn pre-selected.
	 */
	private int mMode = MODE_HOME_ACTIVITY;
	private int resID;

	SubCategory subCat1;
	
	
    private static final int START_DRAGGING = 0;
	private static final int STOP_DRAGGING  = 1;	
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public CategoryWidget(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}


	public void setSubCatClickListener(OnSubCategoryClickedListener subCatClickListener) 
	{
		this.subCatClickListener=subCatClickListener;
	}

	public void clickedPosition(int position)
	{
		this.position=position;
	}

	/**
	 * 
	 * @param category
	 * @param mode
	 * @param pDragController
	 * @param pDragLayer 
	 * */ 
	public void init(Category category, int mode, DragController pDragController, DragLayer pDragLayer)
	{
		mDragController=pDragController;
		mDragLayer = pDragLayer;
		mCategory = category;
		mMode=mode;
		mSubCategoriesList = mCategory.getSubCategoryList();
		mSubCategoriesContainer = ((LinearLayout) findViewById(R.id.w_category_subcat_holder));
		resID = getResources().getIdentifier(mCategory.getBackground(), "drawable", "org.galnelor.children");
		if(mCategory.getId()!=0){
			((TextView) findViewById(R.id.w_category_title)).setBackgroundResource(resID);
		}
		addSubCategories(mSubCategoriesList, mSubCategoriesContainer); 
	}


	/**
	 * @param subCategoriesList
	 * @param subCategoriesContainer
	 */
	protected void addSubCategories(ArrayList<SubCategory> subCategoriesList, LinearLayout subCategoriesContainer)
	{ 
		// Each item's position comes from indexOf, which returns the first entry equal to subCat,
		// so duplicate entries would share the first index.
		for (SubCategory subCat : subCategoriesList)  
		{
			Log.i("add sub cat",subCat.getTitle());
			Log.i("add sub cat",subCat.getIcon());

		SubCatWidget subCatView  =new SubCatWidget(getContext(), mDragController);
		// This keyed tag holds the SubCategory itself. The unkeyed tag set below holds the map the
		// click handlers read, and the two do not overwrite each other.
		subCatView.setTag(R.id.subcat_item_tag_id, subCat);	
			
			ImageView icon = ((ImageView)subCatView.findViewById(R.id.subcat_list_item_icon));

			if(mMode == MODE_ARTICLE_DESCRIPTION_ACTIVITY && position == subCategoriesList.indexOf(subCat))
			{
				this.resID = getResources().getIdentifier("selected_".concat(subCat.getIcon()), "drawable", "org.galnelor.children");
				icon.setImageResource(this.resID);
			}
			else
			{
				// Android drawable names are lowercase and have no extension, so the name is
				// lowercased and any .png or .jpg suffix is stripped. For example, an icon
				// "Sleep.png" is looked up as "sleep".
				String iconName = subCat.getIcon().toLowerCase();
	
				if(iconName.contains(".png"))
					iconName = iconName.substring(0, iconName.indexOf(".png"));
				else if(iconName.contains(".jpg"))
					iconName = iconName.substring(0, iconName.indexOf(".jpg"));
				
				Log.i("icon",iconName);
				int resID = getResources().getIdentifier(iconName, "drawable", "org.galnelor.children");
				Log.i("icon",""+resID);
				
				icon.setImageResource(resID);
				
				// A missing drawable gives 0. The fallback path uses the unmodified icon name plus
				// ".png", so icon "Sleep" becomes file "Sleep.png", decoded at 55 by 55. If that
				// file is absent, the icon keeps what was set above.
				if(resID > 0)
					icon.setImageResource(resID);
				else
				{
					// Fall back to the icon file in the content directory
					File imgFile = new  File(HcoConstants.CONTENT_LOCATION + subCat.getIcon()+".png");
					Log.i("imag exists",imgFile.exists()+imgFile.getAbsolutePath());
					if(imgFile.exists()){
						Bitmap myBitmap = BitmapGenerator.generate(getContext(), HcoConstants.CONTENT_LOCATION + subCat.getIcon()+".png",55,55);
				    icon.setImageBitmap(myBitmap);	
				   
					}
				}
			}

			((TextView)subCatView.findViewById(R.id.subcat_list_item_title)).setText(subCat.getTitle());
			subCatView.setOnClickListener(this);

			// Only the id 0 category gets this listener. A view keeps a single long-click
			// listener, so this replaces the drag listener that SubCatWidget set on itself, and
			// these items show the removal dialog instead of starting a drag.
			if(mCategory.getId()==0)
			subCatView.setOnLongClickListener(this);
		 
			// position is the list index at build time. Both click handlers use it to index the
			// category's sub-category list.
			HashMap<String, Object>bundle=new HashMap<String, Object>();
			bundle.put("category", mCategory);
			bundle.put("position", subCategoriesList.indexOf(subCat));
			subCatView.setTag(bundle);
			subCategoriesContainer.addView(subCatView);
		} 
	}


	/**
	 * Returns true, so the long press is consumed and the release does not also click the item.
	 */
	@Override
	public boolean onLongClick(final View v)
	{
		Log.i(TAG,"Inside the categroy widget logpress method"); 
		new AlertDialog.Builder(getContext())
		.setMessage("Are you sure you want to remove this item from MY TOPICS ?")
		.setCancelable(true)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				// The tag is read only when OK is pressed. The row is rebuilt after every removal,
				// so the stored indexes stay in step with the current list.
				HashMap<String, Object>bundle=(HashMap<String, Object>)v.getTag();
				Category cat=(Category)bundle.get("category");
				int position=(Integer)bundle.get("position");
				SubCategory subCat=cat.getSubCategoryList().get(position);

				if(cat.getId()==0)
				{
					Log.v("LONG CLICK", "IN");
					// After the removal, the container is cleared and refilled from the category
					// DataManager returns. Both fields are replaced so that later clicks index the
					// new list.
					DataManager.removeFromFav(getContext(), subCat.getCategory(), subCat.getId());

					mSubCategoriesContainer.removeAllViews();
					cat = DataManager.getDataManager().getFavCategory(getContext());
					mCategory = cat;
					mSubCategoriesList=cat.getSubCategoryList();

					addSubCategories(cat.getSubCategoryList(), mSubCategoriesContainer);
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
			}
		})
		.show();
		return true;
	} 

	@Override
	public void onClick(View v)
	{
		HashMap<String, Object>bundle=(HashMap<String, Object>)v.getTag();
		// In home mode, rowNumber is the sub-category's getCategory value and, together with
		// position, picks the action. Row 4 at index 1 opens a fixed web page, row 1 opens an app
		// or a link, and every other case opens ArticleActivity.
		if(mMode == MODE_HOME_ACTIVITY)
		{
			int position=(Integer)bundle.get("position");
			int rowNumber=((Category)bundle.get("category")).getSubCategoryList().get(position).getCategory();
			String url = mSubCategoriesList.get(position).getUrl();
			Log.i(TAG,"rowNumber::"+rowNumber);
			Log.i(TAG,"position::"+position);
			Log.i(TAG,"url::"+mSubCategoriesList.get(position).getUrl());
			if(rowNumber==4 && position==1){
				Intent i3 = new Intent(Intent.ACTION_VIEW,Uri.parse("http://twitter.com/kidcareinfo"));
				getContext().startActivity(i3);
			}
			else if(rowNumber==1)
			{
				if(url.length()>0)
				{
					int size=url.length();
					// The package name is everything after "id=": a url ending "?id=com.a.b" gives
					// "com.a.b". If "id=" is absent, indexOf returns -1 and the name starts at the
					// url's third character.
					int index=url.indexOf("id=");
					String packageName=url.substring(index+3, size);
					System.out.println("packageName"+packageName);
					boolean installed=appInstalledOrNot(packageName.trim());

					System.out.println("installed"+installed);
					// An installed app is started through its launch intent; otherwise the url
					// itself is opened in a viewer.
					if(installed) 
					{
						//This intent will help you to launch if the package is already installed
						PackageManager pm = getContext().getPackageManager();
						Intent i3 = pm.getLaunchIntentForPackage(packageName);
						
						i3.addCategory("android.intent.category.LAUNCHER"); 
						getContext().startActivity(i3);
					}
					else
					{
						// App is not installed, so open the url instead
						Intent i3 = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						 getContext().startActivity(i3);
					} 
				}
				else
				{
					// An empty url on row 1 opens HCMHomeActivity instead.
					Intent intent=new Intent(getContext(),HCMHomeActivity.class);
					getContext().startActivity(intent);


				}

			}
			else 
			{
				// The category and the index go as extras so that ArticleActivity can locate the
				// entry.
				Intent intent=new Intent(); 
				intent.setClass(getContext().getApplicationContext(), ArticleActivity.class);
				intent.putExtra("category", (Category)bundle.get("category"));
				intent.putExtra("position", (Integer)bundle.get("position"));
				getContext().startActivity(intent);
			}

		}
		else if(subCatClickListener!=null)
		{
			// This assumes child i of the container is the view for list entry i, which holds
			// because addSubCategories adds them in list order. The clicked item gets its
			// "selected_" drawable and all others get the plain one. An icon with no such drawable
			// (a file icon, or a name with an extension) keeps what it shows.
			int i=0;
			for(SubCategory subCat : mSubCategoriesList)
			{
				if(i == (Integer)bundle.get("position"))
				{
					LinearLayout subCatView = (LinearLayout) mSubCategoriesContainer.getChildAt((Integer)bundle.get("position"));

					this.resID = getResources().getIdentifier("selected_".concat(subCat.getIcon()), "drawable", "org.galnelor.children");
					if(this.resID > 0)
						((ImageView)subCatView.findViewById(R.id.subcat_list_item_icon)).setImageResource(this.resID);
				}
				else
				{
					LinearLayout subCatView = (LinearLayout) mSubCategoriesContainer.getChildAt(i);
					int resID = getResources().getIdentifier(subCat.getIcon(), "drawable", "org.galnelor.children");
					if(resID > 0)
						((ImageView)subCatView.findViewById(R.id.subcat_list_item_icon)).setImageResource(resID);
				}

				i++;
			}

			// The listener is told only after the icons have been updated.
			subCatClickListener.onSubCategoryClicked((Category)bundle.get("category"),(Integer)bundle.get("position"));
		}
	}


	/*
	 * Check weather the application is installed or not
	 */
	public boolean appInstalledOrNot(String packageName)
	{
		PackageManager packageManager = getContext().getPackageManager();
		boolean app_installed = false;
		try
		{
			packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}


	/**
	 * Receives the tapped item's category and the item's index in that category's sub-category
	 * list.
	 */
	public static interface OnSubCategoryClickedListener
	{
		void onSubCategoryClicked(Category category,int position);
	}
}
