/*
 * Holds one public compile-time boolean constant, fixed to false.
 */
package de.greenrobot.dao;

public class OperatorCenter {
	public static final boolean isEntry = false;
}
