// Stand-in for the native library libsheysocket (the chat socket of the older screens), which is
// not to be had: it does the work of SheySocket's native members in Java.
package com.mimelia.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One TCP connection to the chat server, one JSON text per line each way. What the server sends
 * is handed to {@link SheySocket#recivedMessage}; a lost connection to {@link SheySocket#error}.
 * send(data, type) goes as {"type":type,"data":data}, sendJSON as it is. The calls answer 0 on
 * success, -1 otherwise. connect keeps a connection that stands to the same address; a new one is
 * told to {@link SheySocket#connected}. The connecting and reading run on threads of their own, so
 * the caller's thread does no network work.
 */
final class NativeSheySocket {

	private static final int CONNECT_TIMEOUT_MILLIS = 5000;

	private final SheySocket owner;
	private volatile Socket socket;
	/** host:port of the socket */
	private volatile String address;

	NativeSheySocket( SheySocket owner ) {
		this.owner = owner;
	}

	int connect( final String host, final int port ) {
		Socket live = socket;
		if ( live != null && !live.isClosed() && ( host + ":" + port ).equals( address ) ) {
			// the connection stands (and its login with it): nothing to do
			return 0;
		}
		close();
		final Socket[] connected = new Socket[1];
		final String[] failure = new String[1];
		Thread connector = new Thread( new Runnable() {
			@Override
			public void run() {
				Socket s = new Socket();
				try {
					s.connect( new InetSocketAddress( host, port ), CONNECT_TIMEOUT_MILLIS );
					connected[0] = s;
				} catch ( IOException e ) {
					failure[0] = "connect " + host + ":" + port + " failed: " + e.getMessage();
					try {
						s.close();
					} catch ( IOException ignored ) {
					}
				}
			}
		}, "sheysocket-connect" );
		connector.start();
		try {
			connector.join( CONNECT_TIMEOUT_MILLIS + 1000 );
		} catch ( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
		if ( connected[0] == null ) {
			owner.error( failure[0] != null ? failure[0] : "connect " + host + ":" + port + " timed out" );
			return -1;
		}
		socket = connected[0];
		address = host + ":" + port;
		startReader( connected[0] );
		// a new connection: the owner's listeners log in again
		owner.connected( address );
		return 0;
	}

	int send( String data, int type ) {
		JSONObject frame = new JSONObject();
		try {
			frame.put( "type", type );
			frame.put( "data", data );
		} catch ( JSONException e ) {
			return -1;
		}
		return sendJSON( frame.toString() );
	}

	int sendJSON( String json ) {
		final Socket s = socket;
		if ( s == null ) {
			return -1;
		}
		final byte[] line;
		try {
			line = ( json.replace( "\n", " " ) + "\n" ).getBytes( "UTF-8" );
		} catch ( IOException e ) {
			return -1;
		}
		final boolean[] written = new boolean[1];
		Thread writer = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					synchronized ( s ) {
						out.write( line );
						out.flush();
					}
					written[0] = true;
				} catch ( IOException e ) {
					written[0] = false;
				}
			}
		}, "sheysocket-send" );
		writer.start();
		try {
			writer.join( CONNECT_TIMEOUT_MILLIS );
		} catch ( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
		return written[0] ? 0 : -1;
	}

	int close() {
		Socket s = socket;
		socket = null;
		if ( s != null ) {
			try {
				s.close();
			} catch ( IOException ignored ) {
			}
		}
		return 0;
	}

	private void startReader( final Socket s ) {
		Thread reader = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader( new InputStreamReader( s.getInputStream(), "UTF-8" ) );
					String line;
					while ( ( line = in.readLine() ) != null ) {
						if ( line.trim().length() > 0 ) {
							try {
								owner.recivedMessage( line );
							} catch ( RuntimeException e ) {
								// as a native thread would, the reader goes on after a listener's exception
								// (such as the callback list changed by logout on another thread)
								e.printStackTrace();
							}
						}
					}
				} catch ( IOException ignored ) {
					// closed below
				}
				if ( socket == s ) {
					socket = null;
					owner.error( "connection closed" );
				}
			}
		}, "sheysocket-read" );
		reader.setDaemon( true );
		reader.start();
	}
}
