package com.draviria.custom.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.draviria.db.DataManager;
import com.draviria.pojo.SubCategory;

import org.galnelor.children.R;

/**
 * The MY TOPICS row (category id 0). It is the DragLayer's drop target: a dropped sub-category
 * icon is marked as favourite and the row is rebuilt from DataManager.getFavCategory.
 */
public class FavCategoryWidget extends CategoryWidget
{

	public FavCategoryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param dragInfo the dropped SubCatWidget, whose subcat_item_tag_id tag holds its SubCategory
	 */
	public void onDrop(Object dragInfo)
	{
		SubCategory sub = (SubCategory) ((View) dragInfo).getTag(R.id.subcat_item_tag_id);
		DataManager.setAsFav(getContext(), sub.getCategory(), sub.getId());

		mSubCategoriesContainer.removeAllViews();
		mCategory = DataManager.getDataManager().getFavCategory(getContext());
		mSubCategoriesList = mCategory.getSubCategoryList();
		addSubCategories(mSubCategoriesList, mSubCategoriesContainer);
	}
}
