/*
 * Builds a sub-category item entirely in code: an icon above a fixed-width, centred title. The two
 * views get the ids subcat_list_item_icon and subcat_list_item_title, which CategoryWidget looks
 * up to fill them. The widget registers itself as its own long-click listener. A long press in
 * touch mode starts a move drag through the DragController passed to the constructor, with the
 * view serving as both source and info. Without a controller, or outside touch mode, the long
 * press is not handled.
 */
package com.draviria.custom.components;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotro.example.drag3.DragController;
import com.mivotro.example.drag3.DragSource;

import org.galnelor.children.R;

public class SubCatWidget extends LinearLayout implements DragSource,View.OnLongClickListener
{


	private DragController mDragController = null;
	private static final String TAG=null;
	
	/**
	 * pDragController may be null, in which case startDrag declines every drag.
	 */
	public SubCatWidget(Context context, DragController pDragController) 
	{
		super(context);
		init(pDragController);
	}

	private void init(DragController dragController)
	{ 
		 
		mDragController=dragController;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// The padding and margins here are raw pixels. Only the title width comes from a dimension
		// resource and the text size is 9sp, so the spacing does not scale with screen density.
		setPadding(6, 10, 0, 5);
		
		LayoutParams mImageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mImageLayoutParams.setMargins(15, 0, 15, 0);
		ImageView mImageView = new ImageView(getContext());
		 // MATRIX scaling draws the image at its own size from the top-left corner instead of
		 // fitting it to the view.
		 mImageView.setScaleType(ImageView.ScaleType.MATRIX);	
		
		mImageView.setLayoutParams(mImageLayoutParams);			
		mImageView.setId(R.id.subcat_list_item_icon);
		addView(mImageView);
		
		LayoutParams mTextviewParams = new LayoutParams((int)getResources().getDimension(R.dimen.text_width), LayoutParams.WRAP_CONTENT);		
		
		TextView titleView = new TextView(getContext()); 				
			titleView.setGravity(Gravity.CENTER);
			titleView.setLayoutParams(mTextviewParams);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);

			titleView.setTextColor(Color.BLACK);
			titleView.setId(R.id.subcat_list_item_title);			
		addView(titleView); 
		
		
		// A caller that sets another long-click listener replaces this one, because a view keeps
		// only one.
		setOnLongClickListener(this);
	}
	
	public static interface DropListener {
        void drop(int from, int to);
    }

    public static interface DragListener {
        void drag(int from, int to);
    }
    
    /**
     * The controller given to the constructor stays in use; this method leaves it unchanged.
     */
    public void setDragController(DragController dragger) {
    }
 
    public void onDropCompleted(View target, boolean success) {
    }


	public boolean onLongClick(View v) 
	{
        final boolean handled;
        // Outside touch mode, for example under keyboard focus, the press is returned unhandled so
        // other handling can take it.
        if (!v.isInTouchMode()) 
        {
            Log.v(TAG, "isInTouchMode returned false. Try touching the view again.");
            handled = false;
        } 
        else 
        {
            handled = startDrag(v);
        }
        return handled;
	} 
	
	
	public boolean startDrag(View v)
	{
        // Article mode builds its items without a DragController: there is nothing to drag to.
        if (mDragController == null)
            return false;
        // The cast holds when v is this widget, as it is for presses routed from onLongClick. A
        // view of another type here would throw ClassCastException.
        DragSource dragSource = (DragSource)v; 
        // Let the DragController initiate a drag-drop sequence.
        // The view itself is passed along as the drag info.
        mDragController.startDrag(v, dragSource, dragSource, DragController.DRAG_ACTION_MOVE);
        // Returning true tells onLongClick that the press was consumed by the drag.
        return true;
	}

    public static interface RemoveListener {
        void remove(int which);
    }
}
