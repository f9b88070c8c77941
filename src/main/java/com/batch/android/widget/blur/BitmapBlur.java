/*
 * Blurs a bitmap after shrinking it by a scale factor, and returns the smaller blurred image. On
 * API 17 and later, blur uses the RenderScript intrinsic blur and falls back to the pure-Java
 * stack blur on any Exception; older devices go straight to the Java path. Both paths scale with
 * nearest-neighbour sampling and round the target size, e.g. 1000x600 at scale 0.25 gives 250x150.
 */
package com.batch.android.widget.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.lang.reflect.Array;

public class BitmapBlur {
    public static Bitmap blur(Context context, Bitmap bitmap, float radius, float scale) {
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                return blurRenderScript(context, bitmap, radius, scale);
            } catch (Exception e) {
                // The radius is truncated to an int here, e.g. 7.9 becomes 7, and any radius below
                // 1 makes blurSoftware return null.
                return blurSoftware(context, bitmap, (int) radius, scale);
            }
        } else {
            return blurSoftware(context, bitmap, (int) radius, scale);
        }
    }

    @TargetApi(17)
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, float radius, float scale) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(((float) bitmap.getWidth()) * scale), Math.round(scale * ((float) bitmap.getHeight())), false);
        Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = null;
        Allocation input = null;
        Allocation output = null;
        try {
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            input = Allocation.createFromBitmap(renderScript, scaledBitmap);
            output = Allocation.createFromBitmap(renderScript, outputBitmap);
            // The intrinsic accepts radii only up to 25, so larger values are capped, e.g. 40
            // becomes 25; negatives are raised to 0.
            blurScript.setRadius(Math.max(0.0f, Math.min(radius, 25.0f)));
            blurScript.setInput(input);
            // forEach runs the blur over the whole output allocation, and copyTo then moves the
            // result into outputBitmap.
            blurScript.forEach(output);
            output.copyTo(outputBitmap);
            return outputBitmap;
        } finally {
            // Runs on success and on exception, so the fallback in blur leaves no script,
            // allocation or context alive; the null checks cover failures before each was created.
            if (blurScript != null) {
                blurScript.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            renderScript.destroy();
        }
    }

    // Stack blur on a downscaled copy: a horizontal pass into per-channel arrays,
    // then a vertical pass writing back into the pixels (alpha is kept)
    public static Bitmap blurSoftware(Context context, Bitmap bitmap, int radius, float scale) {
        int scaledWidth = Math.round(((float) bitmap.getWidth()) * scale);
        int scaledHeight = Math.round(((float) bitmap.getHeight()) * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // A radius below 1 returns null rather than the unblurred scaled copy.
        if (radius < 1) {
            return null;
        }
        int width = scaledBitmap.getWidth();
        int height = scaledBitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window width in pixels: radius 3 gives 7 samples, from 3 left to 3 right of
        // the center.
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] minIndexes = new int[Math.max(width, height)];
        // Weights run from 1 at the window ends up to radius+1 at the center and total (radius+1)
        // squared; halfDiv equals radius+1, so divSum is that total, e.g. 16 for radius 3.
        int halfDiv = (div + 1) >> 1;
        int divSum = halfDiv * halfDiv;
        int divTableSize = divSum * 256;
        // Precomputed division: a weighted sum reaches at most 255*divSum, below divSum*256, so
        // divTable[sum] = sum/divSum stays in range; for radius 3, sum 4080 maps to 255.
        int[] divTable = new int[divTableSize];
        for (int index = 0; index < divTableSize; index++) {
            divTable[index] = index / divSum;
        }
        // Ring buffer of div RGB triples holding the channel values now inside the window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        int radiusPlusOne = radius + 1;
        int pixelIndex = 0;
        int rowOffset = 0;
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Primes the window for the row: offsets left of the image reuse pixel 0 and offsets
            // past the end reuse the last pixel, each weighted radius+1-|offset|. outSum gathers
            // the center and left half, inSum the right half.
            for (int offset = -radius; offset <= radius; offset++) {
                int pixel = pixels[pixelIndex + Math.min(widthMax, Math.max(offset, 0))];
                int[] entry = stack[offset + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Emit the current average, then slide the window one step: subtracting outSum
                // lowers the weight of every left-half sample by one.
                red[pixelIndex] = divTable[redSum];
                green[pixelIndex] = divTable[greenSum];
                blue[pixelIndex] = divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // This slot holds the sample leaving on the left; it is removed from outSum and
                // reused for the sample entering on the right.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (y == 0) {
                    // The entering column, x+radius+1 clamped to the last column, is the same for
                    // every row, so it is computed once on the first row.
                    minIndexes[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[rowOffset + minIndexes[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                // Adding inSum raises each right-half weight by one, and the new sample enters at
                // weight 1.
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                // The slot now at the center moves from the right half to the left half.
                entry = stack[stackPointer % div];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                pixelIndex++;
            }
            rowOffset += width;
        }
        for (int x = 0; x < width; x++) {
            // Starts radius rows above the top; Math.max clamps those samples to row 0.
            int rowStart = -radius * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                int sampleIndex = Math.max(0, rowStart) + x;
                int[] entry = stack[offset + radius];
                entry[0] = red[sampleIndex];
                entry[1] = green[sampleIndex];
                entry[2] = blue[sampleIndex];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += red[sampleIndex] * weight;
                greenSum += green[sampleIndex] * weight;
                blueSum += blue[sampleIndex] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // rowStart stops at the last row, so on short images the lower offsets repeat the
                // bottom row, e.g. height 2 with radius 3 reads rows 0, 1, 1, 1 for offsets 0 to
                // 3.
                if (offset < heightMax) {
                    rowStart += width;
                }
            }
            int stackPointer = radius;
            int targetIndex = x;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha byte and replaces only the RGB bytes with the column
                // averages of the horizontal results.
                pixels[targetIndex] = (pixels[targetIndex] & ~0xffffff) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Stores a pixel offset, the start of row y+radius+1 clamped to the last row,
                    // computed on the first column and reused for every column.
                    minIndexes[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int sourceIndex = minIndexes[y] + x;
                entry[0] = red[sourceIndex];
                entry[1] = green[sourceIndex];
                entry[2] = blue[sourceIndex];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                targetIndex += width;
            }
        }
        // The blurred pixels replace those of the scaled copy, which is the returned bitmap, still
        // at the reduced size.
        scaledBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return scaledBitmap;
    }
}
