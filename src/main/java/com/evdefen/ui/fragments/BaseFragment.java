package com.evdefen.ui.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the magazine fragments. sActivityInstance is the host activity, set on attach, so it is
 * ready before the subclass's onCreate runs.
 */
public class BaseFragment extends Fragment {

	/**
	 * Instance field despite its prefix; subclasses use it as their Context.
	 */
	protected Activity sActivityInstance = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sActivityInstance = activity;
	}

}
