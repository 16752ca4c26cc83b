/*
 * Builds HoldBookWorker through the ChildWorkerFactory interface, supplying the book API from an
 * injected provider.
 */
package com.zendavik.abook.data.repository.book;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.zendavik.abook.data.Api;

import javax.inject.Inject;
import javax.inject.Provider;

public final class HoldBookWorker_AssistedFactory implements ChildWorkerFactory {
  /**
   * A provider rather than an API instance, so each create asks it again.
   */
  private final Provider<Api.Book> api;

  @Inject
  public HoldBookWorker_AssistedFactory(Provider<Api.Book> api) {
    this.api = api;
  }

  @Override
  public HoldBookWorker create(Context appContext, WorkerParameters params) {
    // The context and parameters come from WorkManager; only the API is injected.
    return new HoldBookWorker(appContext, params, api.get());
  }
}
