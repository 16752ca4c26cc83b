/*
 * Dagger factory that builds an Amazon from a provided Context; get and the static newInstance
 * both end in the Amazon constructor.
 */
package com.zendavik.abook;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Amazon_Factory implements Factory<Amazon> {
  private final Provider<Context> contextProvider;

  public Amazon_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Amazon get() {
    // No caching here: each get asks the provider again and returns a new Amazon.
    return newInstance(contextProvider.get());
  }

  public static Amazon_Factory create(Provider<Context> contextProvider) {
    return new Amazon_Factory(contextProvider);
  }

  public static Amazon newInstance(Context context) {
    return new Amazon(context);
  }
}
