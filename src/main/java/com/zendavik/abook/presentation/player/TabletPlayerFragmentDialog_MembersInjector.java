/*
 * Sets the playerPresenter field of a TabletPlayerFragmentDialog. create wraps the given provider,
 * and injectMembers asks that provider for a PlayerPresenter each time it fills an instance.
 * injectPlayerPresenter does the write itself, so it can also be called on its own with a
 * presenter already at hand.
 */
package com.zendavik.abook.presentation.player;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletPlayerFragmentDialog_MembersInjector implements MembersInjector<TabletPlayerFragmentDialog> {
  private final Provider<PlayerPresenter> playerPresenterProvider;

  public TabletPlayerFragmentDialog_MembersInjector(Provider<PlayerPresenter> playerPresenterProvider) {
    this.playerPresenterProvider = playerPresenterProvider;
  }

  public static MembersInjector<TabletPlayerFragmentDialog> create(Provider<PlayerPresenter> playerPresenterProvider) {
    return new TabletPlayerFragmentDialog_MembersInjector(playerPresenterProvider);
  }

  @Override
  public void injectMembers(TabletPlayerFragmentDialog instance) {
    injectPlayerPresenter(instance, playerPresenterProvider.get());
  }

  public static void injectPlayerPresenter(TabletPlayerFragmentDialog instance, PlayerPresenter playerPresenter) {
    instance.playerPresenter = playerPresenter;
  }
}
