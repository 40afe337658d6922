/*
 * Stand-in for the com.zenvitec reward SDK's Retrofit factory (the SDK's core is not in the tree):
 * a Retrofit on the given base URL with Gson bodies and RxJava 2 calls. A placeholder `*.example`
 * host goes to the test server set in the app's settings, as the app's own requests do.
 */
package com.zenvitec.buzzad.benefit.core.network;

import android.content.Context;

import com.lanrivio.streetgamer.volley.VHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    public static Retrofit create(Context context, String baseUrl) {
        String url = VHttpClient.getServiceUrl(context, baseUrl);
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
