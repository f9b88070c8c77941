/*
 * Defines the contract for a native ad: load reports its outcome through Callback2, and after that
 * the getters expose the ad's id, tags, keywords, and its text and image assets grouped by role.
 * Text and Image extend Asset, which carries a name and a list of values.
 */
package com.millennialmedia.internal.adapter;

import android.graphics.Bitmap;

import java.util.List;

public abstract class NativeAd2 extends AdComponent {
    public abstract void load(Callback2 callback2);

    public abstract String getAdId();

    public abstract List<String> getTags();

    public abstract List<String> getKeywords();

    public abstract List<Text> getTexts();

    public abstract List<Text> getLinks();

    public abstract List<Image> getImages();

    public abstract List<Image> getIcons();

    public abstract List<Text> getTitles();

    public abstract List<Text> getSubtitles();

    public abstract List<Text> getCaptions();

    public interface Callback2 {
        void onLoaded();

        void onFailed(Throwable e);
    }

    public static class Asset {
        public String name;
        public List<String> values;
    }

    public static class Text extends Asset {
        public String text;
    }

    public static class Image extends Asset {
        public Bitmap bitmap;
        public String url;
        public int width;
        public int height;
    }
}
