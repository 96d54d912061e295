package com.galrero.mhdxh.data;

import java.util.ArrayList;

/**
 * A parsed reply packet: its message type and tables.
 */
public final class DataPacket {
    public int msgType;
    public int tableCount;
    public ArrayList tables = new ArrayList();

    public final DataField getField(int id) {
        return getField(id, 0);
    }

    /** The field with this id in row index of the table that carries it; an invalid field when absent. */
    public final DataField getField(int id, int index) {
        for (int t = 0; t < tableCount; t++) {
            DataTable table = (DataTable) tables.get(t);
            if (table.type == 0) {
                if (index == 0 && table.headerField.id == id) {
                    return table.headerField;
                }
                continue;
            }
            for (int col = 0; col < table.columnCount && index < table.rowCount; col++) {
                DataField field = (DataField) table.fields.get(table.columnCount * index + col);
                if (field.id == id) {
                    return field;
                }
            }
        }
        DataField empty = new DataField();
        empty.id = id;
        return empty;
    }

    /** Rows of the n-th table that has rows (0 = bids, 1 = asks in a quote). */
    public final int getCount(int n) {
        for (int t = 0; t < tableCount; t++) {
            DataTable table = (DataTable) tables.get(t);
            if (table.type != 0 && n-- == 0) {
                return table.rowCount;
            }
        }
        return 0;
    }
}
