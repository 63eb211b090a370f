/*
 * Handler contract: type() gives the key it answers to, and doIt maps a T to an R.
 */
package com.zalsabex.askdr.common.socket.interfaces;

public interface Do<T, R> {
	Object type();
	R doIt(T t);
}
