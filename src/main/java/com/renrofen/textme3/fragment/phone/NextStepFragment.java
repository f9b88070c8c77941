/*
 * Shows a web page for the phone-number flow and, when the page navigates to a next-step URL,
 * moves the user to the following screen. The screen is picked from state supplied through
 * withNextStep and withReverseNumbers: a purchase screen, a callback into the TML fragment, the
 * phone-number details, or the reverse-signup countdown. That state is written in
 * onSaveInstanceState and restored in onCreate so the choice still works after recreation. Page
 * load start and finish show and dismiss a progress dialog, received titles go to the toolbar, and
 * main-frame errors swap the web view for an empty view.
 */
package com.renrofen.textme3.fragment.phone;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.model.CallMode;
import com.renrofen.sdk.base.fragment.WebViewFragment;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ToolbarConfiguration;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.activity.SimpleBaseActivity;
import com.renrofen.textme3.api.phoneNumber.response.ChoosePhoneNumberResponse;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.api.tml.ui.TmlFragment;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.event.ContainerEvent;
import com.renrofen.textme3.fragment.PurchasePhoneNumberFragment;
import com.renrofen.textme3.fragment.reversesignup.ReverseCountdownSignupFragment;
import com.renrofen.textme3.fragment.reversesignup.ReversePickNumberFragment;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.http.BundleUtils;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Map;

public class NextStepFragment extends WebViewFragment {

	public static final String TAG = "a";

	/**
	 * Holds the tag of the screen that opened this one; onNextStep compares it with
	 * ReversePickNumberFragment.TAG and "TMLFragment" to pick a route, and calls equals on it
	 * directly.
	 */
	String callingClass;
	private String title;
    /**
     * When null, a next-step URL leads to the reverse countdown instead of onNextStep.
     */
    private ChoosePhoneNumberResponse nextStepData;
	private GetReverseNumbersResponse reverseNumbersResponse;
	/**
	 * Whether this is null decides which half of onNextStep runs.
	 */
	private Map<String, InAppProduct> inAppProducts;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param uri the Uri to load.
	 * @return A new instance of this fragment.
	 */
	public static NextStepFragment newInstance(String uri) {
		NextStepFragment fragment = new NextStepFragment();
		if (fragment != null) {
			// The URL is stored before the fragment is attached, so the web view can load it once
			// its view exists.
			fragment.setUrl(uri);
		}
		return fragment;
	}

	public NextStepFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		if (this != null) {
			super.onCreate(savedInstanceState);
		}
		// Only entries that were saved non-null are read back; a missing key leaves the field at
		// its default or at whatever a with* call already set.
		if (savedInstanceState != null) {

			if (savedInstanceState.getParcelable("NEXT_STEP_DATA") != null) {
				nextStepData = savedInstanceState.getParcelable("NEXT_STEP_DATA");
			}
			if (savedInstanceState.getBundle("IN_APP_PRODUCT") != null) {
				inAppProducts = BundleUtils.toMap(savedInstanceState.getBundle("IN_APP_PRODUCT"), InAppProduct.class);
			}
			if (savedInstanceState.getParcelable("GET_REVERSE_NUMBER_RESPONSE") != null) {
				reverseNumbersResponse = savedInstanceState.getParcelable("GET_REVERSE_NUMBER_RESPONSE");
			}
			if (savedInstanceState.getString("calling_class") != null) {
				callingClass = savedInstanceState.getString("calling_class");
			}
		}
	}

	@Override
	public void onStart() {
		if (this != null) {
			super.onStart();
		}
		// On tablets the container keyed by TAG is cleared each time the fragment starts.
		if (isTablet()) {
			postEventSafely(getBus(), new ContainerEvent(TAG).clear());
		}
	}

	/**
	 * Takes the in-app products from the response; if data is null, inAppProducts keeps its
	 * previous value rather than being reset.
	 */
	public NextStepFragment withNextStep(ChoosePhoneNumberResponse data, String callingClass) {

		nextStepData = data;
		if (nextStepData != null) {
			inAppProducts = nextStepData.getInAppProducts();
		}
		this.callingClass = callingClass;
		return this;
	}


	public NextStepFragment withReverseNumbers(GetReverseNumbersResponse response) {
		reverseNumbersResponse = response;
		return this;
	}

	@Override
	protected WebChromeClient createWebChromeClient() {

		WebChromeClient client = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				updateTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		};

		return client;
	}

	private void updateTitle(WebView webView, String title) {
		this.title = title;
		// Rebuilds the whole toolbar configuration with back navigation each time a page reports a
		// new title.
		postEventSafely(TextMeUp.getUIBus(), new ToolbarConfiguration().withToolbar(toolbar)
				.withTitle(title)
				.withHomeAsUp()
				.withNavigationIcon(R.drawable.ic_arrow_back));
	}

	@Override
	protected WebViewClient createWebViewClient() {

		WebViewClient client = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				// On API 23 and above only main-frame failures are forwarded, so a failed
				// sub-resource such as an image does not hide the page.
				if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
					onError(view, error.getErrorCode());
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On API 23 and above the platform's default new-style callback, reached through
				// the super call above, also invokes this older one for main-frame errors; the
				// version guard keeps such an error from reaching onError twice.
				if (Build.VERSION.SDK_INT < 23) {
					onError(view, errorCode);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true stops the WebView from loading the URL itself.
				return handleUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onLoadStarted(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onLoadFinished(url);
			}

		};

		return client;
	}

	@Override
	protected void onError(WebView view, int errorCode) {
		if (this != null) {
			super.onError(view, errorCode);
		}
		// Any forwarded error hides the page; only ERROR_HOST_LOOKUP also replaces the message
		// text, so other codes keep whatever message the empty view already shows.
		view.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);

		if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			((TextView) emptyView.findViewById(R.id.message)).setText(R.string.error_internet_no_connection);
		}

	}

	protected boolean handleUrl(String url) {
		// check for the next step url, also with the app's own url scheme
		String intentUrl = "textme3://?action=next".replace("textme3", TextMeUp.getInstance().getString(R.string.url_scheme));
		// A null URL, or one with neither prefix, returns false so the WebView loads it normally.
		if (url != null && (url.startsWith("textme3://?action=next") || url.startsWith(intentUrl))) {

			if (nextStepData != null) {
				if (this != null) {
					onNextStep();
				}
			} else {
				// The URL is consumed even when there is no reverse response, in which case
				// nothing is shown.
				showReverseCountdown();
			}
			return true; // return true in this case because it means we
			// handled the url
		} else {
			return false;
		}
	}

	private void showReverseCountdown() {
		if (reverseNumbersResponse == null) {
			return;
		}

		// The countdown fragment gets its timeout, maximum timeout, number and country code from
		// the reverse-numbers response.
		Bundle args = new Bundle();
		args.putInt("EXTRA_TIMEOUT", reverseNumbersResponse.timeout);
		args.putInt("EXTRA_MAX_TIMEOUT", reverseNumbersResponse.maxTimeout);
		args.putString("EXTRA_NUMBER", reverseNumbersResponse.getNumber());
		args.putString("EXTRA_COUNTRY_CODE", reverseNumbersResponse.getCountryCode());

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction = replaceSafely(transaction, R.id.fragment_container, ReverseCountdownSignupFragment.newInstance(args), ReverseCountdownSignupFragment.TAG);
		// Added to the back stack so pressing back returns to this page.
		transaction.addToBackStack(ReverseCountdownSignupFragment.TAG);
		transaction.commit();
	}

	protected void onNextStep() {

		// The two checks below are independent ifs, not else-if; since callingClass can equal at
		// most one tag, at most one of them acts.
		if (inAppProducts != null) {

			if (callingClass.equals(ReversePickNumberFragment.TAG)) {
				PhoneNumber number = nextStepData.getPhoneNumber();
				if (this != null) {
					showPurchase(number);
				}
			}
			// The TML fragment is looked up by tag and, if present, receives the callback string
			// carried in the next-step response.
			if (callingClass.equals("TMLFragment") && getActivity().getSupportFragmentManager().findFragmentByTag("TMLFragment") != null) {
				// Send the response to the tml fragment
				TmlFragment fragment = (TmlFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TMLFragment");

				String callback = nextStepData.getCallback();
				if (fragment != null) {
					fragment.executeCallback(callback);
				}
			}

		} else {
			if (callingClass.equals("TMLFragment")) {

				// The pop is applied immediately, so the TML lookup below sees the fragment
				// manager after the top entry has been removed.
				getActivity().getSupportFragmentManager().popBackStackImmediate();

				if (getActivity().getSupportFragmentManager().findFragmentByTag("TMLFragment") != null) {
					// Send the response to the tml fragment
					TmlFragment fragment = (TmlFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TMLFragment");

					String callback = nextStepData.getCallback();
					if (fragment != null) {
						fragment.executeCallback(callback);
					}
				}
			} else {
				// Any calling class other than "TMLFragment" ends on the phone-number details
				// screen when no products are known.
				PhoneNumber number = nextStepData.getPhoneNumber();
				if (this != null) {
					showPhoneNumberDetails(number);
				}

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// NEXT_STEP_DATA and calling_class are written even when null; the other two only when
		// set.
		outState.putParcelable("NEXT_STEP_DATA", nextStepData);
		if (inAppProducts != null) {
			outState.putBundle("IN_APP_PRODUCT", BundleUtils.toBundle(inAppProducts));
		}
		if (reverseNumbersResponse != null) {
			outState.putParcelable("GET_REVERSE_NUMBER_RESPONSE", reverseNumbersResponse);
		}
		outState.putString("calling_class", callingClass);
		if (this != null) {
			super.onSaveInstanceState(outState);
		}
	}

	private void showPurchase(PhoneNumber number) {
		PurchasePhoneNumberFragment fragment = PurchasePhoneNumberFragment.newInstance(number).setInAppProducts(inAppProducts);
		if (this != null) {
			showFragment(fragment, PurchasePhoneNumberFragment.TAG);
		}
	}

	private void showFragment(Fragment fragment, String tag) {

		if (getActivity() == null) {
			return;
		} else {
			if (fragment != null) {
				// The transaction records the back stack entry and animations first, but nothing
				// is applied until commit below.
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
				transaction.addToBackStack(tag);

				if (isTablet()) {
					postEventSafely(TextMeUp.getFragmentBus(), new ContainerEvent(TAG).clear());

				}

				// Pops the current top entry immediately before the replace is committed, so the
				// new fragment replaces it rather than stacking on it.
				getActivity().getSupportFragmentManager().popBackStackImmediate();

				int containerId;
				// Tablets use the detail pane, phones the master container.
				containerId = isTablet() ? R.id.detail_container : R.id.master_container;

				transaction = replaceSafely(transaction, containerId, fragment, tag);

				transaction.commit();
			}
		}
	}

	private void showPhoneNumberDetails(PhoneNumber number) {

		// Looks the number up by its number string and inserts the given object only when no row
		// matches, so repeated steps do not add duplicates.
		PhoneNumber storedNumber = DatabaseManager.getInstance(getActivity()).getPhoneNumberDao().queryBuilder().where(PhoneNumberDao.Properties.Number.eq(number.getNumber()), new WhereCondition[0]).unique();

		if (storedNumber == null) {
			DatabaseManager.getInstance(getActivity()).getPhoneNumberDao().insert(number);
		}

		// Re-reads the row so the details screen gets the stored entity; uniqueOrThrow throws if
		// no row or more than one row matches.
		PhoneNumber chosenNumber = DatabaseManager.getInstance(getActivity()).getPhoneNumberDao().queryBuilder().where(PhoneNumberDao.Properties.Number.eq(number.getNumber()), new WhereCondition[0]).uniqueOrThrow();

		CallMode phoneServiceState = PhoneService.getState(getActivity());
		// The phone connection is restarted unless the service reports the TRANSIENT call mode.
		if (phoneServiceState != CallMode.TRANSIENT) {
			PhoneManager.getInstance().reconnect(getActivity());
		}

		final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		if (!isTablet()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_bottom);
			PhoneNumberDetailsFragment fragment = PhoneNumberDetailsFragment.newInstance(chosenNumber);
			// If the reverse pick-number screen is still in the manager, the back stack is cleared
			// down to its tag, so back does not return into that flow.
			if (fragmentManager.findFragmentByTag(ReversePickNumberFragment.TAG) != null) {
				SimpleBaseActivity baseActivity = ((SimpleBaseActivity) getActivity());
				baseActivity.clearBackStack(ReversePickNumberFragment.TAG);
			}
			transaction = replaceSafely(transaction, R.id.master_container, fragment, PhoneNumberDetailsFragment.TAG);
			transaction.commit();
		} else {
			// On tablets the whole back stack is cleared and the detail pane is hidden. This
			// requires the activity to be a MainActivity.
			SimpleBaseActivity baseActivity = ((SimpleBaseActivity) getActivity());
			baseActivity.clearBackStack(null);
			MainActivity mainActivity = ((MainActivity) getActivity());
			mainActivity.setDetailVisible(false);
		}
	}


	@Override
	protected void onLoadStarted(String currentUrl) {

		// Shows the loading dialog keyed by TAG; onLoadFinished dismisses the dialog with the same
		// key, so each page load opens and closes one dialog.
		ProgressDialogConfiguration eventSource = new ProgressDialogConfiguration(TAG).show(R.string.loading);
		if (this != null) {
			postProgressEvent(eventSource);
		}

		if (this != null) {
			super.onLoadStarted(currentUrl);
		}
	}

	@Override
	protected void onLoadFinished(String currentUrl) {

		ProgressDialogConfiguration eventSink = new ProgressDialogConfiguration(TAG).dismiss();
		if (this != null) {
			postProgressEvent(eventSink);
		}

		if (this != null) {
			super.onLoadFinished(currentUrl);
		}
	}

	/**
	 * Wraps FragmentTransaction.replace with a debug log; a null fragment leaves the transaction
	 * unchanged, so committing it only applies the earlier steps such as addToBackStack.
	 */
	public static FragmentTransaction replaceSafely(FragmentTransaction transaction, int containerId, Fragment fragment, String tag) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentTransaction;->replace(ILandroid/support/v4/app/Fragment;Ljava/lang/String;)Landroid/support/v4/app/FragmentTransaction;");
		if (fragment == null) {
			return transaction;
		}
		return transaction.replace(containerId, fragment, tag);
	}

	public static void postEventSafely(com.squareup.otto.Bus bus, Object event) {
		Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
		// When DexBridge reports the com.squareup.otto SDK as disabled, the event is dropped
		// silently and no subscriber is notified.
		if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		// The post is timed between startMeasure and stopMeasure; subscribers that Bus.post
		// dispatches to run inside this measured span.
		instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
		bus.post(event);
		instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
	}

}
