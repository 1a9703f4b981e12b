package com.mivotro.example.drag3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs a drag started by a long press. The DragLayer forwards its touch events here; while a drag
 * runs, moves go to the listener and a release asks the listener for a drop target, then tells the
 * DragSource how the drop ended. Coordinates are the DragLayer's own.
 */
public class DragController
{
	public static final int DRAG_ACTION_MOVE = 0;

	private DragListener mListener;
	private boolean mDragging;
	private DragSource mDragSource;
	private Object mDragInfo;
	private float mLastX;
	private float mLastY;

	public DragController(Context context)
	{
	}

	public void setDragListener(DragListener listener)
	{
		mListener = listener;
	}

	/**
	 * Starts a drag of v from the last touch point.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction)
	{
		mDragging = true;
		mDragSource = source;
		mDragInfo = dragInfo;
		mListener.onDragStart(v, mLastX, mLastY);
	}

	/**
	 * Keeps the touch point until a drag starts, then takes over the events.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(!mDragging)
		{
			mLastX = ev.getX();
			mLastY = ev.getY();
			return false;
		}
		return onTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!mDragging)
			return false;
		switch(ev.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			mListener.onDragMove(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			endDrag(mListener.onDrop(mDragInfo, ev.getX(), ev.getY()));
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(null);
			break;
		}
		return true;
	}

	private void endDrag(View target)
	{
		mDragging = false;
		mListener.onDragEnd();
		mDragSource.onDropCompleted(target, target != null);
	}

	public static interface DragListener
	{
		/** Shows a copy of v under the point x,y. */
		void onDragStart(View v, float x, float y);

		void onDragMove(float x, float y);

		/** Returns the view that took the drop at x,y, or null. */
		View onDrop(Object dragInfo, float x, float y);

		/** Removes the copy. */
		void onDragEnd();
	}
}
