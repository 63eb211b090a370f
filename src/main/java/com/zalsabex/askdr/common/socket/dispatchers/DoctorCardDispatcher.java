/*
 * Dispatcher for type code 4 that decodes the raw bytes as a ServiceApply protobuf message and
 * returns the parsed object.
 */
package com.zalsabex.askdr.common.socket.dispatchers;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.notify.type.MessageType;

/**
 * 医生名片：
 */
@Dispatcher
public class DoctorCardDispatcher implements Do<byte[], Object> {

    @Override
    public Object doIt(byte[] o) {
        try {
            return MessageType.ServiceApply.parseFrom(o);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as an unchecked RuntimeException wrapping the protobuf parse
            // error, so callers need no checked catch.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object type() {
        return 4;
    }
}
