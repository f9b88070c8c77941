/*
 * Data row with the platform's phone mimetype, holding one number that is fixed at construction.
 */
package com.renrofen.sdk.model.contact.datatable;

public class PhoneDataTable extends DataTable {

    String number;

    public PhoneDataTable(int dataId, String number) {
        super(dataId);
        this.number = number;
    }


    public String getMimeType() {
        return "vnd.android.cursor.item/phone_v2";
    }
}
