/*
 * Data row with the app's call mimetype, holding a call name and a label; only the label can be
 * replaced after construction.
 */
package com.renrofen.sdk.model.contact.datatable;

public class CallDataTable extends DataTable {


    private String callName;
    private String label;

    public CallDataTable(int dataId, String callName, String label) {
        super(dataId);
        this.callName = callName;
        this.label = label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMimeType() {
        return "vnd.android.cursor.item/vnd.com.renrofen.textme3.call";
    }
}
