/*
 * Keeps int-keyed string values in one CharArrayBuffer as text records of the form key=value,
 * joined by '&'; a newline also ends a record when reading. setChars and addChars escape '&',
 * backslash, newline and '=' through appendEscaped, and findValue locates a record and reverses
 * that escaping for getString, getInt and getChars. setChars uses the position and length from
 * findValue to cut the old record out and splice the new one in at the same place. addChars only
 * appends, and appendRaw replaces the whole text.
 */
package com.galrero.mhdxh.keyvalue;

import com.galrero.market.tools.DataUtils;

/**
 * 键值对存储
 * 
 */
public final class KeyValueStore 
{
    //缓存数据
    protected CharArrayBuffer buffer;
    
    public KeyValueStore()
    {
        buffer = new CharArrayBuffer();
    }
    
    /**
     * 查找键字对应的值
     * @param keyVal
     * @param arraypos
     * @return
     */
    private String findValue(int keyVal, int[] arraypos)
    {
        // Looks for "key=" at the start of the text or right after '&' or a newline, then decodes
        // the value up to the next unescaped '&' or newline. arraypos receives the record start
        // and the length of the key, '=' and value. Returns null for an empty buffer and "" for a
        // missing key, and both leave arraypos at {0, 0}. Example: in "5=ab&7=x&", key 7 matches
        // at 5 and its value "x" ends at the '&' at 8, so arraypos becomes {5, 3}.
        arraypos[0] = 0;
        arraypos[1] = 0;
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(keyVal);
        strbuf.append('=');
        
        // The whole array is wrapped, including unused capacity past count, so bufCount rather
        // than the string length bounds the value scan.
        String tempStr = (buffer.chars == null || buffer.count == 0) ? null : new String(buffer.chars);
        if(tempStr != null)
        {
            String targetStr = null;
            int bufCount = this.buffer.count;
            boolean flag = false;
            int ePos = -1;
            int searchFrom = 0;
            StringBuffer strBuffer = new StringBuffer();
            while(true)
            {
                //键字索引
                ePos = tempStr.indexOf(strbuf.toString(), searchFrom);
                if(ePos >= 0)
                {
                    if(ePos == 0)
                    {
                        flag = true;
                    }
                    else
                    {
                        char temp = tempStr.charAt(ePos - 1);
                        // A match preceded by any other char is the tail of a longer key, such as
                        // "5=" inside "15=". It is rejected, and the search resumes just past it.
                        if(temp != '\n' && temp != '&')
                        {
                            flag = false;
                        }
                        else
                        {
                            flag = true;
                        }
                    }
                }
                else
                {
                    break;
                }

                if(flag)
                    break;

                searchFrom = strbuf.length() + ePos;
            }

            if(ePos < 0)
                return "";

            //键值起始点
            int sPos = ePos + strbuf.length();
            while(sPos < bufCount)
            {
                char ch = tempStr.charAt(sPos);
                // A backslash followed by a, b, n or another backslash decodes to '=', '&', a
                // newline or a backslash. Any other pair keeps the backslash and drops the
                // following char. A backslash in the last position is kept as it is.
                if(ch == '\\')
                {
                    if(sPos + 1 < bufCount)
                    {
                        ch = tempStr.charAt(sPos + 1);
                        if(ch == '\\')
                        {
                            ch = '\\';
                        }
                        else if(ch == 'a')
                        {
                            ch = '=';
                        }
                        else if(ch == 'b')
                        {
                            ch = '&';
                        }
                        else if(ch == 'n')
                        {
                            ch = '\n';
                        }
                        else
                        {
                            ch = tempStr.charAt(sPos);
                        }
                        //连续两个索引
                        sPos += 2;
                    }
                    else
                    {
                        ch = tempStr.charAt(sPos);
                        sPos++;
                    }
                }
                else if(ch == '&' || ch == '\n')
                {
                    break;
                }
                else
                {
                    sPos++;
                }
                //添加
                strBuffer.append(ch);
            }
            //键字内容中的Name的Length+出现的索引
            int nlen = sPos - ePos;
            // The length covers the key, '=' and the encoded value but not the terminating '&', so
            // setChars leaves that separator in place.
            arraypos[0] = ePos;
            arraypos[1] = nlen;
            targetStr = strBuffer.toString();
            return targetStr;
        }
        return null;
    }

    /**
     * 添加数据到缓存(字符进行转义)
     * @param selfValue
     * @param selfBuffer
     */
    private static void appendEscaped(char[] selfValue, StringBuffer selfBuffer) 
    {
        // Writes selfValue into selfBuffer up to the length from DataUtils.nullTerminatedLength,
        // capped at the array length. Each '&', backslash, newline and '=' becomes the two-char
        // escape that findValue reverses. Only plain chars advance selfCount, and the loop stops
        // once 0x10000 of them are written.
        int selfCount = 0;
        int selfLen = Math.min(selfValue.length, DataUtils.nullTerminatedLength(selfValue));
        for (int i = 0; i < selfLen && selfCount < 0x10000; i++) 
        {
            char c = selfValue[i];
            switch (c)
            {
                case '&':
                    if (selfCount + 1 < 0x10000) 
                    {
                        selfBuffer.append('\\');
                        selfBuffer.append('b');
                        break;
                    }
                    return;
    
                case '\\':
                    if (selfCount + 1 < 0x10000) 
                    {
                        selfBuffer.append('\\');
                        selfBuffer.append('\\');
                        break;
                    }
                    return;
    
                case '\n':
                    if (selfCount + 1 < 0x10000) 
                    {
                        selfBuffer.append('\\');
                        selfBuffer.append('n');
                        break;
                    }
                    return;
    
                case '=':
                    if (selfCount + 1 < 0x10000) 
                    {
                        selfBuffer.append('\\');
                        selfBuffer.append('a');
                        break;
                    }
                    return;
    
                default:
                    selfBuffer.append(c);
                    selfCount++;
                    break;
            }
        }
    }
    
    /**
     * 键字对指定的int型内容
     * @param keyVal
     * @return
     */
    public final int getInt(int keyVal)
    {
        // A missing, empty or unparsable value yields 0, and any exception from the parse is
        // printed and swallowed.
        int result = 0;
        String tempValue = getString(keyVal);
        if (tempValue != null && tempValue.length() != 0)
        {
            try
            {
                result = DataUtils.parseIntSafe(tempValue);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * 取指定键字对应的内容字符(char)
     * @param keyVal
     * @param selfValue
     * @param selfCount
     * @return
     */
    public final int getChars(int keyVal, char[] selfValue, int selfCount)
    {
        // Copies at most selfCount decoded chars into selfValue and returns how many were copied,
        // which is 0 when the key is missing or its value is empty. No terminator is written.
        int min = 0;
        int[] arrayOfInt = new int[2];
        String tempStr = findValue(keyVal, arrayOfInt);
        if ((tempStr != null) && (tempStr.length() > 0))
        {
            char[] arrayOfChar = tempStr.toCharArray();
            min = Math.min(selfCount, tempStr.length());
            System.arraycopy(arrayOfChar, 0, selfValue, 0, min);
        }
        return min;
    }
    
    /**
     * 清空缓存
     */
    public final void clear()
    {
        buffer.clear();
    }
    
    /**
     * 给指定键字设置值
     * @param keyVal
     * @param selfValues
     */
    public final void setChars(int keyVal, char[] selfValues)
    {
        // Null values and values whose first char is zero leave the store unchanged; a zero-length
        // array throws on selfValues[0].
        if(selfValues != null)
        {
            //值无意义
            if(selfValues[0] == 0)
            {
                return;
            }
        }
        else
            return;
        
        StringBuffer selfBuf = new StringBuffer();
        selfBuf.append(keyVal);
        selfBuf.append('=');
        
        appendEscaped(selfValues, selfBuf);
        //当前值关键字起始位置/当前值的长度
        int[] numArrfs = new int[2];
        // Only the position and length are used here; the decoded old value is discarded.
        findValue(keyVal, numArrfs);
        //关键字起始位置
        int startPos = numArrfs[0];
        //值的长度
        int rawValueLength = numArrfs[1]; 
        // A positive length means the key exists, so the old record is removed and the new one is
        // inserted at the same start, reusing the old '&'. Example: setting 7 to "yz" in
        // "5=ab&7=x&" with arraypos {5, 3} first gives "5=ab&&" with count 6. Inserting "7=yz" at
        // 5 then gives "5=ab&7=yz&" with count 10.
        if(rawValueLength > 0)
        {
            if (startPos < this.buffer.count)
            {
                //原来的长度值的尾巴数据的长度
                int tailLength = this.buffer.count - startPos - rawValueLength;
                // The tail starts at the old record's terminating '&' and shifts left over the
                // record.
                if (tailLength > 0)
                {
                    System.arraycopy(this.buffer.chars, startPos + rawValueLength, this.buffer.chars, startPos, tailLength); 
                }
                //变更缓存中的长度值
                this.buffer.count = this.buffer.count - rawValueLength;
                //清空尾部多余的字符
                DataUtils.clearChars(this.buffer.chars, this.buffer.count , rawValueLength);
            }
            CharArrayBuffer tempBuffer = this.buffer;
            String tempStr = selfBuf.toString();
            char[] tempChars = null;
            tempChars = tempStr.toCharArray();
            tempStr = selfBuf.toString();
            int length = 0;
            length = tempStr.length();
            
            if (length > 0)
            {
                //键值对，新的值
                int cap = length;
                //原来的总数据的长度值
                int cap2 = tempBuffer.count;
                //新的总长度值
                cap  = cap2 + cap;
                int ensureCapacity = 0;
                //相加，数据的总长度 原来缓存长度值+数据的总长度值+1
                ensureCapacity = tempBuffer.ensureCapacity(cap + 1);
                // ensureCapacity reserved room for count + length + 1, so shifting everything from
                // startPos right by length stays inside the array before the record is written
                // into the gap.
                if (ensureCapacity >= cap)
                {
                    //查找点可以搬移的长度值
                    int moveLength = tempBuffer.count - startPos;
                    //搬移的目标位置
                    int destPos = startPos + length;
                    //将数据搬移到后边(查找到的数据原来位置放到了 +length 的后边)
                    System.arraycopy(tempBuffer.chars, startPos, tempBuffer.chars, destPos, moveLength);
                    //写入新的键值对
                    System.arraycopy(tempChars, 0, tempBuffer.chars, startPos, length);
                    //新的缓存长度值
                    tempBuffer.count = cap;
                }
            }
        } 
        else
        {
            //keyval, fullkey not exists
            selfBuf.append('&');
            // When the key is absent or the buffer is empty, the record gets its own '&'
            // terminator and is appended at the end.
            CharArrayBuffer tempBufferb = this.buffer;
            String tempStr = selfBuf.toString();
            char[] tempChars = null;
            tempChars = tempStr.toCharArray();
            int tempInt = 0;
            tempStr = selfBuf.toString();
            tempInt = tempStr.length();
            tempBufferb.append(tempChars, 0, tempInt);
        }
        
    }
    
    /**
     * 清空后添加值
     * @param selfValues
     * @param selfValue
     * @param selfCount
     */
    public final void appendRaw(char[] selfValues, int selfValue, int selfCount)
    {
        // Replaces the whole text with selfCount chars taken from offset selfValue, without
        // escaping. findValue can read them only if they already follow the key=value& form.
        this.buffer.clear();
        this.buffer.append(selfValues, selfValue, selfCount);
    }
    
    /**
     * 取键字对缓存的长度值
     * @return
     */
    public final int length()
    {
        // Returns the number of live chars, not the number of records.
        int result = 0;
        if (buffer != null)
        {
            result = buffer.count;
        }
        return result;
    }
    
    /**
     * 取指定关键字对应的值
     * @param keyVal
     * @return
     */
    public final String getString(int keyVal)
    {
        // Returns null for an empty store and "" for a missing key, so in a non-empty store a
        // missing key reads the same as an empty value.
        int[] locVals = new int[2];
        return findValue(keyVal, locVals);
    }
    
    /**
     * 给指定的键字添加数值
     * @param keyVal
     * @param propVal
     */
    public final void addChars(int keyVal, char[] propVal)
    {
        // Appends a new record without checking for an existing one. findValue returns the
        // earliest valid match, so a repeated key keeps reading its older value.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(keyVal);
        strBuf.append('=');
        appendEscaped(propVal, strBuf);
        strBuf.append('&');
        this.buffer.append(strBuf.toString().toCharArray(), 0, strBuf.toString().length());
    }

    /**
     * 返回键字对缓存的数据Chars
     * @return
     */
    public final char[] getBuffer()
    {
        // Returns the live array, including the zeroed capacity past length().
        if (this.buffer != null)
            return this.buffer.chars;
        return null;
    }
}
