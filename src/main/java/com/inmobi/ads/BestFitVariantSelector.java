/*
 * Picks the layout variant whose shape best fills an asset's on-screen box. Viewport pixels become
 * density-independent units, and each variant holding an image is fitted inside that box at its
 * own aspect ratio. Variants that are too small or cover too little are dropped. The highest
 * coverage wins, and ties are settled by a height ratio measured against the screen density.
 */
package com.inmobi.ads;

import android.graphics.Point;
import android.support.annotation.Nullable;

import com.inmobi.commons.core.utilities.info.DisplayInfo;

import java.util.List;

public class BestFitVariantSelector {

    public boolean getFoundCandidate() {
        return foundCandidate;
    }

    /**
     * Set as soon as any variant has an image, even if that variant is skipped later. Nothing here
     * clears it, so it stays true for later calls on the same instance.
     */
    private boolean foundCandidate = false;

    @Nullable
    public NativeV2Variant selectBestVariant(NativeV2AdUnit adUnit, NativeV2Asset ovAsset) {


        NativeV2Layout layout = adUnit.getLayout();
        Point viewport = ovAsset.getAssetStyle().getDimensions();
        List<NativeV2Variant> variants = layout.getVariants();

        NativeV2Variant bestFitVariant = null;
        double smallestSizeDifference = 0.0;
        double smallestHeightDifference = 0.0;
        double maxHeightRatioThreshold = 0.33;
        double variantMaxImageAreaRatio = 0.5;


        float density = DisplayInfo.getDisplayProperties().getDensity();
        // Example used below: 600x500 px at density 2.0 is 300x250 dp, with aspect 1.2 and size
        // 75000.
        double viewHeight = viewport.y / density;
        double viewWidth = viewport.x / density;
        double aspectRatio = (double) viewWidth / (double) viewHeight;
        double size = viewWidth * viewHeight;

        for (NativeV2Variant variant : variants) {

            if( !variant.getAssets(NativeV2Variant.Asset.Type.IMAGE).isEmpty() ) {
                foundCandidate = true;
                // The unscaled h and w go into the filter below. A 320x240 variant fitted to
                // 300x225 passes, since 240 ≥ 74.25 and 320 ≥ 99.
                int h = variant.getHeight();
                double w = variant.getWidth();

                double variantAspectRatio = (double) w / (double) h;

                double imageHeight;
                double imageWidth;

                // fit the variant's aspect ratio inside the viewport
                if (aspectRatio > variantAspectRatio) {
                    // match by viewport height
                    imageHeight = (double) viewHeight;
                    imageWidth = (double) (imageHeight / h) * w;
                } else { //match by viewport width

                    imageWidth = (double) viewWidth;
                    imageHeight = (double) (imageWidth / w) * h;
                }

                // skip variants whose height or width is below a third of the fitted image
                if (h < imageHeight * maxHeightRatioThreshold || w < imageWidth * maxHeightRatioThreshold)
                    continue;

                // One fitted side always equals the matching viewport side, so this is the smaller
                // aspect ratio over the larger and is at most 1; for 1.2 against 1.333 it is 0.9.
                double imageSizeRatio = (double) (imageWidth * imageHeight) / (double) size;

                // imageSizeRatio is the fraction of the viewport area covered by the fitted image
                if (imageSizeRatio <= variantMaxImageAreaRatio) {  //50 % of the viewport area
                    continue;
                }


                // used as tie-breaker between variants covering the same area
                double heightDifference = h / imageHeight;

                // The first kept variant always wins here, since its coverage exceeds 0.5 and the
                // running best starts at 0.
                if (imageSizeRatio > smallestSizeDifference) {
                    heightDifference = h / imageHeight;


                    smallestSizeDifference = imageSizeRatio;
                    smallestHeightDifference = heightDifference;
                    bestFitVariant = variant;

                } else if (imageSizeRatio == smallestSizeDifference) {

                    float minDensity = DisplayInfo.getDisplayProperties().getDensity();
                    heightDifference = h / imageHeight;

                    // On equal coverage, a larger height ratio (240/225 ≈ 1.07 above) wins while
                    // the best is below the density. Once the best is above the density, a smaller
                    // ratio that is still above it wins.
                    if (heightDifference > smallestHeightDifference && smallestHeightDifference < minDensity) {
                        smallestSizeDifference = imageSizeRatio;
                        smallestHeightDifference = heightDifference;
                        bestFitVariant = variant;
                    } else if (smallestHeightDifference > minDensity && heightDifference < smallestHeightDifference && heightDifference > minDensity) {
                        smallestSizeDifference = imageSizeRatio;
                        smallestHeightDifference = heightDifference;
                        bestFitVariant = variant;
                    }
                }

            }



        }
        // Null when no variant had an image or none passed both filters.
        return bestFitVariant;




    }


}
