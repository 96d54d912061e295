/*
 * CharArrayBuffer with two extra public ints, start and depth, which construction sets to 0 and 3.
 */
package com.galrero.mhdxh.keyvalue;

/**
 * 键值对缓存1
 * 
 */
public final class ConfigBuffer extends CharArrayBuffer 
{
    public int depth = 0;

    public int start = 0;
    
    public ConfigBuffer()
    {
        super();
        start = 0;
        depth = 3;
    }

}
