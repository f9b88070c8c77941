/*
 * Bridges the Facebook Audience Network native-ad library to the SDK's Adapter contract. init
 * stores positional arguments, then loadAd requests one ad through NativeAd or several through
 * NativeAdsManager depending on adCount. Each returned ad becomes a CampaignEx that keeps the
 * NativeAd object, and results go to the AdapterListener either as flat campaigns (format 0) or as
 * one-campaign frames (format 1). An optional AdEventTracker records load time and ad count, and
 * an optional AdsLoadedListener receives the campaign list. registerView, unregisterView and
 * destroyAds later pull the stored NativeAd back out of those campaigns, so setFormat,
 * setReporter, setLoadedListener and init must run before loadAd.
 */
package com.nativex.msdk.base.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.nativex.msdk.base.report.tracking.AdEventTracker;
import com.nativex.msdk.base.entity.CampaignEx;
import com.nativex.msdk.base.utils.LogUtil;
import com.nativex.msdk.base.utils.SdkUtils;
import com.nativex.msdk.out.Adapter;
import com.nativex.msdk.out.AdapterListener;
import com.nativex.msdk.out.Campaign;
import com.nativex.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook Audience Network adapter
 */
public class FacebookAdapter implements Adapter {

	public static final String TAG = "b";

	private Context context;
	private String placementId;
	/**
	 * Number of ads to request; 1 or less selects the single NativeAd path, anything larger
	 * selects NativeAdsManager with this count.
	 */
	private int adCount;
	/**
	 * When true the multi-ad path asks the manager to cache all media before reporting loaded; the
	 * single-ad path ignores it.
	 */
	private boolean cacheAllMedia;

    /**
     * 0 delivers results through onAdLoaded as campaigns, 1 through onFrameAdLoaded as frames; any
     * other value builds nothing for the adapter listener.
     */
    private int adFormat;
    
	private AdapterListener adapterListener;
	/**
	 * Secondary listener that receives the manager, the campaign list and the ad count after a
	 * successful format-0 load.
	 */
	private AdsLoadedListener loadedListener;

	public NativeAdsManager adsManager;

	public NativeAd nativeAd;

	/**
	 * Filled by each format-0 load, replacing the previous list, and drained by destroyAds;
	 * registerView relies on campaigns whose native ad came from here.
	 */
	public List<CampaignEx> campaigns;

	private AdEventTracker reporter;

	/**
	 * Set just before the request so callbacks can report elapsed time, e.g. start 1000 ms and
	 * callback at 1450 ms gives the string "450".
	 */
	private long startTime;

	public final void setReporter(AdEventTracker rptr) {
		reporter = rptr;
	}
	
	public final void setFormat(int aFormat) {
	    adFormat = aFormat;
	}

    /**
     * Expects args as Context, placement id String, Integer ad count and an optional Boolean
     * media-cache flag; returns false when the Facebook classes are absent or the first two casts
     * or lookups fail.
     */
    @Override
	public boolean init(Object... args) {
		if (hasFacebookClasses()) {
			try {
				context = (Context) args[0];
				placementId = (String) args[1];
			} catch (Exception e) {
				return false;
			}
			// The count is read outside the try, so only the context and placement id lookups are
			// turned into a false return.
			adCount = (Integer) args[2];
			// A fourth argument is optional; when missing or null cacheAllMedia keeps its default
			// false.
			if (args.length > 3 && args[3] != null) {
				cacheAllMedia = (Boolean) args[3];
			}
		} else {
			LogUtil.info(TAG, "Try to load ad from \"facebook\" but Facebook Audience Network JAR file not found.");
			return false;
		}
		return true;
	}

	public final void setLoadedListener(AdsLoadedListener listener) {
		loadedListener = listener;
	}

    /**
     * Returns false only for an old API level or missing Facebook classes; once the request is
     * started it returns true and results arrive later through the listener callbacks.
     */
    @Override
	public boolean loadAd(AdapterListener listener) {
		adapterListener = listener;

		// API level 10 or lower is rejected before any Facebook class is touched.
		if (SdkUtils.getApiLevel() <= 10 ) {
			if (getAdapterListener() != null) {
				getAdapterListener().onError("facebook need api above 10");
			}
			LogUtil.error("", "facebook need api above 10");
			return false;
		}

		try {
			try {
				Class.forName("com.facebook.ads.Ad");
				Class.forName("com.facebook.ads.AdError");
				Class.forName("com.facebook.ads.NativeAd");
			} catch (ClassNotFoundException e) {
				if (adapterListener != null) {
					adapterListener
							.onError("ClassNotFound:com.facebook.ads.*, is Facebook Audience Network JAR file added to your project?");
				}
				return false;
			}

			// Stage 3 is set and the clock started only when a tracker exists, so the load-time
			// figure is measured from here.
			if (reporter != null) {
				startTime = System.currentTimeMillis();
				reporter.setStage(3);
			}

			if (adCount <= 1) {
				// Request a single ad
				nativeAd = new NativeAd(context.getApplicationContext(), placementId);
				nativeAd.loadAd();
				nativeAd.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded(final Ad ad) {
						try {
							if (reporter != null) {
								reporter.setLoadTime("" + (System.currentTimeMillis() - startTime));
								reporter.setAdCount(1);
								reporter.report();
							}
							if (getAdapterListener() != null) {
								if(adFormat == 0){
									List<Campaign> originalData = new ArrayList<Campaign>();
									campaigns = new ArrayList<CampaignEx>();

									NativeAd ad2 = nativeAd;
									CampaignEx campaign = new CampaignEx();
									// A missing id, icon or icon URL reports "FB data error." but
									// does not stop processing, so the campaign is still built and
									// delivered.
									if (ad2.getId() == null || ad2.getAdIcon() == null || ad2.getAdIcon().getUrl() == null) {
										if (getAdapterListener() != null) {
											getAdapterListener().onError("FB data error.");
										}
									}

									campaign.setId(ad2.getId());
									campaign.setAppName(ad2.getAdTitle());
									campaign.setAppDesc(ad2.getAdBody());
									campaign.setIconUrl(ad2.getAdIcon() == null ? null : ad2.getAdIcon().getUrl());
									campaign.setImageUrl(ad2.getAdCoverImage() == null ? null : ad2.getAdCoverImage().getUrl());
									campaign.setTimestamp(System.currentTimeMillis());
									campaign.setAdCall(ad2.getAdCallToAction());

									// Type 3 and template 2 tag the campaign as a Facebook native
									// ad for downstream code; the NativeAd itself is stored so
									// views can be registered later.
									campaign.setType(3);
									campaign.setNativead(ad2);
                                    campaign.setTemplate(2);
                                    
									// Rating is set only when the ad has a star rating, leaving
									// the campaign's default otherwise.
									if (ad2.getAdStarRating() != null) {
										campaign.setRating(ad2.getAdStarRating() != null ? ad2.getAdStarRating().getValue()
												: null);
									}
									campaigns.add(campaign);
									originalData.add(campaign);
									getAdapterListener().onAdLoaded(originalData);
									
								}else if(adFormat == 1){
									// Format 1 wraps the single campaign in one Frame with
									// template 2; this branch builds a local list and does not
									// assign the campaigns field.
									List<Frame>originalData = new ArrayList<Frame>();
									
									List<CampaignEx> campaignList = new ArrayList<CampaignEx>();

									NativeAd ad2 = nativeAd;
									CampaignEx campaign = new CampaignEx();
									if (ad2.getId() == null || ad2.getAdIcon() == null || ad2.getAdIcon().getUrl() == null) {
										if (getAdapterListener() != null) {
											getAdapterListener().onError("FB data error.");
										}
									}

									campaign.setId(ad2.getId());
									campaign.setAppName(ad2.getAdTitle());
									campaign.setAppDesc(ad2.getAdBody());
									campaign.setIconUrl(ad2.getAdIcon() == null ? null : ad2.getAdIcon().getUrl());
									campaign.setImageUrl(ad2.getAdCoverImage() == null ? null : ad2.getAdCoverImage().getUrl());
									campaign.setTimestamp(System.currentTimeMillis());
									campaign.setAdCall(ad2.getAdCallToAction());

									campaign.setType(3);
									campaign.setNativead(ad2);

									if (ad2.getAdStarRating() != null) {
										campaign.setRating(ad2.getAdStarRating() != null ? ad2.getAdStarRating().getValue()
												: null);
									}
									
									campaignList.add(campaign);
									
									Frame frameData = new Frame();
									frameData.setCampaigns(campaignList);
									frameData.setTemplate(2);
									originalData.add(frameData);
									getAdapterListener().onFrameAdLoaded(originalData);
								}
							}
							// The secondary listener fires only when the campaigns field holds at
							// least one entry; on this path the count passed is fixed at 1.
							if (loadedListener != null && campaigns != null && campaigns.size() > 0) {
								loadedListener.onCampaignsLoaded(adsManager, campaigns, 1);
							}
						} catch (Exception e) {
							// no op;
						}
					}

					@Override
					public void onError(final Ad ad, final AdError adError) {
						// no op
					}

					@Override
					public void onAdClicked(final Ad ad) {
						// no op
					}
				});
			} else {
				// Request multiple ad
				adsManager = new NativeAdsManager(context.getApplicationContext(), placementId, adCount);
				adsManager.setListener(new NativeAdsManager.Listener() {

					@Override
					public void onAdsLoaded() {
						try {
							int count;
							// Unique ad count decides both how many times nextNativeAd is called
							// and what is reported; with 0 the tracker is not updated and empty
							// lists are delivered.
							count = adsManager.getUniqueNativeAdCount();
							LogUtil.error("", "count = " + count);
							if (reporter != null && count != 0) {
								reporter.setLoadTime("" + (System.currentTimeMillis() - startTime));
								reporter.setAdCount(count);
								reporter.report();
							}

							if (getAdapterListener() != null) {
								if(adFormat == 0) {
									List<Campaign> originalData = new ArrayList<Campaign>();
									campaigns = new ArrayList<CampaignEx>();

									// Each iteration pulls the next ad from the manager, so this
									// loop must run exactly count times to hand out distinct ads.
									for (int i = 0; i < count; i++) {
										NativeAd ad = adsManager.nextNativeAd();
										CampaignEx campaign = new CampaignEx();
										if (ad.getId() == null || ad.getAdIcon() == null || ad.getAdIcon().getUrl() == null) {
											if (getAdapterListener() != null) {
												getAdapterListener().onError("FB data error.");
											}
										}

										campaign.setId(ad.getId());
										campaign.setAppName(ad.getAdTitle());
										campaign.setAppDesc(ad.getAdBody());
										campaign.setIconUrl(ad.getAdIcon() == null ? null : ad.getAdIcon().getUrl());
										campaign.setImageUrl(ad.getAdCoverImage() == null ? null : ad.getAdCoverImage().getUrl());
										campaign.setTimestamp(System.currentTimeMillis());
										campaign.setAdCall(ad.getAdCallToAction());

										campaign.setType(3);
										campaign.setNativead(ad);
                                        campaign.setTemplate(2);

										if (ad.getAdStarRating() != null) {
											campaign.setRating(ad.getAdStarRating() == null ? null : ad.getAdStarRating().getValue());
										}
										campaigns.add(campaign);

										originalData.add(campaign);
									}

									getAdapterListener().onAdLoaded(originalData);
								}else if(adFormat == 1){
									List<Frame>originalData = new ArrayList<Frame>();
									
									// Format 1 produces one Frame per ad, each holding a single
									// campaign, e.g. 3 ads give 3 frames of 1 campaign.
									for(int i =0;i<count;i++){
										List<CampaignEx> campaignList = new ArrayList<CampaignEx>();
										NativeAd ad = adsManager.nextNativeAd();
										CampaignEx campaign = new CampaignEx();
										if (ad.getId() == null || ad.getAdIcon() == null || ad.getAdIcon().getUrl() == null) {
											if (getAdapterListener() != null) {
												getAdapterListener().onError("FB data error.");
											}
										}

										campaign.setId(ad.getId());
										campaign.setAppName(ad.getAdTitle());
										campaign.setAppDesc(ad.getAdBody());
										campaign.setIconUrl(ad.getAdIcon() == null ? null : ad.getAdIcon().getUrl());
										campaign.setImageUrl(ad.getAdCoverImage() == null ? null : ad.getAdCoverImage().getUrl());
										campaign.setTimestamp(System.currentTimeMillis());
										campaign.setAdCall(ad.getAdCallToAction());

										campaign.setType(3);
										campaign.setNativead(ad);

										if (ad.getAdStarRating() != null) {
											campaign.setRating(ad.getAdStarRating() == null ? null : ad.getAdStarRating().getValue());
										}
										campaignList.add(campaign);
										Frame frameData = new Frame();
										frameData.setCampaigns(campaignList);
										frameData.setTemplate(2);
										originalData.add(frameData);
									}
									
									getAdapterListener().onFrameAdLoaded(originalData);
								}
							}
							// Passes the live manager and the campaign list with the unique count,
							// for a format-0 load with at least one campaign.
							if (loadedListener != null && campaigns != null && campaigns.size() > 0) {
								loadedListener.onCampaignsLoaded(adsManager, campaigns, count);
							}

						} catch (Exception e) {
						}
					}

					// Load failures from the manager are forwarded to the adapter listener with
					// the library's error message.
					@Override
					public void onAdError(final AdError adError) {
						if (getAdapterListener() != null) {
							getAdapterListener().onError(adError.getErrorMessage());
						}
						if (loadedListener != null) {
							AdsLoadedListener listener = loadedListener;
						}
					}
				});

				// MediaCacheFlag.ALL makes the manager prefetch images before onAdsLoaded; the
				// plain call uses the library's default caching.
				if (cacheAllMedia) {
					adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
				} else {
					adsManager.loadAds();
				}
			}
		} catch (Exception e) {
			// Any runtime exception while building or starting the request becomes a generic
			// error, yet loadAd still returns true.
			if(adapterListener!=null){
				adapterListener.onError("fb crash nothing reason");
			}
		}
		return true;
	}

	/**
	 * Two-argument unregister does nothing; unregistering is done by the overload that also takes
	 * a view list.
	 */
	@Override
	public void unregisterView(final Campaign campaign, final View view) {
		// no op
	}

	/**
	 * The campaign must be a CampaignEx produced by this adapter, since its stored object is cast
	 * straight to NativeAd.
	 */
	@Override
	public void registerView(final Campaign campaign, final View view) {
		try {
			Class.forName("com.facebook.ads.Ad");
			Class.forName("com.facebook.ads.AdError");
			Class.forName("com.facebook.ads.NativeAd");
		} catch (ClassNotFoundException e) {
			if (adapterListener != null) {
				adapterListener.onError("ClassNotFound:com.facebook.ads.*, is Facebook Audience Network JAR file added to your project?");
			}
			return;
		}
		NativeAd nativeAd = (NativeAd) ((CampaignEx) campaign).getNativead();
		nativeAd.registerViewForInteraction(view);
	}

	/**
	 * Skipped silently when the Facebook classes are absent, unlike registerView which reports an
	 * error.
	 */
	@Override
	public void unregisterView(final Campaign campaign, final View view, final List<View> list) {
		if (hasFacebookClasses()) {
			NativeAd nativeAd = (NativeAd) ((CampaignEx) campaign).getNativead();
			nativeAd.unregisterView();
		}
	}

	/**
	 * Registers the container view together with the given child views as clickable areas for the
	 * ad.
	 */
	@Override
	public void registerView(final Campaign campaign, final View view, final List<View> list) {
		try {
			Class.forName("com.facebook.ads.Ad");
			Class.forName("com.facebook.ads.AdError");
			Class.forName("com.facebook.ads.NativeAd");
		} catch (ClassNotFoundException e) {
			if (adapterListener != null) {
				adapterListener
						.onError("ClassNotFound:com.facebook.ads.*, is Facebook Audience Network JAR file added to your project?");
			}
			return;
		}
		NativeAd nativeAd = (NativeAd) ((CampaignEx) campaign).getNativead();
		nativeAd.registerViewForInteraction(view, list);
	}

	/**
	 * Unregisters, detaches the listener from and destroys every NativeAd in the campaigns field,
	 * then empties the list; frames from format 1 are not covered.
	 */
	public final void destroyAds(){
		if(campaigns != null && campaigns.size() > 0){
			for(CampaignEx campaignEx : campaigns){
				if(campaignEx != null){
					NativeAd nativeAdEx = (NativeAd) campaignEx.getNativead();
					if(nativeAdEx != null){
						nativeAdEx.unregisterView();
						nativeAdEx.setAdListener(null);
						nativeAdEx.destroy();
					}
				}
			}
			campaigns.clear();
		}

	}
	
	/**
	 * Probes for the three Facebook classes by name so the adapter can run when the library is not
	 * bundled.
	 */
	private static boolean hasFacebookClasses(){
		boolean contains = false;
		try {
			Class.forName("com.facebook.ads.Ad");
			Class.forName("com.facebook.ads.AdError");
			Class.forName("com.facebook.ads.NativeAd");
			contains = true;
		}  catch (ClassNotFoundException e) {
		}
		return contains;
	}
	/**
	 * Implemented by callers that need the manager and converted campaigns alongside the normal
	 * adapter callbacks.
	 */
	public interface AdsLoadedListener {

		void onCampaignsLoaded(NativeAdsManager adsManager, List<CampaignEx> campaigns, int campaignCount);
	}

	public final AdapterListener getAdapterListener() {
		return adapterListener;
	}

	/**
	 * After this, callbacks that check for a listener skip adapter notifications while tracking
	 * and the secondary listener still run.
	 */
	public final void clearAdapterListener() {
	    adapterListener = null;
	}
}
