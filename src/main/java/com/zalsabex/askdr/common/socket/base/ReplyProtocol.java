/*
 * Decodes raw bytes into a protobuf MessageType.Reply; main is a manual check that connects a
 * Client to localhost:10086 and sends one framed message.
 */
package com.zalsabex.askdr.common.socket.base;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.Utils;

public class ReplyProtocol extends BaseProtocol<MessageType.Reply> {

    public MessageType.Reply execute(byte[] msg) {
        try {
            return MessageType.Reply.parseFrom(msg);
        } catch (InvalidProtocolBufferException e) {
            // Malformed input raises an unchecked exception wrapping the protobuf error; null is
            // never returned.
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        Client client = new Client("localhost", 10086);
        client.connect();
        client.send(Utils.byteMerger(ReplyProtocol.convertLen("reply".getBytes(),3), "123".getBytes()));
    }

}
