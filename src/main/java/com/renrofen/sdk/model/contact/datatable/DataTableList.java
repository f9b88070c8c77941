/*
 * Collects the data tables of a RawContact. The list is created on the first addTable, so toString
 * reports it as null until a table has been added.
 */
package com.renrofen.sdk.model.contact.datatable;

import java.util.ArrayList;
import java.util.List;

public class DataTableList {
    protected List<DataTable> tables;

    public void addTable(DataTable table) {

        if (tables == null) {
            tables = new ArrayList<DataTable>();
        }

        tables.add(table);
    }

    @Override
    public java.lang.String toString() {
        if (tables != null)
            return tables.toString();
        else
            return "DataTables are null";
    }
}
