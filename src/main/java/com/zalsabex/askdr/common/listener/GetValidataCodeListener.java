/*
 * Callback reporting a countdown's state together with its remaining count.
 */
package com.zalsabex.askdr.common.listener;

public interface GetValidataCodeListener {

	public void countDownState(int state, int remaining);
}
