/*
 * Gives pop code one process-wide PopObjectHolder and builds pop repositories by hand.
 * getPopObjectHolder creates the Injection singleton and its holder on first use and returns the
 * same holder afterwards. The two repository factories make fresh objects on every call from the
 * DataStore and PopRemoteConfig that the caller passes in.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.data.repository.CustomPreviewMessageRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.repository.TutorialRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageConfigLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.TutorialStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageHttpClient;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageRepository;
import com.zenvitec.buzzad.benefit.pop.domain.TutorialRepository;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily created singleton that holds the module's PopObjectHolder.
 */
public class Injection {

    private static Injection instance;

    private PopObjectHolder popObjectHolder;

    /**
     * Creation runs under the class lock, so two threads racing on the first call still end up
     * with one instance.
     */
    private static Injection getInstance() {
        synchronized (Injection.class) {
            if (instance == null) {
                instance = new Injection();
            }
        }
        return instance;
    }

    static PopObjectHolder getPopObjectHolder() {
        Injection injection = getInstance();
        if (injection.popObjectHolder == null) {
            injection.popObjectHolder = new PopObjectHolder();
        }

        return injection.popObjectHolder;
    }

    /**
     * Builds the pop's repositories for screens made outside the pop component, from the same
     * sources the component binds.
     */
    public static CustomPreviewMessageRepository getCustomPreviewMessageRepository(DataStore dataStore, PopRemoteConfig popRemoteConfig) {
        // A new Retrofit client is built on every call, pointed at the core server URL and
        // decoding JSON with Gson. The HTTP client interface for the remote config source is
        // created from it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuzzAdBenefitCore.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return new CustomPreviewMessageRepositoryImpl(
                new CustomPreviewMessageConfigRemoteDataSource(retrofit.create(CustomPreviewMessageHttpClient.class)),
                new CustomPreviewMessageStateLocalDataSource(dataStore),
                new CustomPreviewMessageConfigLocalDataSource(dataStore),
                popRemoteConfig);
    }

    /**
     * The tutorial repository needs no network: it keeps its state through the DataStore and also
     * receives the remote config.
     */
    public static TutorialRepository getTutorialRepository(DataStore dataStore, PopRemoteConfig popRemoteConfig) {
        return new TutorialRepositoryImpl(new TutorialStateLocalDataSource(dataStore), popRemoteConfig);
    }
}
