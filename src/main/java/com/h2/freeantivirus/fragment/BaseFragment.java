/*
 * Base for fragments that need the host activity as a threat-count listener, plus shared helpers.
 * onAttach binds the listener, and onCreate builds a progress HUD, an ad manager, a locked-app
 * store and private preferences for subclasses. The two navigation helpers route through the
 * parent BaseNavigationFragment.
 */
package com.h2.freeantivirus.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.h2.freeantivirus.ads.AdManager;
import com.h2.freeantivirus.dialog.LockedAppStore;
import com.h2.freeantivirus.screens.BaseNavigationFragment;
import com.kaopiz.kprogresshud.KProgressHUD;

public class BaseFragment extends Fragment
{
	protected OnBaseFragmentListener listener;
	protected FragmentActivity hostActivity;
	protected KProgressHUD progressHud;
    protected AdManager adManager;
    protected LockedAppStore lockedAppStore;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;

	public interface OnBaseFragmentListener
	{
		void onCountChanged(int threatCount);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement OnBaseFragmentListener; otherwise attaching fails with a
			// message naming the activity.
			listener = (OnBaseFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnBaseFragmentListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		
		progressHud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		adManager = new AdManager(getActivity());
        lockedAppStore = new LockedAppStore();
        // Every fragment opens the same "MyPreferences" file, so values written through
        // prefsEditor reach the others once committed or applied.
        prefs = getActivity().getSharedPreferences("MyPreferences", getActivity().MODE_PRIVATE);
        prefsEditor = prefs.edit();
	}

	/**
	 * The parent fragment must be a BaseNavigationFragment, or the cast throws.
	 */
	protected final void openFragment(Fragment fragment, boolean isMainFragment)
	{
		((BaseNavigationFragment) getParentFragment()).showFragment(fragment, isMainFragment);
	}

    /**
     * Same cast rule as openFragment: the parent must be a BaseNavigationFragment.
     */
    protected final void popHostBackStack()
    {
        ((BaseNavigationFragment) getParentFragment()).popBackStack();
    }
}
