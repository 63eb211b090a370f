/*
 * Callback that the error registry runs when its code is raised.
 */
package util.error;

public interface DoCallback {

	void Do(Object msg);
	
}
