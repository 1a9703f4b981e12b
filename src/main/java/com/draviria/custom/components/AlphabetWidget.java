/*
 * Shows a row of letter buttons one page at a time and reports which letter was tapped. init finds
 * the two arrows and the holder and fills the first page. The arrows then rebuild the holder in
 * place, and each letter's view id is its character code, which onClick passes to the listener.
 * Two fields carry the paging state between calls: count is the last code on the page and alpha
 * ends one past it. Codes 65 to 90 split into the pages 65–73, 74–82 and 83–90, which are A–I, J–R
 * and S–Z.
 */
package com.draviria.custom.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galnelor.children.R;

public class AlphabetWidget extends LinearLayout implements View.OnClickListener{

	private TextView mAlphabet;
	private LinearLayout mAlphabetContainer;
	/**
	 * Cursor for the next code to add. After a page is built it sits at count + 1, and the right
	 * arrow reads it to pick the next page.
	 */
	private int alpha=65;
	/**
	 * Last code on the current page. It starts at 73, so the first page holds the nine codes 65 to
	 * 73.
	 */
	private int count=73;
	private OnAlphabetClickedListener alphabetClickListener;
	Context ctx;
	ImageView rArrow,lArrow;

	public AlphabetWidget(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}

	public void setAlphabetListener(OnAlphabetClickedListener alphabetClickListener)
	{
		this.alphabetClickListener=alphabetClickListener; 
	}
	
	/**
	 * Must run after this layout's children exist, because it looks them up by id. ctx must be an
	 * Activity, because addAlphabet casts it to post its view additions.
	 */
	public void init(Context ctx){
		this.ctx=ctx;
		lArrow=(ImageView)findViewById(R.id.article_larrow);
		rArrow=(ImageView)findViewById(R.id.article_rarrow);
		// The first page shows, and no earlier one exists: the right arrow enables the left one.
		lArrow.setOnClickListener(null);
		rArrow.setOnClickListener(this);
		mAlphabetContainer=(LinearLayout)findViewById(R.id.w_alpha_list_holder);		
		addAlphabet(mAlphabetContainer);
		
	}

	/**
	 * Adds the letters from the current alpha up to count to the container.
	 * @param alphabetContainer
	 */
	private void addAlphabet(LinearLayout alphabetContainer) {
		// Each letter uses its code as its view id, so the default branch of onClick can hand that
		// code straight to the listener. This relies on the codes 65–90 differing from the two
		// arrow ids.
		for(;alpha<=count;)
		{
			final LinearLayout alphabetView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.e_alphabet_list_item, null);
			mAlphabet=(TextView)alphabetView.findViewById(R.id.article_alpha_list_text);
			final char c=(char)alpha;
			mAlphabet.setText(Character.toString(c));
			mAlphabet.setId(alpha);
			mAlphabet.setOnClickListener(this);
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alphabetContainer.addView(alphabetView);
				}
			});
			 
			alpha++;
		}	
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		// Steps back one page. From the last page, count goes from 90 to 82 and alpha to 74. From
		// the middle page, count goes from 82 to 73 and alpha to 65, and the left arrow is
		// disabled because the first page is reached.
		case R.id.article_larrow : 	
		
			// Going left always leaves a later page behind, so the right arrow is enabled again.
			rArrow.setOnClickListener(this);
			
			if(count>82)
			{
				count=count-8;
				alpha=count-8;
			}
			else
			{
				count=count-9;
				alpha=count-8;
				lArrow.setOnClickListener(null);
			}

			 // On both paths above, alpha is 65 or 74 here. The loop rebuilds the page and leaves
			 // alpha at count + 1, ready for the next arrow press.
			 if(alpha>=65)
			 {

				 mAlphabetContainer.removeAllViews();			 
				 for(;alpha<=count;)
				 {
					 LayoutInflater inflator = LayoutInflater.from(getContext()); 
					 final LinearLayout alphabetView  =(LinearLayout)inflator.inflate(R.layout.e_alphabet_list_item, null);

					 mAlphabet=(TextView)alphabetView.findViewById(R.id.article_alpha_list_text);

					 char c=(char)alpha;
					 mAlphabet.setText(Character.toString(c));
					 mAlphabet.setId(alpha);
					 System.out.println("character c:::::::"+c);
					 mAlphabet.setOnClickListener(this);
					 mAlphabetContainer.addView(alphabetView);
					 alpha++;
				 }	     
			 }
			break;

		// Steps forward one page. With alpha at 74 (first page shown), count becomes 82. With
		// alpha at 83, count becomes 90 and the right arrow is disabled, because 90 is the last
		// code.
		case R.id.article_rarrow : 

			lArrow.setOnClickListener(this);
			mAlphabetContainer.removeAllViews(); 

	   if(alpha<=82)
	   {
		   count=count+9;
	   }
	   else
	   {
		   if(count<90){
		   count=count+8; 
			rArrow.setOnClickListener(null); 
		   }

	   } 
			if(count<=90)
			{
				for(;alpha<=count;)
				{
					 LayoutInflater inflator = LayoutInflater.from(getContext()); 
					 final LinearLayout alphabetView  =(LinearLayout)inflator.inflate(R.layout.e_alphabet_list_item, null);

					 mAlphabet=(TextView)alphabetView.findViewById(R.id.article_alpha_list_text);

					char c=(char)alpha;
					mAlphabet.setText(Character.toString(c));
					mAlphabet.setId(alpha);
					System.out.println("character c:::::::"+c);
					mAlphabet.setOnClickListener(this);
					mAlphabetContainer.addView(alphabetView);
					alpha++;
				}
			}
			break;
			default : 
				// Any other id is a letter's character code. When no listener is set, the tap is
				// ignored.
				if(alphabetClickListener!=null)alphabetClickListener.onAlphabetClicked(v.getId());
				break;
		}		
	}


	/**
	 * Receives the tapped letter's character code, in the range 65 to 90.
	 */
	public static interface OnAlphabetClickedListener{
		void onAlphabetClicked(int id);
	}
}
