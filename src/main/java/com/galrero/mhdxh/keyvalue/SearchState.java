/*
 * Holds a search result tied to a FieldSet: index is -1 and found is false until they are set, and
 * reset restores both.
 */
package com.galrero.mhdxh.keyvalue;

final class SearchState 
{
    //查找到的索引
    public int index;
    
    //是否找到
    public boolean found;
    
    final FieldSet fset;
    
    public SearchState(FieldSet set)
    {
        fset = set;
        reset();
    }
    
    /**
     * 重置索引/标志
     */
    public final void reset()
    {
        index = -1;
        found = false;
    }
}
