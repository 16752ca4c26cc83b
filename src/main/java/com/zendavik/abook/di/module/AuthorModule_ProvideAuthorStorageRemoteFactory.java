/*
 * Produces AuthorStorage.Remote by resolving an Api.Author from its Provider inside get() and
 * passing it to AuthorModule.provideAuthorStorageRemote. Nothing is cached here, so two get()
 * calls make two separate calls into the module, and each can build its own storage.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.author.storage.AuthorStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthorModule_ProvideAuthorStorageRemoteFactory implements Factory<AuthorStorage.Remote> {
  private final AuthorModule module;

  private final Provider<Api.Author> apiProvider;

  public AuthorModule_ProvideAuthorStorageRemoteFactory(AuthorModule module, Provider<Api.Author> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public AuthorStorage.Remote get() {
    return provideAuthorStorageRemote(module, apiProvider.get());
  }

  public static AuthorModule_ProvideAuthorStorageRemoteFactory create(AuthorModule module, Provider<Api.Author> apiProvider) {
    return new AuthorModule_ProvideAuthorStorageRemoteFactory(module, apiProvider);
  }

  /**
   * A null storage throws NullPointerException instead of being returned.
   */
  public static AuthorStorage.Remote provideAuthorStorageRemote(AuthorModule instance, Api.Author api) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorStorageRemote(api));
  }
}
