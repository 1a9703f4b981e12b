package com.evdefen.ui.view;

import android.content.Context;
import android.support.v4.view.CustomizedPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the adapter's views, paged horizontally or, after setOrientation(VERTICAL), vertically.
 * Only the current page and its neighbours are instantiated. Pages are laid out one page size
 * apart along the axis and the pager scrolls to the current one; a drag along the axis longer than
 * a quarter of the page moves to the next or previous page, a shorter one springs back.
 */
public class DirectionalViewPager extends ViewGroup {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private CustomizedPagerAdapter mAdapter = null;
	private int mOrientation = HORIZONTAL;
	private int mCurItem = 0;
	/** Instantiated pages: the adapter's object with its position. */
	private List<ItemInfo> mItems = new ArrayList<ItemInfo>();

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsBeingDragged = false;

	private static class ItemInfo {
		Object object;
		int position;
	}

	public DirectionalViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Drops the pages of the previous adapter and shows the first page of the new one.
	 */
	public void setAdapter(CustomizedPagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.startUpdate(this);
			for (int i = 0; i < mItems.size(); i++) {
				destroyItem(mItems.get(i));
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		populate();
		scrollToCurrentItem();
	}

	/**
	 * @param orientation HORIZONTAL (0) or VERTICAL (1)
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	/**
	 * The item is clamped to the adapter's range.
	 */
	public void setCurrentItem(int item) {
		if (mAdapter == null) {
			return;
		}
		mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		populate();
		scrollToCurrentItem();
	}

	/**
	 * Keeps the pages from mCurItem - 1 to mCurItem + 1 instantiated and destroys the others.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int first = Math.max(0, mCurItem - 1);
		int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
		mAdapter.startUpdate(this);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < first || ii.position > last) {
				mItems.remove(i);
				destroyItem(ii);
			}
		}
		for (int position = first; position <= last; position++) {
			if (infoForPosition(position) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = mAdapter.instantiateItem(this, position);
				mItems.add(ii);
			}
		}
		mAdapter.finishUpdate(this);
		requestLayout();
	}

	private void destroyItem(ItemInfo ii) {
		mAdapter.destroyItem(this, ii.position, ii.object);
		// An adapter may leave the page's view attached, so it is removed here; otherwise it would
		// stay laid out and a later instantiateItem would add a second one.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (mAdapter.isViewFromObject(getChildAt(i), ii.object)) {
				removeViewAt(i);
			}
		}
	}

	private ItemInfo infoForPosition(int position) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).position == position) {
				return mItems.get(i);
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (int i = 0; i < mItems.size(); i++) {
			if (mAdapter.isViewFromObject(child, mItems.get(i).object)) {
				return mItems.get(i);
			}
		}
		return null;
	}

	private int getPageSize() {
		return mOrientation == VERTICAL ? getHeight() : getWidth();
	}

	private void scrollToCurrentItem() {
		scrollToOffset(0);
	}

	/**
	 * Scrolls to the current page moved by offset pixels along the axis.
	 */
	private void scrollToOffset(int offset) {
		int scroll = mCurItem * getPageSize() + offset;
		if (mOrientation == VERTICAL) {
			scrollTo(0, scroll);
		} else {
			scrollTo(scroll, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every page fills the pager.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii != null) {
				int left = mOrientation == VERTICAL ? 0 : ii.position * width;
				int top = mOrientation == VERTICAL ? ii.position * height : 0;
				child.layout(left, top, left + width, top + height);
			}
		}
		if (!mIsBeingDragged) {
			scrollToCurrentItem();
		}
	}

	/**
	 * Takes over a drag along the axis once it passes the touch slop, unless the current page can
	 * still scroll its own content that way.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = getAxisDelta(ev);
			float crossDelta = mOrientation == VERTICAL ? ev.getX() - mDownX : ev.getY() - mDownY;
			if (Math.abs(delta) > mTouchSlop && Math.abs(delta) > Math.abs(crossDelta)
					&& !canCurrentPageScroll(delta > 0 ? -1 : 1)) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		float delta = getAxisDelta(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mIsBeingDragged = true;
			scrollToOffset((int) -delta);
			break;
		case MotionEvent.ACTION_UP:
			mIsBeingDragged = false;
			int threshold = getPageSize() / 4;
			// Dragging towards the start of the axis shows the next page.
			if (delta < -threshold) {
				setCurrentItem(mCurItem + 1);
			} else if (delta > threshold) {
				setCurrentItem(mCurItem - 1);
			} else {
				scrollToCurrentItem();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			scrollToCurrentItem();
			break;
		}
		return true;
	}

	private float getAxisDelta(MotionEvent ev) {
		return mOrientation == VERTICAL ? ev.getY() - mDownY : ev.getX() - mDownX;
	}

	private boolean canCurrentPageScroll(int direction) {
		ItemInfo ii = infoForPosition(mCurItem);
		if (ii == null) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return canScroll(child, direction);
			}
		}
		return false;
	}

	/**
	 * True when the view or any view inside it can scroll along the axis in the given direction
	 * (-1 towards the start, 1 towards the end).
	 */
	private boolean canScroll(View v, int direction) {
		boolean canScroll = mOrientation == VERTICAL ? v.canScrollVertically(direction)
				: v.canScrollHorizontally(direction);
		if (!canScroll && v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount() && !canScroll; i++) {
				canScroll = canScroll(group.getChildAt(i), direction);
			}
		}
		return canScroll;
	}

}
