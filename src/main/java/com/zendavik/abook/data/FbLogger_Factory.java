/*
 * Dagger factory for FbLogger: get reads the Context provider and calls the constructor each time.
 * Any single-instance caching happens outside this class.
 */
package com.zendavik.abook.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FbLogger_Factory implements Factory<FbLogger> {
  private final Provider<Context> contextProvider;

  public FbLogger_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FbLogger get() {
    return newInstance(contextProvider.get());
  }

  public static FbLogger_Factory create(Provider<Context> contextProvider) {
    return new FbLogger_Factory(contextProvider);
  }

  public static FbLogger newInstance(Context context) {
    return new FbLogger(context);
  }
}
