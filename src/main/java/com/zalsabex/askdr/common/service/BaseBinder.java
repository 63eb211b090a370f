/*
 * Empty abstract android.os.Binder subclass serving only as a shared base type.
 */
package com.zalsabex.askdr.common.service;

import android.os.Binder;

public abstract class BaseBinder extends Binder{

}
