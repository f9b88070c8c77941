/*
 * Base class for interstitial mediation adapters, with two listener channels. initialize stores
 * the mediation params and then calls requestAdWithContext. The subclass reports the outcome
 * through the inherited provider listener as success, not-available or a CodedException, each
 * carrying those params. requestAd stores an InterstitialRequestListener and then calls
 * requestAdWithActivity. The subclass then reports impressions, dismissals, completion or failure
 * to that listener.
 */
package com.fyber.ads.interstitials.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.fyber.ads.interstitials.InterstitialErrorCode;
import com.fyber.ads.interstitials.state.InterstitialRequestListener;
import com.fyber.exceptions.CodedException;
import com.fyber.mediation.ConfigReader;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.params.MediationParams;
import com.fyber.utils.DebugLog;

import java.util.Map;

public abstract class InterstitialMediationAdapter<V extends ConfigReader> extends MediationAdapter<Boolean, CodedException> {
	/**
	 * Cleared after completion or failure, so later completion or failure calls do nothing until
	 * requestAd sets a new listener.
	 */
	private InterstitialRequestListener requestListener;
	protected V provider;

	public InterstitialMediationAdapter ( final V provider ) {
		this.provider = provider;
	}

	protected void reportSuccess () {
		if ( providerListener != null ) {
			this.providerListener.onSuccess( Boolean.TRUE, params );
		} else {
			DebugLog.warn( "InterstitialMediationAdapter", "No provider request listener" );
		}
	}

	protected void reportFailure () {
		if ( providerListener != null ) {
			this.providerListener.onNotAvailable( params );
		} else {
			DebugLog.warn( "InterstitialMediationAdapter", "No provider request listener" );
		}
	}

	protected void failWithMessage ( final String error ) {
		// The one message serves as both the description and the error of the CodedException.
		failWithError( error, error );
	}

	protected void failWithError ( final String errorDesc, final String error ) {
		if ( providerListener != null ) {
			this.providerListener.onError( new CodedException( errorDesc, error ), params );
		} else {
			DebugLog.warn( "InterstitialMediationAdapter", "No provider request listener" );
		}
	}

	public void requestAd ( final Activity context, final InterstitialRequestListener requestListener ) {
		// Stored before the subclass request starts, so a callback the subclass makes right away
		// already reaches this listener.
		this.requestListener = requestListener;
		requestAdWithActivity( context );
	}

	protected void reportImpression () {
		if ( requestListener != null ) {
			this.requestListener.onImpression();
		}
	}

	public void reportDismissed () {
		if ( requestListener != null ) {
			this.requestListener.onDismissed();
		}
	}

	protected void failSilently () {
		// Reaches failWithCode(null, null), so onFailed gets a null message and a null error code.
		failWithReason( null );
	}

	protected void failWithReason ( final String error ) {
		failWithCode( error, null );
	}

	public void completeWithData ( final String data ) {
		completeWithMessage( data, null );
	}

	protected void completeWithMessage ( final String data, final String signature ) {
		completeRequest( data, signature, null );
	}

	protected void completeRequest ( final String data, final String signature, Map<String, String> timeStamp ) {
		if ( requestListener != null ) {
			this.requestListener.onCompleted( data, signature, timeStamp );
		}
		// Cleared even when no listener was set.
		this.requestListener = null;
	}

	protected void failWithCode ( final String error, InterstitialErrorCode errorCode ) {
		if ( requestListener != null ) {
			this.requestListener.onFailed( error, errorCode );
			this.requestListener = null;
		}
	}

	@Override
	public void initialize ( @NonNull Context context, @NonNull MediationParams params ) {
		// Set before requestAdWithContext, so reports made during that call carry these params.
		this.params = params;
		requestAdWithContext( context );
	}

	protected abstract void requestAdWithActivity ( Activity context );

	protected abstract void requestAdWithContext ( Context context );
}
