package com.zenvitec.buzzad.benefit.pop.domain;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.pop.data.repository.CustomPreviewMessageRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.repository.TutorialRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageConfigLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.TutorialStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the pop's repositories for screens made outside the pop component, from the same sources
 * the component binds.
 */
public class Injection {

    public static CustomPreviewMessageRepository getCustomPreviewMessageRepository(DataStore dataStore, PopRemoteConfig popRemoteConfig) {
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

    public static TutorialRepository getTutorialRepository(DataStore dataStore, PopRemoteConfig popRemoteConfig) {
        return new TutorialRepositoryImpl(new TutorialStateLocalDataSource(dataStore), popRemoteConfig);
    }
}
