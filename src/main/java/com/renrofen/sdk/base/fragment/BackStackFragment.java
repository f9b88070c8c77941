/*
 * Gives each subclass its own child-fragment back stack, built in onCreate from the class's simple
 * name and child fragment manager, plus a navigator over that stack that showScreen drives. The
 * fragment tracks whether fragment transactions are allowed. They are blocked once
 * onSaveInstanceState runs and allowed again by onCreateView, onViewStateRestored,
 * onActivityCreated and onResume. A clearBackStack call made while they are blocked is stored and
 * replayed in onResume. Options-item selections and activity results go to the stack's top
 * fragment when there is one.
 */
package com.renrofen.sdk.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.base.activity.BaseActivity;
import com.renrofen.sdk.base.fragment.stack.CompletionListener;
import com.renrofen.sdk.base.fragment.stack.FragmentStack;
import com.renrofen.sdk.base.fragment.stack.FragmentNavigator;
import com.renrofen.sdk.config.SwitchFragmentRequest;

public abstract class BackStackFragment extends BaseFragment{
	
	private static final String TAG = "a";

	/**
	 * Starts true. It turns false when instance state is saved and true again in the later
	 * lifecycle callbacks below.
	 */
	private boolean transactionAllowed = true;
	
	// Control clear back stack
	private boolean pendingClear = false;
	/**
	 * Arguments of the last deferred clearBackStack. A second deferred call overwrites the first,
	 * so only the latest listener is kept.
	 */
	private boolean pendingFlag = false;
	private CompletionListener pendingCallback = null;
	
	/**
	 * Both are null until onCreate runs. getParentDrawer and clearBackStack dereference backStack,
	 * so they must not run before onCreate.
	 */
	private FragmentStack backStack = null;
	private FragmentNavigator switcher = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		Log.d(TAG, "onCreate "+getClass().getSimpleName());
		super.onCreate(savedInstanceState);
		// Create a fragment stack for current session
		backStack = new FragmentStack(getClass().getSimpleName(), getChildFragmentManager()).configureFromFragment(getConfig());
		// Create the fragment switcher to allow transitions.
		switcher = FragmentNavigator.create(backStack);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState "+getClass().getSimpleName());
		// Blocked before calling super so that any clearBackStack from this point on is stored
		// instead of run.
		this.transactionAllowed = false;
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.transactionAllowed = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onViewStateRestored "+getClass().getSimpleName());
		this.transactionAllowed = true;
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated "+getClass().getSimpleName());
		this.transactionAllowed = true;

		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume "+getClass().getSimpleName());
		this.transactionAllowed = true;

		// transactionAllowed was set just above, so the replayed call takes the immediate path and
		// cannot defer itself again. pendingClear is reset first, so the request is replayed only
		// once.
		if (pendingClear) {
			pendingClear = false;
			clearBackStack(pendingFlag, pendingCallback);
		}
		
		super.onResume();
	}

	public void showScreen(SwitchFragmentRequest request){
		// Before onCreate the navigator does not exist yet, so the request is logged and dropped.
		if(switcher != null){
			switcher.navigate(request);
		}else{
			Log.e(TAG,"Fragment switcher is null");
		}
	}
	
	/**
	 * Return the top fragment of the back stack.
	 */
	public Fragment getParentDrawer(){
		return backStack.getTopFragment();
	}
	
	/**
	 * Clear the back stack, or defer it until fragment transactions are allowed again.
	 *
	 * @param resetStack    passed on to the back stack
	 * @param listener      notified at once when there is no back stack to clear
	 */
	public void clearBackStack(boolean resetStack, @Nullable CompletionListener listener){

		Log.d(TAG, getClass().getSimpleName() + " try clearBackStack ");

		// If transactions are allowed the clear happens now; otherwise its arguments are stored
		// for onResume.
		if (transactionAllowed) {

			// The stack is cleared only when it holds more than one entry. Otherwise a non-null
			// listener is completed at once, so its caller still gets a completion.
			if (applyStateFeatures()) {
				Log.d(TAG, "clearBackStack");
				backStack.clearBackStack(resetStack, listener);
			} else{
				Log.d(TAG, "No back stack to clear");
				if(listener != null){
					listener.onComplete();
				}
			}
		}else{
			Log.e(TAG, getClass().getSimpleName() + " Unable to perform fragment transaction");
			pendingClear = true;
			pendingCallback = listener;
			pendingFlag = resetStack;
		}

	}
	
	/**
	 * Reports whether the back stack holds more than one entry.
	 */
	private boolean applyStateFeatures(){
		return backStack.hasMultipleBackStackEntries();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The top fragment's answer is returned as is; super is used only when the stack has no
		// top fragment.
		if(getParentDrawer() != null){
			return getParentDrawer().onOptionsItemSelected(item);
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs the result, then forwards it to the top fragment if one exists, else to super.
		BaseActivity.logActivityResult(TAG, requestCode, resultCode, data);
		
		// Dispatch the result to the top fragment of the back stack.
		if(getParentDrawer() != null){
			Fragment parent = getParentDrawer();
			if(parent != null){
				parent.onActivityResult(requestCode, resultCode, data);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
}
