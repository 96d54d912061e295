package com.galrero.mhdxh.data;

import java.util.ArrayList;

/**
 * A table of a reply packet: type 0 holds only headerField; other types hold rowCount rows of
 * columnCount fields, stored row by row in fields.
 */
public final class DataTable {
    public int type;
    public int rowCount;
    public int columnCount;
    public ArrayList fields = new ArrayList();
    public DataField headerField = new DataField();
}
