/*
 * Dispatcher reporting type code 7 from type(); its doIt ignores the incoming bytes and returns
 * null in every case.
 */
package com.zalsabex.askdr.common.socket.dispatchers;

import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;

/**
 * 根据问题发送消息
 */
@Dispatcher
public class AskdrDispatcher implements Do<byte[], Object> {

    @Override
    public Object doIt(byte[] o) {
        return null;
    }

    @Override
    public Object type() {
        return 7;
    }
}
