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

    /**
     * Progress, height and width stay 0 until set.
     */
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

    /**
     * Stores the raw value. The scheme is added only when the URL is read.
     */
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
}
