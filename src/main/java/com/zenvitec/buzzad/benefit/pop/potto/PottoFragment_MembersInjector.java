/*
 * Dagger members injector that fills three fields of an existing PottoFragment: its feedback
 * handler, its event tracker and its ViewModelProvider.Factory. injectMembers takes one value from
 * each provider and assigns it through the matching static helper, in the order handler, tracker,
 * factory. The static helpers can also be called alone when a caller already has the values. The
 * fields are written directly, so they must be visible to this package and stay unset until
 * injection runs.
 */
package com.zenvitec.buzzad.benefit.pop.potto;

import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PottoFragment_MembersInjector implements MembersInjector<PottoFragment> {
    private final Provider<PopFeedbackHandler> popFeedbackHandlerProvider;

    private final Provider<PopEventTracker> popEventTrackerProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public PottoFragment_MembersInjector(Provider<PopFeedbackHandler> popFeedbackHandlerProvider,
            Provider<PopEventTracker> popEventTrackerProvider,
            Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.popFeedbackHandlerProvider = popFeedbackHandlerProvider;
        this.popEventTrackerProvider = popEventTrackerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(PottoFragment instance) {
        // Providers are read on every call, so injecting the same fragment twice replaces all
        // three fields with fresh values.
        injectPopFeedbackHandler(instance, popFeedbackHandlerProvider.get());
        injectPopEventTracker(instance, popEventTrackerProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static MembersInjector<PottoFragment> create(
            Provider<PopFeedbackHandler> popFeedbackHandlerProvider,
            Provider<PopEventTracker> popEventTrackerProvider,
            Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new PottoFragment_MembersInjector(popFeedbackHandlerProvider, popEventTrackerProvider, viewModelFactoryProvider);
    }

    public static void injectPopEventTracker(PottoFragment instance,
            PopEventTracker popEventTracker) {
        // Assigns without any null check, so a null from a provider is stored as is.
        instance.popEventTracker = popEventTracker;
    }

    public static void injectPopFeedbackHandler(PottoFragment instance,
            PopFeedbackHandler popFeedbackHandler) {
        instance.popFeedbackHandler = popFeedbackHandler;
    }

    public static void injectViewModelFactory(PottoFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
