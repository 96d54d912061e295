/*
 * Orders KeyValueStore objects by the string stored under key fIndex, in descending order because
 * value2 is compared to value1. A pair compares equal when fIndex is -1 or either value is null,
 * which getString returns for an empty store.
 */
package com.galrero.mhdxh.keyvalue;

import java.util.Comparator;

public final class ValueComparator implements Comparator
{
    /**
     * 关键字索引
     */
    private int fIndex = -1;
    
    final FieldSet fset; 
    
    public ValueComparator(FieldSet set, int fIndex)
    {
        fset = set;
        this.fIndex = fIndex;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        KeyValueStore vStore1 = (KeyValueStore)obj1;
        KeyValueStore vStore2 = (KeyValueStore)obj2;
        int result = 0;
        if(fIndex != -1)
        {
            String value1 = vStore1.getString(fIndex);
            String value2 = vStore2.getString(fIndex);
            if ((value1 != null) && (value2 != null))
            {
                result = value2.compareTo(value1);
            }
        }
        return result;
    }
    
}
