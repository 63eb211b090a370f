/*
 * Generic single-method callback; implementers receive one value of type T.
 */
package com.zalsabex.base.db;

public interface DataListener<T> {

    void onComplete(T data);
}
