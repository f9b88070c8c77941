// Stand-in for MoPub's MoPubRecyclerAdapter (MoPub SDK is not served): wraps the content adapter; with no fill every row is content.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mopub.common.VisibilityTracker;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum ContentChangeStrategy { INSERT_AT_END, MOVE_ALL_ADS_WITH_CONTENT, KEEP_ADS_FIXED }

    private final MoPubStreamAdPlacer streamAdPlacer;
    private final RecyclerView.Adapter originalAdapter;
    private ContentChangeStrategy contentChangeStrategy = ContentChangeStrategy.INSERT_AT_END;

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter) {
        this(new MoPubStreamAdPlacer(activity), originalAdapter, new VisibilityTracker(activity));
    }

    /**
     * adPositioning is ignored here and the default placer is built, while MoPub's adapter passes
     * it to its stream ad placer.
     */
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        this(activity, originalAdapter);
    }

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubClientPositioning adPositioning) {
        this(activity, originalAdapter);
    }

    /**
     * visibilityTracker is ignored here, while MoPub's adapter uses it to watch which rows are
     * visible.
     */
    MoPubRecyclerAdapter(MoPubStreamAdPlacer streamAdPlacer, RecyclerView.Adapter originalAdapter,
                         VisibilityTracker visibilityTracker) {
        this.streamAdPlacer = streamAdPlacer;
        this.originalAdapter = originalAdapter;
        setHasStableIds(originalAdapter.hasStableIds());
        originalAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                streamAdPlacer.setItemCount(MoPubRecyclerAdapter.this.originalAdapter.getItemCount());
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(streamAdPlacer.getAdjustedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                streamAdPlacer.setItemCount(MoPubRecyclerAdapter.this.originalAdapter.getItemCount());
                notifyItemRangeInserted(streamAdPlacer.getAdjustedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                streamAdPlacer.setItemCount(MoPubRecyclerAdapter.this.originalAdapter.getItemCount());
                notifyItemRangeRemoved(streamAdPlacer.getAdjustedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        streamAdPlacer.registerAdRenderer(adRenderer);
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
        streamAdPlacer.setAdLoadedListener(listener);
    }

    public void setContentChangeStrategy(ContentChangeStrategy strategy) {
        contentChangeStrategy = strategy;
    }

    public void loadAds(String adUnitId) {
        streamAdPlacer.loadAds(adUnitId, null);
    }

    public void loadAds(String adUnitId, RequestParameters requestParameters) {
        streamAdPlacer.loadAds(adUnitId, requestParameters);
    }

    public void refreshAds(String adUnitId) {
        refreshAds(adUnitId, null);
    }

    public void refreshAds(String adUnitId, RequestParameters requestParameters) {
        streamAdPlacer.loadAds(adUnitId, requestParameters);
    }

    public MoPubStreamAdPlacer getStreamAdPlacer() {
        return streamAdPlacer;
    }

    public boolean isAd(int position) {
        return streamAdPlacer.isAd(position);
    }

    public int getOriginalPosition(int position) {
        return streamAdPlacer.getOriginalPosition(position);
    }

    public int getAdjustedPosition(int originalPosition) {
        return streamAdPlacer.getAdjustedPosition(originalPosition);
    }

    public void destroy() {
        streamAdPlacer.destroy();
    }

    @Override
    public int getItemCount() {
        return streamAdPlacer.getAdjustedCount(originalAdapter.getItemCount());
    }

    /**
     * The placer reports no ads, so every row takes the content adapter's type, while MoPub's
     * adapter returns ad types for ad rows.
     */
    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(streamAdPlacer.getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(streamAdPlacer.getOriginalPosition(position));
    }

    /**
     * Always delegates, while MoPub's adapter creates its own holder for ad view types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, streamAdPlacer.getOriginalPosition(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        originalAdapter.onViewRecycled(holder);
    }
}
