/*
 * Hands out BaseFragment instances by class through one shared factory, caching each under its
 * simple class name and remembering the last one returned as current. Asking again for the current
 * fragment's class returns null, so callers can skip switching to the page already shown.
 */
package com.melvebex.gaoxiao;

import android.os.Bundle;

import com.melvebex.util.SoftReferenceMap;

import java.util.Map;

public class FragmentFactory {
	private BaseFragment currentFragment;
	private static FragmentFactory instance;
	private static Map<String, BaseFragment> fragmentCacheMap = new SoftReferenceMap<String, BaseFragment>();

	private FragmentFactory() {

	}

	public static FragmentFactory getInstance() {
		if (instance == null) {
			instance = new FragmentFactory();
		}
		return instance;
	}

	public BaseFragment getFragment(Class<? extends BaseFragment> targetFragmentClass, Bundle bundle) {
		BaseFragment targetFragment = null;

		// Same class as the current fragment: nothing is looked up and null is returned.
		if (currentFragment != null && targetFragmentClass == currentFragment.getClass()) {

		} else {
			String targetFragmentKey = targetFragmentClass.getSimpleName();

			if (fragmentCacheMap.containsKey(targetFragmentKey)) {
				targetFragment = fragmentCacheMap.get(targetFragmentKey);
				// An added fragment is active and keeps its arguments; one that is not takes the new bundle.
				if (!targetFragment.isAdded()) {
					targetFragment.setArguments(bundle);
				}
			} else {
				try {
					// Needs a public no-argument constructor; on failure the error is printed, and
					// null becomes current and is returned.
					targetFragment = targetFragmentClass.getConstructor().newInstance();
					targetFragment.setArguments(bundle);
					fragmentCacheMap.put(targetFragmentKey, targetFragment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println("size---"+fragmentCacheMap.size());   
			System.out.println(currentFragment);
			currentFragment = targetFragment;
			return currentFragment;
		}

		return null;
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Empties the cache and forgets the current fragment, so the next request constructs a new
	 * instance.
	 */
	public void clear() {
		if (fragmentCacheMap != null) {
			fragmentCacheMap.clear();
		}
		if (currentFragment != null) {
			currentFragment = null;
		}
	}
}
