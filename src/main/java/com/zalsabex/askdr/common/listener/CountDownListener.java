package com.zalsabex.askdr.common.listener;

/**
 * Progress of a verification-code request: a state (Keys.CountDownStateType) and the seconds
 * left before a new code may be requested. validateType is the code type the listener waits for;
 * CommService.requestValidateCode sets it.
 */
public abstract class CountDownListener {

	public String validateType;

	/**
	 * countDownTime is in seconds; countDownStateType is one of Keys.CountDownStateType.
	 */
	public abstract void onCountDown(int countDownStateType, int countDownTime);
}
