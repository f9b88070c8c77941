/*
 * Data row with the platform's structured-name mimetype, holding one name string that setName can
 * replace.
 */
package com.renrofen.sdk.model.contact.datatable;

public class NameDataTable extends DataTable {

    public NameDataTable(int dataId, String name) {
        super(dataId);
        this.name = name;
    }

    String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return "vnd.android.cursor.item/name";
    }
}
