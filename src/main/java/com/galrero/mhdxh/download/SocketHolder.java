package com.galrero.mhdxh.download;

import java.nio.channels.SocketChannel;

/**
 * 套接口包装类
 */
public final class SocketHolder 

{
    /**
     * 套接口对象
     */
    public SocketChannel channel = null;
    
    /**
     * 连接模式
     */
    public int mode = 0;

}
