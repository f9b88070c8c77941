/*
 * Rewarded-video form of AdRequest. Its network call is built with a VideoEventBuilder for the
 * given ad context, and its result is wrapped in a RewardedVideoAdWrapper. As AdAware it keeps the
 * RewardedVideo handed to setAd.
 */
package com.fyber.ads.videos.requests;

import android.support.annotation.NonNull;

import com.fyber.ads.AdRequest;
import com.fyber.ads.BannerAd;
import com.fyber.ads.internal.AdAware;
import com.fyber.ads.internal.AdContext;
import com.fyber.ads.videos.RewardedVideo;
import com.fyber.ads.videos.RewardedVideoAdWrapper;
import com.fyber.network.NetworkOperation;
import com.fyber.network.Response;
import com.fyber.video.VideoEventNetworkOperation;
import com.fyber.request.callback.RequestCallback;

import java.util.List;

public final class RewardedVideoAdRequest extends AdRequest implements AdAware {

	private RewardedVideo ad;

	@Override
	public final void setAd ( Object object ) {
		// The cast accepts null but throws ClassCastException for any object that is not a
		// RewardedVideo.
		ad = (RewardedVideo) object;
	}

	public RewardedVideoAdRequest ( RequestCallback requestCallback, List filters ) {
		super( requestCallback, filters );
	}

	@Override
	protected final NetworkOperation.Builder<? extends Response, ? extends NetworkOperation.Builder<?, ?>> createRequestBuilder ( @NonNull AdContext adContext ) {
		return new VideoEventNetworkOperation.VideoEventBuilder( adContext );
	}

	@Override
	protected final BannerAd createAdWrapper () {
		// The wrapper receives this request along with its request context.
		return new RewardedVideoAdWrapper( getRequestContext(), this );
	}
}
