// Stand-in for the app's push socket server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push socket on 127.0.0.1. Frames to the client are what common.socket.base.ReadThread
 * reads: "_adr", one ASCII command digit, 4 bytes version ("0001"), 4 bytes body length as
 * base-36 ASCII (zero padded), 8 bytes extra ("00000000"), then the body. Commands:
 * 1 start (body = the client id given to this connection; the client then calls
 * notify.push.bind {clientId, userId = device id}), 4 bind reply (body = client id),
 * 9 heartbeat (body = server time in ms as text; the client answers "h0001-"),
 * {@link #MESSAGE} a MessageType.Notify.
 * <p>
 * From the client it reads "h0001-" heartbeats and reply frames ("reply" + 4 base-36 ASCII
 * length + MessageType.Reply bytes, or a frame in the "_adr" layout above); reply bodies go to
 * the listener set with {@link #setReplyListener}.
 */
public class PushServer {

    public static final char START = '1';
    public static final char BIND = '4';
    public static final char HEARTBEAT = '9';
    /** Command digit of a chat/notification frame (any digit but 1, 4 and 9 reaches onMessage). */
    public static final char MESSAGE = '2';

    private static final byte[] MAGIC = {'_', 'a', 'd', 'r'};
    private static final byte[] CLIENT_HEARTBEAT = "h0001-".getBytes();
    private static final byte[] REPLY = "reply".getBytes();

    /** Receives the Reply bodies a client sends (read acks, sync times). */
    public interface ReplyListener {
        void onReply(Connection connection, byte[] body);
    }

    private final StubServer server;
    private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();
    private ServerSocket serverSocket;
    private ScheduledExecutorService heartbeats;
    private volatile long heartbeatMillis = 20000L;
    private volatile ReplyListener replyListener;

    PushServer(StubServer server) {
        this.server = server;
    }

    /** One client socket. */
    public final class Connection {
        public final String clientId;
        private final Socket socket;
        private final OutputStream out;
        private volatile int heartbeatAnswers;

        Connection(Socket socket) throws IOException {
            this.clientId = UUID.randomUUID().toString().replace("-", "");
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Sends one frame; false when the socket is gone. */
        public boolean send(char command, byte[] body) {
            byte[] frame = frame(command, body);
            try {
                synchronized (out) {
                    out.write(frame);
                    out.flush();
                }
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        /** How many "h0001-" the client has sent. */
        public int heartbeatAnswers() {
            return heartbeatAnswers;
        }

        void close() {
            connections.remove(clientId);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void read() {
            byte[] buf = new byte[0];
            byte[] chunk = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(chunk)) != -1) {
                    byte[] joined = Arrays.copyOf(buf, buf.length + n);
                    System.arraycopy(chunk, 0, joined, buf.length, n);
                    buf = consume(joined);
                }
            } catch (IOException e) {
                // client went away
            }
            close();
        }

        /** Takes every complete client frame off the front of the buffer; returns the rest. */
        private byte[] consume(byte[] buf) {
            int pos = 0;
            while (pos < buf.length) {
                int used;
                if (startsWith(buf, pos, CLIENT_HEARTBEAT)) {
                    heartbeatAnswers++;
                    used = CLIENT_HEARTBEAT.length;
                } else if (startsWith(buf, pos, REPLY)) {
                    used = body(buf, pos, REPLY.length, 4);
                } else if (startsWith(buf, pos, MAGIC)) {
                    used = body(buf, pos, MAGIC.length + 1 + 4, 4 + 8);
                } else if (isPrefixOfAny(buf, pos)) {
                    used = 0;
                } else {
                    used = 1; // not a frame start: skip a byte
                }
                if (used == 0) {
                    break; // incomplete
                }
                pos += used;
            }
            return Arrays.copyOfRange(buf, pos, buf.length);
        }

        /**
         * A frame whose 4-character base-36 length starts lengthAt bytes into it and whose body
         * starts bodySkip bytes after that; returns the bytes used, 0 when still incomplete.
         */
        private int body(byte[] buf, int pos, int lengthAt, int bodySkip) {
            int lengthStart = pos + lengthAt;
            if (buf.length < lengthStart + bodySkip) {
                return 0;
            }
            int length;
            try {
                length = Integer.parseInt(new String(buf, lengthStart, 4, "US-ASCII").trim(), 36);
            } catch (Exception e) {
                return 1;
            }
            int bodyStart = lengthStart + bodySkip;
            if (buf.length < bodyStart + length) {
                return 0;
            }
            ReplyListener listener = replyListener;
            if (listener != null) {
                listener.onReply(this, Arrays.copyOfRange(buf, bodyStart, bodyStart + length));
            }
            return bodyStart + length - pos;
        }
    }

    synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(StubServer.HOST));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stub-push-accept");
        accept.setDaemon(true);
        accept.start();
        heartbeats = Executors.newSingleThreadScheduledExecutor();
        scheduleHeartbeats();
    }

    private void scheduleHeartbeats() {
        final ScheduledExecutorService executor = heartbeats;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                sendHeartbeats();
                if (!executor.isShutdown()) {
                    scheduleHeartbeats();
                }
            }
        }, heartbeatMillis, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (heartbeats != null) {
            heartbeats.shutdownNow();
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Connection c : new ArrayList<Connection>(connections.values())) {
            c.close();
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Interval of the server heartbeats (default 20 s; the client wants one within 60 s). */
    public void setHeartbeatMillis(long millis) {
        this.heartbeatMillis = millis;
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    /** Sends a heartbeat (command 9, body = server time in ms) to every client now. */
    public void sendHeartbeats() {
        byte[] now = String.valueOf(System.currentTimeMillis()).getBytes();
        for (Connection c : new ArrayList<Connection>(connections.values())) {
            c.send(HEARTBEAT, now);
        }
    }

    public Connection connection(String clientId) {
        return clientId == null ? null : connections.get(clientId);
    }

    public List<Connection> connections() {
        return new ArrayList<Connection>(connections.values());
    }

    /** notify.push.bind: answers the client's socket with the bind frame (4), then a heartbeat. */
    public boolean bindReply(String clientId) {
        Connection c = connection(clientId);
        return c != null && c.send(BIND, clientId.getBytes())
                && c.send(HEARTBEAT, String.valueOf(System.currentTimeMillis()).getBytes());
    }

    /** Sends a message frame to the client; false when it is not connected. */
    public boolean push(String clientId, byte[] body) {
        Connection c = connection(clientId);
        return c != null && c.send(MESSAGE, body);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                final Connection c = new Connection(socket);
                connections.put(c.clientId, c);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        c.read();
                    }
                }, "stub-push-" + c.clientId);
                reader.setDaemon(true);
                reader.start();
                server.log("push client " + c.clientId + " connected");
                c.send(START, c.clientId.getBytes());
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** One frame as ReadThread reads it. */
    static byte[] frame(char command, byte[] body) {
        String length = Integer.toString(body.length, 36);
        while (length.length() < 4) {
            length = "0" + length;
        }
        byte[] head = ("_adr" + command + "0001" + length + "00000000").getBytes();
        byte[] frame = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        return frame;
    }

    private static boolean startsWith(byte[] buf, int pos, byte[] prefix) {
        if (buf.length - pos < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (buf[pos + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** The rest of the buffer could still grow into a known frame start. */
    private static boolean isPrefixOfAny(byte[] buf, int pos) {
        return isPrefix(buf, pos, CLIENT_HEARTBEAT) || isPrefix(buf, pos, REPLY) || isPrefix(buf, pos, MAGIC);
    }

    private static boolean isPrefix(byte[] buf, int pos, byte[] of) {
        int n = buf.length - pos;
        if (n >= of.length) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (buf[pos + i] != of[i]) {
                return false;
            }
        }
        return true;
    }
}
