/*
 * Growable char buffer whose live data is chars[0..count), with capacity kept a multiple of 128 by
 * ensureCapacity. append and appendString reserve room through ensureCapacity and then copy new
 * chars to the end. clear empties the data but keeps the array.
 */
package com.galrero.mhdxh.keyvalue;

import com.galrero.market.tools.DataUtils;

public class CharArrayBuffer 
{
    /**
     * char字符数组
     */
    char[] chars = null;
    
    /**
     * 数据的总长度值
     */
    int count = 0;
    
    /**
     * 缓存的容量
     */
    int capacity = 0;
    
    public CharArrayBuffer()
    {
        chars = null;
        count = 0;
        capacity = 0;
    }

    /**
     * 确保可用的缓存容量(按128对齐分配)
     * @param minCapacity 缓存容量大小
     * @return
     */
    public final int ensureCapacity(int minCapacity)
    {
        if (minCapacity > capacity)
        {
            // Rounds up to the next multiple of 128: 130 becomes (257 >> 7) << 7 = 256, while 128
            // stays 128.
            minCapacity = ((minCapacity + 127) >> 7) << 7;
            char[] achar = new char[minCapacity];
            // Only the live prefix is copied; the rest of the new array starts as zero chars.
            if (this.count > 0)
                System.arraycopy(chars, 0, achar, 0, this.count);
            this.chars = achar;
            this.capacity = minCapacity;
        }
        return this.capacity;
    }
    
    /**
     * 清理,初始化buffer
     */
    public final void clear()
    {
        // The array and capacity are kept for reuse, and an already empty buffer is left
        // untouched.
        if (this.count > 0)
        {
            DataUtils.clearChars(this.chars, 0, this.count);
            this.count = 0;
        }
    }
    
    /**
     * 添加字符串
     * @param strAdd
     * @return
     */
    public final boolean appendString(String strAdd)
    {
        boolean result = false;
        // A null string throws here; an empty one makes append return false.
        char[] tempChars = strAdd.toCharArray();
        result = append(tempChars, 0, tempChars.length);
        return result;
    }
    
    /**
     * 追加内容
     * @param achar
     * @param offSet
     * @param appendCount
     * @return
     */
    public final boolean append(char[] achar, int offSet, int appendCount) 
    {
        boolean result = false;
        int cap; 
        int temp;
        // A count of zero or less appends nothing and returns false.
        if(appendCount > 0)
        {
            cap = this.count + appendCount; 
            // Reserves one slot beyond the new count, so a freshly grown array keeps a zero char
            // right after the data.
            temp = ensureCapacity(cap + 1);
            if(temp >= cap) 
            {
                System.arraycopy(achar, offSet, this.chars, this.count, appendCount);
                this.count = cap;
                result = true; 
            }
        }
        return result;
    }
    
}
