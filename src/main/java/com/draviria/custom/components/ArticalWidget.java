/*
 * Shows one article as a selectable list item and opens its full page in a shared WebView when the
 * item is tapped. init stores the WebView, the three-part page template and the article.
 * addsubArticals then inflates the item, fills in the title and a shortened plain-text
 * description, and tags the item with a map holding the title, html and image name. onClick reads
 * that map back, splices the title and html between the template parts, loads the result and
 * highlights the tapped item.
 */
package com.draviria.custom.components;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draviria.pojo.Article;

import java.util.ArrayList;
import java.util.HashMap;

import org.galnelor.children.ArticleActivity;
import org.galnelor.children.R;

public class ArticalWidget extends LinearLayout implements View.OnClickListener 
{

	private LinearLayout mArticalContainer;
	private Article mArticle;
	private ArrayList<Article> mArticalsList;
	private Context context;
	/**
	 * Item selected by the previous tap. onClick resets its background before it highlights the
	 * newly tapped item.
	 */
	private View view;
	String tag=null;
	private LinearLayout articleListItembg;
	private WebView visibleWebView;
	/**
	 * Page pieces placed around the title and the html. onClick reads indexes 0 to 2, so the array
	 * needs at least three entries.
	 */
	private String[] template;
	private RelativeLayout subArtView;
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public ArticalWidget(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}

	/**
	 * @param article
	 * @param visibleWebView 
	 * @param template 
	 * @param ctx
	 */
	public void init(Article article,WebView visibleWebView,String[] template,Context ctx)
	{
		context=ctx;
		this.visibleWebView=visibleWebView;
		this.template=template;
		mArticle=article;
		mArticalContainer=(LinearLayout)findViewById(R.id.w_artical_subartical_holder);		
	   	addsubArticals(mArticle,mArticalContainer);		 
	}

	/**
	 * @param article
	 * @param articalsContainer
	 */
	void addsubArticals(Article article, LinearLayout articalsContainer)
	{ 

		subArtView  =(RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.e_artical_list_item, null);	
		articleListItembg= (LinearLayout)subArtView.findViewById(R.id.e_article_list_item_bg);
 		((TextView)subArtView.findViewById(R.id.subart_list_item_title)).setText(Html.fromHtml(article.getTitle().trim()));
 		// The description is HTML and is converted to plain text before truncation, so the cut
 		// counts visible characters rather than markup.
 		Spanned s = Html.fromHtml(article.getDescription()); 
		
		String newstr = s.toString();
		String subString = truncate(newstr);
		((TextView)subArtView.findViewById(R.id.subart_list_item_disription)).setText(subString.concat("..."));
		
		
	 	subArtView.setOnClickListener(this);
		
		// The map travels on the view's tag. onClick casts the tag back to this type and reads
		// these keys, so the keys in both places must match.
		HashMap<String, Object>bundle=new HashMap<String, Object>();
		bundle.put("title", article.getTitle());
		bundle.put("html", article.getHtml());
		bundle.put("image", article.getImageName());
		subArtView.setTag(bundle);
		articalsContainer.addView(subArtView);
	}

	/**
	 * @return articalsContainer.
	 */
	public LinearLayout getArticalContainer()
	{
		return mArticalContainer;
	}

	@Override
	public void onClick(View v) {
		
		HashMap<String, Object>bundle=(HashMap<String, Object>)v.getTag();
		// Both branches load the same page, so the result does not depend on network state.
		if(ArticleActivity.isNetworkAvailable(context))
			visibleWebView.loadDataWithBaseURL("www.kidcareinfo.example",template[0]+bundle.get("title")+template[1]+bundle.get("html")+template[2],"text/html", "utf-8", null); 
		else 
		visibleWebView.loadDataWithBaseURL("www.kidcareinfo.example",template[0]+bundle.get("title")+template[1]+bundle.get("html")+template[2],"text/html", "utf-8", null);
			
		if(view!=null)
		{
			((LinearLayout)view.findViewById(R.id.e_article_list_item_bg)).setBackgroundResource(R.drawable.article_bg_unselected_box);
			Log.e("", "IF part:::::::::");
 		}
		((LinearLayout)v.findViewById(R.id.e_article_list_item_bg)).setBackgroundResource(R.drawable.article_bg_selected_box);
		
		view=v; 
	}
	
	/**
	 * Strings longer than 90 characters are cut to their first 89; strings of 90 or fewer are
	 * returned unchanged. A 100-character description becomes 89 characters, and the caller's
	 * "..." brings it to 92. A null string throws.
	 */
	public static String truncate(String str){
		String str1=str;

		if(str.length()>90){
		str1=str.substring(0, 89);
		}
		return str1; 
	}
}
