/*
 * Declares a single-method callback that receives any number of untyped arguments.
 */
package com.mimelia.socket;

public interface Callback {
    public void back(Object... params);
}
