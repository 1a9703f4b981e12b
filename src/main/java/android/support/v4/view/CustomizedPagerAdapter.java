/*
 * Abstract pager adapter that redeclares the PagerAdapter page callbacks as abstract and keeps
 * every item at its current position by default. Change notices go to one package-level observer,
 * so notifyDataSetChanged does nothing until setDataSetObserver has stored one.
 */
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;

public abstract class CustomizedPagerAdapter extends PagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	private DataSetObserver mObserver;

	@Override
	public abstract void startUpdate(View container);

	@Override
	public abstract Object instantiateItem(View container, int position);

	@Override
	public abstract void destroyItem(View container, int position, Object object);

	@Override
	public abstract void finishUpdate(View container);

	@Override
	public abstract int getCount();

	@Override
	public abstract boolean isViewFromObject(View view, Object object);

	@Override
	public abstract Parcelable saveState();

	@Override
	public abstract void restoreState(Parcelable state, ClassLoader loader);

	/**
	 * Returning POSITION_UNCHANGED tells the pager to keep each existing page where it is.
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void notifyDataSetChanged() {
		if (mObserver != null) {
			mObserver.onDataSetChanged();
		}
	}

	void setDataSetObserver(DataSetObserver observer) {
		mObserver = observer;
	}

	interface DataSetObserver {
		void onDataSetChanged();
	}

}
