package com.mivotro.example.drag3;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draviria.custom.components.FavCategoryWidget;

/**
 * Holds the home screen and passes its touch events to the DragController. While a drag runs, a
 * bitmap copy of the dragged view follows the finger; a release over the drop view container (the
 * MY TOPICS row) hands the drop to it.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener
{
	private DragController mDragController;
	private FavCategoryWidget mDropViewContainer;
	private ImageView mDragView;
	private float mOffsetX;
	private float mOffsetY;

	public DragLayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDragController(DragController controller)
	{
		mDragController = controller;
	}

	public void setDropViewContainer(FavCategoryWidget container)
	{
		mDropViewContainer = container;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return mDragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return mDragController.onTouchEvent(ev);
	}

	public void onDragStart(View v, float x, float y)
	{
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);

		// The copy keeps the finger where it held the view.
		int[] location = getLocation(v);
		mOffsetX = x - location[0];
		mOffsetY = y - location[1];

		mDragView = new ImageView(getContext());
		mDragView.setImageBitmap(bitmap);
		addView(mDragView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		onDragMove(x, y);
	}

	public void onDragMove(float x, float y)
	{
		mDragView.setX(x - mOffsetX);
		mDragView.setY(y - mOffsetY);
	}

	public View onDrop(Object dragInfo, float x, float y)
	{
		int[] location = getLocation(mDropViewContainer);
		if(mDropViewContainer.isShown()
				&& x >= location[0] && x < location[0] + mDropViewContainer.getWidth()
				&& y >= location[1] && y < location[1] + mDropViewContainer.getHeight())
		{
			mDropViewContainer.onDrop(dragInfo);
			return mDropViewContainer;
		}
		return null;
	}

	public void onDragEnd()
	{
		removeView(mDragView);
		mDragView = null;
	}

	/**
	 * Returns the top left corner of v in this layer's coordinates.
	 */
	private int[] getLocation(View v)
	{
		int[] layer = new int[2];
		int[] location = new int[2];
		getLocationOnScreen(layer);
		v.getLocationOnScreen(location);
		location[0] -= layer[0];
		location[1] -= layer[1];
		return location;
	}
}
