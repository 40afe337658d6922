/*
 * Dagger Factory for PopEventTracker. get resolves the app id from its provider on each call and
 * passes it to newInstance, which calls the constructor directly, so each get can return a new
 * tracker.
 */
package com.zenvitec.buzzad.benefit.pop.bi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PopEventTracker_Factory implements Factory<PopEventTracker> {
  private final Provider<String> appIdProvider;

  public PopEventTracker_Factory(Provider<String> appIdProvider) {
    this.appIdProvider = appIdProvider;
  }

  @Override
  public PopEventTracker get() {
    return newInstance(appIdProvider.get());
  }

  public static PopEventTracker_Factory create(Provider<String> appIdProvider) {
    return new PopEventTracker_Factory(appIdProvider);
  }

  public static PopEventTracker newInstance(String appId) {
    return new PopEventTracker(appId);
  }
}
