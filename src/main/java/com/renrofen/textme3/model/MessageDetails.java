/*
 * Holds display fields for a message (title, subtitle, body, media URL, thumbnail, size and
 * progress), filled through setters around a fixed Message. fetchLinkPreview builds one from the
 * first web link in the message text: it downloads that page and copies its OpenGraph tags into
 * the title, subtitle and body.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Message;

/**
 * Carries all value for message composing
 *
 */
public class MessageDetails {

    private String title;
    private String subtitle;
    private String body;
    private boolean read;


    private String url;

    private int progress;
    private int height;
    private int width;

    private String thumbnail;
    private String caption; // A users caption

    private final Message message;

    public MessageDetails(Message msg) {
        this.message = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Message getMessage() {
        return message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getUrl() {
        if(url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnailPath) {
        this.thumbnail = thumbnailPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getProgress() {
        return progress;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The link preview of a message's first URL, read from the page's OpenGraph tags (site name, title,
     * description); null when the page can't be read. Runs the request on the calling thread.
     */
    public static MessageDetails fetchLinkPreview(Message message) {
        java.util.regex.Matcher link = android.util.Patterns.WEB_URL.matcher(message.getText());
        // Only the first match is used, and text without a web link returns null before any
        // network call.
        if (!link.find()) {
            return null;
        }
        try {
            String url = link.group().contains("://") ? link.group() : "http://" + link.group();
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Connecting and reading get ten seconds each, and a timeout surfaces as an
            // IOException, which returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // page, and an empty body leaves html empty.
            java.util.Scanner page = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String html = page.hasNext() ? page.next() : "";
            connection.disconnect();
            java.util.Map<String, String> tags = new java.util.HashMap<>();
            // Only meta tags with a double-quoted property before content are matched, and a later
            // tag with the same property replaces an earlier one.
            java.util.regex.Matcher meta = java.util.regex.Pattern.compile("<meta[^>]+property=\"(og:[a-z_]+)\"[^>]+content=\"([^\"]*)\"").matcher(html);
            while (meta.find()) {
                // Html.fromHtml decodes entities such as &amp; in the content value.
                tags.put(meta.group(1), android.text.Html.fromHtml(meta.group(2)).toString());
            }
            MessageDetails details = new MessageDetails(message);
            details.setTitle(tags.get("og:site_name"));
            details.setSubtitle(tags.get("og:title"));
            details.setBody(tags.get("og:description"));
            // The thumbnail receives the link text as matched, without the scheme added above.
            details.setThumbnail(link.group());
            return details;
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
