/*
 * Dispatcher reporting type code 8 from type(); its doIt returns null for every byte array it
 * receives, including null.
 */
package com.zalsabex.askdr.common.socket.dispatchers;

import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;

/**
 * 申请服务消息
 */
@Dispatcher
public class ApplyServiceDispatcher implements Do<byte[], Object> {

    @Override
    public Object doIt(byte[] o) {
        return null;
    }

    @Override
    public Object type() {
        return 8;
    }
}
