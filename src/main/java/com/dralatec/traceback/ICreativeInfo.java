/*
 * Gathers what is learned about an ad's creative. Each url kind (source, destination, final,
 * image, end-card image, icon, video) can be added one at a time or as a list. The creative type
 * is set separately, and toJSONObject returns everything gathered as one JSON object.
 */
package com.dralatec.traceback;

import java.util.List;

import org.json.JSONObject;

/** What is known of an ad's creative: its urls and type. */
public interface ICreativeInfo {
    void addSourceUrl(String url);

    void addSourceUrlList(List<String> urls);

    void addDestUrl(String url);

    void addDestUrlList(List<String> urls);

    void addFinalUrl(String url);

    void addFinalUrlList(List<String> urls);

    void addImageUrl(String url);

    void addImageUrlList(List<String> urls);

    void addEndCardImageUrl(String url);

    void addEndCardImageUrlList(List<String> urls);

    void addIconUrl(String url);

    void addIconUrlList(List<String> urls);

    void addVideoUrl(String url);

    void addVideoUrlList(List<String> urls);

    void setCreativeType(Advertising.CreativeType creativeType);

    JSONObject toJSONObject();
}
