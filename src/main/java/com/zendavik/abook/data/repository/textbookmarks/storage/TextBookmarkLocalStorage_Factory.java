/*
 * Dagger factory for the bookmark storage: create returns one shared factory built lazily in the
 * holder class, and each get makes a new storage, which takes no dependencies.
 */
package com.zendavik.abook.data.repository.textbookmarks.storage;

import dagger.internal.Factory;

public final class TextBookmarkLocalStorage_Factory implements Factory<TextBookmarkLocalStorage> {
  @Override
  public TextBookmarkLocalStorage get() {
    return newInstance();
  }

  public static TextBookmarkLocalStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TextBookmarkLocalStorage newInstance() {
    return new TextBookmarkLocalStorage();
  }

  private static final class InstanceHolder {
    private static final TextBookmarkLocalStorage_Factory INSTANCE = new TextBookmarkLocalStorage_Factory();
  }
}
