/*
 * Registers a dispatcher under numeric type 1 that accepts raw bytes, does no work and always
 * returns null.
 */
package com.zalsabex.askdr.common.socket.dispatchers;

import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;

@Dispatcher
public class TextDispatcher implements Do<byte[], Object> {

	@Override
	public Object doIt(byte[] o) {
		return null;
	}

	@Override
	public Object type() {
		return Integer.valueOf(1);
	}

}
