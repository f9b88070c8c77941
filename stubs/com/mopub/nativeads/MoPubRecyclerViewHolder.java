// Stand-in for MoPub's MoPubRecyclerViewHolder (MoPub SDK is not served).
package com.mopub.nativeads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MoPubRecyclerViewHolder extends RecyclerView.ViewHolder {
    public MoPubRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
