/*
 * Groups two callbacks: a typed result or error, and a chosen name with its position.
 */
package com.zalsabex.askdr.common.widget.wheelCity;

public class CallBack {
    public interface ReturnCallback<T> {
        void back(T data);
        void error(Throwable tr);
    }
    public interface ReturnLevelCallBack {
        void back(String name,int pos);
    }
}
