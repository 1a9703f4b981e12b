/*
 * Shows the issue covers in a grid and lets the user select downloaded issues for action mode by
 * long press. It draws on static state kept by CoverBaseFragment: the issue list, a map from cover
 * image name to a weak reference to its ImageView, and the issue folder. The adapter built from
 * these handles plain clicks, while onDownloadFile places a newly downloaded cover on the
 * ImageView still mapped to that image name.
 */
package com.evdefen.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdefen.adapters.GridCoverAdapter;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.File;
import java.lang.ref.WeakReference;

import org.galnelor.children.R;

public class HCMGridCoverFragment extends CoverBaseFragment implements AdapterView.OnItemLongClickListener {

	private GridView gridView = null;
	private GridCoverAdapter gridCoverAdapter = null;
	
	/**
	 * Initialise the fragment that will hold the thumbnail from the bundle 
	 * @param bundle The bundle to be associated with the Fragment
	 * @return The initialised Cover Fragment
	 */
    public static Fragment init(Bundle bundle) {
    	HCMGridCoverFragment hcmGridCoverFragment = new HCMGridCoverFragment();
    	hcmGridCoverFragment.setArguments(bundle);
        return hcmGridCoverFragment;
    }
    
    /**
     * Method called while creation of the fragment. 
     */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
    
    /**
     * Method called while activity is created. 
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		gridView = (GridView) getView().findViewById(R.id.grid_cover);
		gridView.setOnItemLongClickListener(this);
		// When the shared issue list is null no adapter is set, gridCoverAdapter stays null and
		// onResume skips its refresh.
		if(sIssueDetailBeanList != null){
			gridCoverAdapter = new GridCoverAdapter(getActivity(), sIssueDetailBeanList, sCoverImageViewMapping, sIssueDir);
			gridView.setAdapter(gridCoverAdapter);
			gridView.setOnItemClickListener(gridCoverAdapter);
		}
	}
	
	/**
	 * Initialise View of the fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fallback to the base class view applies only if inflation
		// returns null.
		View layout = inflater.inflate(R.layout.home_grid_fragment_layout, null);
		if (layout == null) {
			layout = super.onCreateView(inflater, container, savedInstanceState);
		}
		return layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (gridCoverAdapter != null) {
			gridCoverAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Destroys the fragment
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onDownloadFile(Intent intent) {
		// A missing flag counts as a failed download, and the view is left unchanged.
		boolean isImageDownloaded = intent.getBooleanExtra(HcmUtilityFunctions.FILE_DOWNLOAD_SUCCESS, false);
		if(isImageDownloaded){
			// Set the received image in the View
			String imageFileName  = intent.getStringExtra(HcmUtilityFunctions.IMAGE_FILE_NAME);
			// The map holds weak references, so the ImageView may already be collected; each step
			// checks for null before use.
			WeakReference<ImageView> imageViewRef = sCoverImageViewMapping.get(imageFileName);
			if(imageViewRef != null){
				ImageView imageView = imageViewRef.get();
				if( imageView != null){
					String currentImageName = (String)imageView.getTag(org.galnelor.children.R.id.cover_image_name);
					// Grid cells are reused, so the view is updated only if its tag still names
					// the downloaded file, compared ignoring case.
					if(currentImageName.equalsIgnoreCase(imageFileName)){
						// The file is read from the issue folder; a null drawable, as for an
						// unreadable file, leaves the view as it was.
						Drawable coverDrawable = BitmapDrawable.createFromPath(sIssueDir.getPath() + File.separator + imageFileName);
						System.out.println("Applying Image over the View");
						if(coverDrawable != null){
							imageView.setBackgroundDrawable(coverDrawable);
							// The cover is then sized to the pager_image_width by
							// pager_image_height dimensions, converted to whole pixels by the int
							// casts.
							RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams((int)getActivity().getResources().getDimension(R.dimen.pager_image_width), (int)getActivity().getResources().getDimension(R.dimen.pager_image_height));
							imageView.setLayoutParams(coverParams);
							System.out.println("Applied Image over the View");
						}
					}
				}
			}
		}
		
	}

	@Override
	protected void destroyActionMode() {
		// Empty Implementation
	}

	@Override
	protected void refreshItemsAfterDeletion() {
		gridCoverAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		boolean consumed = true;
		// A visible view button marks a downloaded issue, and only such issues can be selected.
		ImageView viewButton = (ImageView)view.findViewById(R.id.btn_view);
		if(viewButton.getVisibility()== View.VISIBLE){
			// With a position past the end of the list nothing starts, yet the long press is still
			// reported as consumed.
			if(sIssueDetailBeanList != null && sIssueDetailBeanList.size() > position){
					IssueDetailBean issueDetailBean = sIssueDetailBeanList.get(position);
					startActionMode(issueDetailBean);
					setActionModeText(1);
				
			}
			
		}else{
			// The item must have been downloaded
			Toast.makeText(getActivity(), "This issue is not downloaded.", Toast.LENGTH_LONG).show();
			// Returning false leaves the long press unconsumed after the toast.
			consumed = false;
			
		}
		
		return consumed;
	}
	

	

}
