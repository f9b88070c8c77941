/*
 * Replaces the click handling of matched ad buttons. When one is tapped, it reports an ad click
 * through the owning integration, using the JSON that the integration saved at display time.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.view.View;

final class AdClickListener implements View.OnClickListener {

    private InneractiveFullscreenIntegration owner;

    AdClickListener(InneractiveFullscreenIntegration owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        InneractiveFullscreenIntegration.onButtonClicked(owner, owner.getCurrentJson());
    }
}
