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
     * 连接的服务器地址序号
     */
    public int addressIndex = 0;

}
