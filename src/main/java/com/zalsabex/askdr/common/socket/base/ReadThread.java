/*
 * Reads framed messages from a wrapped input stream on one background thread and hands each to an
 * OnMessageListener. start submits run to a single-thread executor, and stop or destory end it
 * through the shared isReadStop flag. Each frame is a 4-byte marker, a 1-byte command, 4 version
 * bytes, 4 length bytes and 8 extra bytes, then a body of the decoded length. Commands 9, 1 and 4
 * go to onHeartbeat, onStart and onBind, and any other command goes to onMessage.
 */
package com.zalsabex.askdr.common.socket.base;

import com.zalsabex.askdr.common.socket.interfaces.OnMessageListener;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadThread extends DataInputStream implements Runnable {

    private final ExecutorService executorService;
    private boolean isReadStop = false;
    private OnMessageListener onMessageListener;
    /**
     * Marker that must open every frame. It is compared with the first 4 bytes read on each pass.
     */
    byte[] project = {'_','a','d','r'};

    public ReadThread(InputStream in, OnMessageListener onMessageListener) {
        super(in);
        executorService = Executors.newSingleThreadExecutor();
        this.onMessageListener = onMessageListener;
    }

    public ReadThread(InputStream in) {
        this(in, null);
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    /**
     * The reader runs on the executor's single thread, so a second start before run exits is
     * queued until the first run ends.
     */
    public void start(){
        isReadStop = false;
        executorService.execute(this);
    }

    /**
     * Only raises the flag, which run checks between frames, so a readFully that is blocked keeps
     * waiting until data or an exception arrives.
     */
    public void stop(){
        L.i( "Read Stopping..." );
        isReadStop = true;
    }

    /**
     * After shutdown, the executor rejects any further start.
     */
    public void destory(){
        stop();
        executorService.shutdown();
    }

    public void run() {
        L.i("Running..." + isReadStop);
        while(!isReadStop){
            byte[] projectT = new byte[4];
            byte[] command = new byte[1];
            byte[] version = new byte[4];
            byte[] length = new byte[4];
            byte[] extra = new byte[8];

            try {
                int len = this.available();
                if(len >= 0){
                    this.readFully(projectT);

                    // When the marker does not match, those 4 bytes are dropped and the next pass
                    // reads the following 4 bytes as a new marker.
                    if(Arrays.equals(project,projectT)){
                        this.readFully(command);
                        this.readFully(version);
                        this.readFully(length);
                        this.readFully(extra);

                        final byte onMessage = 9;
                        final byte startPush = 1;
                        final byte bindReply = 4;

                        // Turns an ASCII digit into its value, so '9' (48 + 9) gives 9.
                        int command_ = command[0]-48;
                        String lengthStr = new String(length);
                        if(StringUtils.isEmpty(lengthStr)){
                            lengthStr = "0";
                        }
                        // The length field is base-36 text, so "00a0" decodes to 10 × 36 = 360
                        // body bytes.
                        int length_ = Integer.valueOf(lengthStr, 36);
                        if(length_ < 0){
                            throw new SocketException("SocketException");
                        }
                        byte[] buf = new byte[length_];
                        this.readFully(buf);
                        switch (command_) {
                            case onMessage:
                                if(onMessageListener != null){
                                    // The heartbeat body must be decimal text that Long.valueOf
                                    // can parse.
                                    onMessageListener.onHeartbeat(Long.valueOf(new String(buf)));
                                }
                                break;
                            case startPush:
                                if(onMessageListener != null){
                                    onMessageListener.onStart(new String(buf));
                                }
                                break;
                            case bindReply:
                                if(onMessageListener != null){
                                    onMessageListener.onBind(new String(buf));
                                }
                                break;
                            default:
                                if(onMessageListener != null){
                                    onMessageListener.onMessage(command_, buf);
                                }
                                break;
                        }
                    }
                }else{
                    stop();
                    if(onMessageListener != null){
                        onMessageListener.onClose();
                    }
                }
            } catch (SocketException | EOFException e) {
                isReadStop = true;
                if(onMessageListener != null){
                    onMessageListener.onClose();
                }
            } catch (IOException e1) {
            }
        }
        L.i( "Read Stopped!" );
    }

    /**
     * Rejects -1, which InputStream read calls return at end of stream.
     */
    public void checkLength(int length) throws SocketException{
        if(length == -1){
            throw new SocketException("SocketException");
        }
    }

    public static void main(String[] args) {
    }
}
