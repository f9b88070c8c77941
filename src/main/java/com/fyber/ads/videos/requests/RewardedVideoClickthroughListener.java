package com.fyber.ads.videos.requests;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fyber.ResourceKeys.MessageKeys.LoadingKeys;
import com.fyber.utils.BaseClickthroughListener;
import com.fyber.utils.StringUtils;
import com.fyber.microbrowser.MicroBrowserView;
import com.fyber.widget.host.ClickthroughHost;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.FyberCameraBridge;
import com.safedk.android.utils.Logger;

public final class RewardedVideoClickthroughListener extends BaseClickthroughListener {

	@Override
	protected final void handleClickthrough ( final ClickthroughHost host, final MicroBrowserView view, final Uri uri ) {
		DialogInterface.OnClickListener clickOkButton = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick ( DialogInterface dialog, int btn ) {
				// Built at click time from the URI captured when the dialog was set up.
				Intent intentBrowser = new Intent( Intent.ACTION_VIEW, uri );
				startActivityTracked( host.getContext(), intentBrowser );
			}
		};
		DialogInterface.OnClickListener clickCancelButton = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick ( DialogInterface dialog, int which ) {
				dialog.dismiss();
				// When a browser view is present it is redrawn; only without one is the host
				// notified of the cancelled redirect.
				if ( view != null ) {
					view.invalidate();
				} else {
					host.onRedirectCancelled();
				}
			}
		};

		String stringUri = uri.toString();
		boolean marketUri = StringUtils.isNotEmpty( stringUri ) && stringUri.startsWith( "market://" );
		if ( marketUri ) {
			// Both button labels are passed as empty strings.
			showDialog( host.getContext(), LoadingKeys.RV_REDIRECT_DIALOG_MESSAGE_MARKET, "", clickOkButton, "", clickCancelButton );
		} else {
			showDialog( host.getContext(), LoadingKeys.RV_REDIRECT_DIALOG_MESSAGE_DEFAULT, "", clickOkButton, "", clickCancelButton );
		}
	}

	// Starts the activity through SafeDK so the ad click is recorded
	private static void startActivityTracked ( Context context, Intent intent ) {
		Logger.d( "SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V" );
		if ( intent == null ) {
			// A null intent ends here, before the click is recorded or any activity is started.
			return;
		}
		// The click is recorded before the activity starts.
		BrandSafetyUtils.detectAdClick( intent, "com.fyber" );
		FyberCameraBridge.activityStartActivity( context, intent );
	}

	@Override
	protected final String getName () {
		return "RewardedVideoClickthroughBrowserListener";
	}
}
