/*
 * Manages one TCP connection to a host and port. connect opens a socket, sets a 30 second read
 * timeout and starts a ReadThread on its input stream, handing it any listener set before or after
 * connecting. Outgoing bytes go through send, which queues each write as a task on a ten-thread
 * pool; heartbeat and the reply helpers build their payloads and funnel into send. Dispatchers
 * live in a static map keyed by type and are shared by every Client instance.
 */
package com.zalsabex.askdr.common.socket.base;

import com.zalsabex.askdr.common.socket.dispatchers.MessageDispatcher;
import com.zalsabex.askdr.common.socket.finders.DispatcherFinder;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.common.socket.interfaces.OnMessageListener;
import com.zalsabex.askdr.common.socket.utils.ResourceUtils;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {

    private Socket socket;
    private ReadThread readThread;
    /**
     * Each send becomes one task here, so send returns before its bytes are written.
     */
    private ExecutorService sends = Executors.newFixedThreadPool(10);
    private String host;
    private Integer port;
    private OnMessageListener onMessageListener;
    /**
     * Static and shared across instances; putting a dispatcher whose type is already present
     * replaces the earlier one.
     */
    private static Map<Object, Do> dispatchers = new ConcurrentHashMap<>();

    public Client(String host, Integer port) {
        setHostAndPort(host, port);
        // Every construction registers a fresh MessageDispatcher, which replaces the one already
        // stored under the same type.
        addDispatchers();
    }

    public static void addDispatcher(Do d) {
        dispatchers.put(d.type(), d);
    }

    public static void addDispatchers() {
        MessageDispatcher messageDispatcher = new MessageDispatcher();
        dispatchers.put(messageDispatcher.type(), messageDispatcher);
    }

    public static Do getDispatcher(Object type) {
        // Returns null for a type that was never registered.
        return dispatchers.containsKey(type) ? dispatchers.get(type) : null;
    }

    public void initDispatcher(String packageName){
        ResourceUtils.find(new DispatcherFinder("com.zalsabex.askdr.common.socket.dispatchers"));
    }

    public void setHostAndPort(String host, Integer port){
        this.host = host;
        this.port = port;
    }

    public boolean connect(){
        // A new Socket is made on every call, so connect can be retried after a failure; the
        // field's previous socket is replaced.
        socket = new Socket();
        boolean isConnect = false;
        try {
            socket.connect(new InetSocketAddress(this.host, this.port));
            // A read on this socket that waits longer than 30000 ms raises SocketTimeoutException
            // instead of blocking forever.
            socket.setSoTimeout(30000);
            L.i( "----------Socket:content:" + this.host + ":"+ this.port );
            // The reader of an earlier connection is stopped before the field is overwritten;
            // otherwise no reference would remain to stop it.
            if(readThread != null){
                readThread.stop();
            }
            readThread = new ReadThread(socket.getInputStream());
            // A listener set before connect is applied here; one set later is passed on by
            // setMessageListener.
            if(onMessageListener != null){
                readThread.setOnMessageListener(onMessageListener);
            }
            readThread.start();
            isConnect = true;
        } catch (SocketException e) {
            //连接异常
        } catch (IOException e) {
            L.i( "Socket链接异常" );
            isConnect = false;
        }
        // True only when the connect and the reader start both completed; any IOException,
        // including SocketException, leaves it false.
        return isConnect;
    }

    public boolean isConnect(){
        boolean isConnect = false;
        if(socket != null){
            // isConnected stays true after a close, so isClosed must be checked as well.
            isConnect = socket.isConnected() && !socket.isClosed();
        }
        return isConnect;
    }

    public void setMessageListener(OnMessageListener onMessageListener){
        this.onMessageListener = onMessageListener;
        if(readThread != null){
            readThread.setOnMessageListener(onMessageListener);
        }
    }

    public void stop(){
        // A stopped client's reader no longer reports: its close must not stop the next client.
        if(readThread != null) readThread.setOnMessageListener(null);
        // The reader field is kept, so a later connect still stops that reader.
        if(socket != null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void send(byte[] msg){
        try {
            if(socket != null){
                OutputStream out = socket.getOutputStream();
                // A failed write is only printed inside the Send task, so the caller never learns
                // of it.
                if(out != null){
                    sends.execute(new Send(out, msg));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void heartbeat(){
        send("h0001-".getBytes());
    }

    public void reply(MessageType.Reply reply){
        byte[] bodyBytes = reply.toByteArray();
        // The header comes from the "reply" tag and the body length, so a 12-byte body gets a
        // header built for 12, and the body is appended after it.
        byte[] headBytes = ReplyProtocol.convertLen("reply".getBytes(), bodyBytes.length);
        byte[] replyBytes = Utils.byteMerger(headBytes, bodyBytes);
        send(replyBytes);
    }

    public void replySyncMessageTime(long lastTime,String selfID){
        MessageType.Reply.Builder replyB = MessageType.Reply.newBuilder();
        if(replyB != null){
        	replyB.setId(selfID);
            replyB.setLastTime(lastTime);
            replyB.setState(MessageType.Reply.Type.SYNC);
            MessageType.Reply reply = replyB.build();
            this.reply(reply);
        }
    }
    
    public void replyMessageIsRead(String modules,String targetID,MessageType.Reply.Type replyType,Long lastTime){
        MessageType.Reply.Builder replyB = MessageType.Reply.newBuilder();
        if(replyB != null){
        	// The id is set only for a non-empty targetID and lastTime only when non-null;
        	// otherwise the builder defaults stay.
        	if(!StringUtils.isEmpty(targetID)){
        		replyB.setId(targetID);
        	}
        	replyB.setModule(modules);
        	replyB.setState(replyType);
        	if(lastTime!=null){
        		replyB.setLastTime(lastTime);
        	}
            MessageType.Reply reply = replyB.build();
            this.reply(reply);
        }
    }
    
    public static void main(String[] args) {
        // Connects to local port 10087 and sends nothing; the started reader thread keeps running
        // after main returns.
        Client client = new Client("127.0.0.1", 10087);
        client.connect();
    }

    /**
     * Wraps the shared socket stream for one message; run writes all bytes and then flushes, and
     * never closes the wrapper, which would also close the socket's stream.
     */
    static class Send extends DataOutputStream implements Runnable{
        private byte[] bytes;
        public Send(OutputStream out, byte[] bytes) {
            super(out);
            this.bytes = bytes;
        }

        public void run() {
            try {
                write(bytes);
                flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
