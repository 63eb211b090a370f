/*
 * Android bound Service that owns one SheySocket and exposes it through MessageBinder. Clients
 * call connect (or connected) so that isConnected becomes true, then init to register their
 * listener and attach a fresh Heartbeat. After that they call login, sendMessage or reply; while
 * isConnected is false, each of these is dropped with an onError notice instead. Outgoing payloads
 * are JSON strings carrying an action code, built and sent under a lock on the shared JsonUtil.
 * Destroying the service closes the socket.
 */
package com.mimelia.socket;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.zalsabex.askdr.bean.chat.ChatLogin;
import com.zalsabex.askdr.bean.chat.MessListTo;
import com.zalsabex.askdr.bean.chat.MsgBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalsabex.base.json.JsonUtil;

public class MessageService extends Service {
	SheySocket sheySocket = new SheySocket();
    /**
     * Protected so that a subclass can change the host or port before connect reads them.
     */
    protected String socketHost = AppConstants.SOCKET_HOST;
    protected Integer socketPort = AppConstants.SOCKET_PORT;
	JsonUtil jsonUtil = new JsonUtil();
	boolean isConnected = false;
	Heartbeat heartbeat;
	@Override
	public IBinder onBind( Intent intent ) {
		return new MessageBinder();
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sheySocket.close();
	}

	@Override
	public void unbindService( ServiceConnection conn ) {
		super.unbindService( conn );
	}

	public class MessageBinder extends Binder {

		private SheySocket.MessageCallback messageCallback;

		public boolean connect() {
			// A return code of 0 means success; any other value leaves isConnected false.
			int ret = sheySocket.connect( socketHost, socketPort );
			isConnected = ret == 0;
			return isConnected;
		}

		/**
		 * Marks the service as connected without calling connect, which lets later sends pass
		 * validate.
		 */
		public void connected() {
			isConnected = true;
		}

		public SheySocket getSocket() {
			return sheySocket;
		}

		/**
		 * Adds the listener to the socket's list, so repeated calls register duplicates; each call
		 * also stops the previous Heartbeat's threads and starts a new one.
		 */
		public void init( SheySocket.MessageCallback listener ) {
			sheySocket.setCallback( listener );
			messageCallback = listener;
			if ( heartbeat != null ) {
				heartbeat.executor.shutdownNow();
			}
			// Timeouts are in milliseconds: 5 s read, 5 s write and 10 s combined. With these
			// values a silent connection is logged out about 30 s after its last traffic.
			heartbeat = new Heartbeat( 5 * 1000, 5 * 1000, 10 * 1000 );
			sheySocket.setHeartbeat( heartbeat );
		}

		/**
		 * 登陆
		 */
		public void login( String userId ) {
			if ( validate() ) {
				ChatLogin login = new ChatLogin();
				login.setUserId( userId );
				// Locking on jsonUtil serializes JSON conversion and the send across binder
				// callers.
				synchronized ( jsonUtil ) {
					sheySocket.sendJSON( jsonUtil.toJson( login ).toString() );
					LogUtil.i( "login=" + jsonUtil.toJson( login ).toString() );
				}
			}
		}

		public void logout() {
			sheySocket.logout();
		}

		/**
		 * 回复
		 */
		public boolean reply( JSONArray array ) {
			if ( validate() ) {
				JSONObject object = new JSONObject();
				try {
					// Action 4 wraps the array under "msg". A send result of 0 maps to true; a
					// JSONException logs the error and falls through to false.
					object.put( "action", 4 );
					object.put( "msg", array );
					LogUtil.i( "replyMessage-" + object.toString() );
					synchronized ( jsonUtil ) {
						return sheySocket.sendJSON( object.toString() ) == 0 ? true : false;
					}
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * 发送消息
		 */
		public boolean sendMessage( MsgBean msg ) {
			if ( validate() ) {
				MessListTo messListTo = new MessListTo();
				messListTo.add( msg );
				// Action 3 sends a message list holding exactly one message.
				messListTo.setAction( 3 );
				synchronized ( jsonUtil ) {
					LogUtil.i( "sendmessage=" + jsonUtil.toJson( messListTo ).toString() );
					return sheySocket.sendJSON( jsonUtil.toJson( messListTo ).toString() ) == 0;
				}
			}
			return false;
		}

		/**
		 * While not connected, it notifies the listener registered by init (if there is one) and
		 * returns false.
		 */
		public boolean validate() {
			boolean connect = true;
			if ( !isConnected ) {
				connect = false;
				if ( messageCallback != null ) {
					messageCallback.onError( "正在连接服务器，请稍候…" );
				}
			}
			return connect;
		}

	}
}
