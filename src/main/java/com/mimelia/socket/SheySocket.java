/*
 * Wraps a NativeSheySocket, which is given this instance, and forwards connect, send, sendJSON and
 * close to it. The public connected, error and recivedMessage methods fan each event out to every
 * registered MessageCallback. Incoming JSON is routed by its "action" field, or reported as a
 * failure when it has an "err" key. heatStatus follows login, logout and message events for
 * getStatus callers.
 */
package com.mimelia.socket;

import com.zalsabex.askdr.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SheySocket
{

	private Heartbeat heartbeat;
	private List<MessageCallback> callbacks = new ArrayList<MessageCallback>();
	private int heatStatus;

	/** The native library "sheysocket" is not to be had: its stand-in does the work (stubs/sheysocket). */
	private final NativeSheySocket library = new NativeSheySocket( this );

	public int connect( String host, int port ) { return library.connect( host, port ); }

	public int send( String data, int type ) { return library.send( data, type ); }

	public int sendJSON( String data ) { return library.sendJSON( data ); }

	public int close() { return library.close(); }

	public void connected( String message )
	{
		LogUtil.i( "message-" + message );
		// A new connection resets the reported status to 0.
		heatStatus = 0;
		for ( MessageCallback back : callbacks ) {
			back.onConnected();
		}
	}

	public void error( String error )
	{
		// The try wraps the whole loop, so an exception thrown by one callback skips all the
		// remaining ones.
		try {
			for ( MessageCallback back : callbacks ) {
				back.onError( error );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public int getStatus() {
		return heatStatus;
	}

	public Heartbeat getHeartbeat() {
		return heartbeat;
	}

	public void logout() {
		JSONObject object = new JSONObject();
		try {
			object.put( "action", 2 );
			sendJSON( object.toString() );
			LogUtil.i( "logout=" + object.toString() );
			// Stops the pending heartbeat timers. The clear below runs even after a JSONException
			// and removes the Heartbeat's own callback as well, so listeners must be registered
			// again through init.
			heartbeat.destory();
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		callbacks.clear();
	}

	/* 登陆,登出，收到消息的回调 */

	public void recivedMessage( String data )
	{
		LogUtil.i( "recivedMessage-" + data );
		// The payload is parsed again for each callback, and each callback's exceptions are caught
		// separately, so one failing listener does not stop the others. Actions other than 1, 2,
		// 3, 5 and 7 are ignored.
		for ( MessageCallback back : callbacks ) {
			try {
				JSONObject object = new JSONObject( data );
				if ( !object.has( "err" ) ) {
					int action = 0;
					if ( back == null ) {
						continue;
					}
					switch ( action = object.getInt( "action" ) ) {
						case 1:
							back.onLogin();
							heatStatus = 0;
							break;
						case 2:
							back.onLogout();
							heatStatus = 2;
							break;
						case 3:
							back.onMessage( data );
							heatStatus = 0;
							LogUtil.i( "onMessage==" + action );
							break;
						case 5:
							back.replaceMsg( object.getString( "oldId" ), object.getString( "msg" ) );
							break;
						case 7:
							back.clientHeartbeat();
							break;
					}
				} else {
					// Payloads with an "err" key go to onFailure with that code and their "msg"
					// text.
					back.onFailure( object.getInt( "err" ), object.getString( "msg" ) );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Appends without checking for duplicates, so a listener added twice receives every event
	 * twice.
	 */
	public void setCallback( MessageCallback back ) {
		this.callbacks.add( back );
	}

	/**
	 * The Heartbeat registers its own callback here and starts its timers, so it must not be null.
	 */
	public void setHeartbeat( Heartbeat heartbeat ) {
		this.heartbeat = heartbeat;
		heartbeat.setSocket( this );
	}

	public interface MessageCallback {
		public void onMessage( String data );
		public void onLogin();
		public void onLogout();
		public void replaceMsg(String uniqueId,String message);
		public void clientHeartbeat();
		public void onFailure(int errCode,String msg);
		public void onError(String msg);
		public void onConnected();
	}

}
