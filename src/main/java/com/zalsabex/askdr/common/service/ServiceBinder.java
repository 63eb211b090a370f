/*
 * Binder base whose subclasses hand bound clients their owning Service.
 */
package com.zalsabex.askdr.common.service;

import android.app.Service;
import android.os.Binder;

public abstract class ServiceBinder extends Binder
{
  public abstract Service getService();
}
