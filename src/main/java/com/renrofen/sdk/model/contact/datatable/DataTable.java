/*
 * Base class for contact data rows. Each subclass supplies its mimetype, and describe() renders
 * the id and mimetype on one line, which RawContact logs and which DataTableList prints through
 * toString.
 */
package com.renrofen.sdk.model.contact.datatable;

public abstract class DataTable {

    private int dataId;

    public DataTable(int dataId) {
        this.dataId = dataId;
    }

    public abstract String getMimeType();


    @Override
    public java.lang.String toString() {
        return new StringBuilder()
                .append("\n")
                .append(describe())
                .toString();
    }

    public String describe() {
        return new StringBuilder()
                .append("{ ")
                .append("Id = ").append(dataId).append(" / ")
                .append("MimeType = ").append(getMimeType())
                .append("}")
                .toString();
    }

}
