// Stand-in for Kiip's KiipFragmentCompat (Kiip SDK is not served): a headless fragment; there is never a poptart to show.
package me.kiip.sdk;

import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment {
    /**
     * Shows nothing here, while Kiip displays the poptart.
     */
    public void showPoptart(Poptart poptart) {
    }
}
