/*
 * Fills the buzzAdPop field of an OptInAndShowPopActivity that already exists rather than
 * constructing one. injectMembers asks the provider for a BuzzAdPop on every call and writes it
 * through injectBuzzAdPop. That static method can also be called directly with any value.
 */
package com.zenvitec.buzzad.benefit.pop.optin;

import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptInAndShowPopActivity_MembersInjector implements MembersInjector<OptInAndShowPopActivity> {
  private final Provider<BuzzAdPop> buzzAdPopProvider;

  public OptInAndShowPopActivity_MembersInjector(Provider<BuzzAdPop> buzzAdPopProvider) {
    this.buzzAdPopProvider = buzzAdPopProvider;
  }

  public static MembersInjector<OptInAndShowPopActivity> create(
      Provider<BuzzAdPop> buzzAdPopProvider) {
    return new OptInAndShowPopActivity_MembersInjector(buzzAdPopProvider);
  }

  @Override
  public void injectMembers(OptInAndShowPopActivity instance) {
    injectBuzzAdPop(instance, buzzAdPopProvider.get());
  }

  public static void injectBuzzAdPop(OptInAndShowPopActivity instance, BuzzAdPop buzzAdPop) {
    // This is a direct field write, so the field must be reachable from this package; an earlier
    // value is simply replaced.
    instance.buzzAdPop = buzzAdPop;
  }
}
