package com.galrero.mhdxh.keyvalue;

import java.util.ArrayList;

/**
 * A list of KeyValueStore records with a cursor. moveTo picks the current record, and the getters
 * read fields of that record by id.
 */
public final class FieldSet
{
    //记录条数
    public int count = 0;

    //当前记录，moveTo之前或越界时为null
    public KeyValueStore currentRecord = null;

    private ArrayList records = new ArrayList();

    public final void clear()
    {
        records.clear();
        count = 0;
        currentRecord = null;
    }

    public final void addRecord(KeyValueStore record)
    {
        records.add(record);
        count = records.size();
    }

    public final void moveTo(int index)
    {
        if (index >= 0 && index < count)
        {
            currentRecord = (KeyValueStore) records.get(index);
        }
        else
        {
            currentRecord = null;
        }
    }

    /**
     * The field's text, or "" when there is no current record or no such field.
     */
    public final String getString(int id)
    {
        String value = null;
        if (currentRecord != null)
        {
            value = currentRecord.getString(id);
        }
        return value == null ? "" : value;
    }

    public final int getInt(int id)
    {
        if (currentRecord == null)
        {
            return 0;
        }
        return currentRecord.getInt(id);
    }

    /**
     * The first char of the field, or '\0' when it is empty.
     */
    public final char getChar(int id)
    {
        String value = getString(id);
        return value.length() > 0 ? value.charAt(0) : '\0';
    }

    public final void setInt(int id, int value)
    {
        if (currentRecord != null)
        {
            currentRecord.setChars(id, String.valueOf(value).toCharArray());
        }
    }
}
