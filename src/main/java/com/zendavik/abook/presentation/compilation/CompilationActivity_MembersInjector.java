/*
 * Dagger members injector for CompilationActivity: injectMembers pulls a CompilationPresenter from
 * its provider and hands it to injectPresenter, which sets the activity's presenter field.
 * injectPresenter can also be called alone with a presenter already at hand, without the provider.
 */
package com.zendavik.abook.presentation.compilation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompilationActivity_MembersInjector implements MembersInjector<CompilationActivity> {
  private final Provider<CompilationPresenter> presenterProvider;

  public CompilationActivity_MembersInjector(Provider<CompilationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CompilationActivity> create(Provider<CompilationPresenter> presenterProvider) {
    return new CompilationActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CompilationActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(CompilationActivity instance, CompilationPresenter presenter) {
    instance.presenter = presenter;
  }
}
