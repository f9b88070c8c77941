/*
 * Data row with the app's video mimetype, holding a title and a path; only the path can be
 * replaced after construction.
 */
package com.renrofen.sdk.model.contact.datatable;

public class VideoDataTable extends DataTable {


    private String title;
    private String path;

    public VideoDataTable(int dataId, String title, String path) {
        super(dataId);
        this.title = title;
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return "vnd.android.cursor.item/vnd.com.renrofen.textme3.video";
    }
}
