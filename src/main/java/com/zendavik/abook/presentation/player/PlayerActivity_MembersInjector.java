/*
 * Fills PlayerActivity's playerPresenter field for Dagger. create wraps a Provider, and each
 * injectMembers call takes one PlayerPresenter from it and passes it to the static
 * injectPlayerPresenter, which only assigns the field.
 */
package com.zendavik.abook.presentation.player;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<PlayerPresenter> playerPresenterProvider;

  public PlayerActivity_MembersInjector(Provider<PlayerPresenter> playerPresenterProvider) {
    this.playerPresenterProvider = playerPresenterProvider;
  }

  public static MembersInjector<PlayerActivity> create(Provider<PlayerPresenter> playerPresenterProvider) {
    return new PlayerActivity_MembersInjector(playerPresenterProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    // Provider.get is called once per injection, so whether the presenter is new or shared depends
    // on how the provider is bound.
    injectPlayerPresenter(instance, playerPresenterProvider.get());
  }

  public static void injectPlayerPresenter(PlayerActivity instance, PlayerPresenter playerPresenter) {
    instance.playerPresenter = playerPresenter;
  }
}
