/*
 * Data row with the app's text mimetype, pairing a number with a text; only the text can be
 * replaced after construction.
 */
package com.renrofen.sdk.model.contact.datatable;

public class TextDataTable extends DataTable {

    private String number;
    private String text;

    public TextDataTable(int dataId, String number, String text) {
        super(dataId);
        this.text = text;
        this.number = number;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMimeType() {
        return "vnd.android.cursor.item/vnd.com.renrofen.textme3.text";
    }
}
