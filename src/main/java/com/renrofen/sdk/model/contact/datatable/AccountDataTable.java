/*
 * Data row with the app's own account mimetype, holding an account name and type; only the type
 * can change after construction. ContactsData's broader query also includes this mimetype.
 */
package com.renrofen.sdk.model.contact.datatable;

public class AccountDataTable extends DataTable {

    private String accountName;
    private String accountType;

    public AccountDataTable(int dataId, String accountName, String accountType) {
        super(dataId);
        this.accountName = accountName;
        this.accountType = accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getMimeType() {
        return "vnd.android.cursor.item/vnd.com.renrofen.textme3.account";
    }
}
