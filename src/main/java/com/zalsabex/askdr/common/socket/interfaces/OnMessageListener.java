/*
 * Callbacks for socket session events: heartbeat ticks, session start, user binding, typed byte
 * messages and close.
 */
package com.zalsabex.askdr.common.socket.interfaces;

public interface OnMessageListener {
	void onHeartbeat(Long tick);
	void onStart(String sessionId);
	void onBind(String userId);
	void onMessage(int type, byte[] message);
	void onClose();
}
