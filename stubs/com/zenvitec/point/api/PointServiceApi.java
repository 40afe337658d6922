/*
 * Stand-in for the swagger client of the com.zenvitec SDK's point service (the maker's point
 * server can't be had): its API client keeps the base path and headers; the balance and the app
 * config fail, as no point server is reachable.
 */
package com.zenvitec.point.api;

import com.zenvitec.point.model.V1AppConfig;
import com.zenvitec.point.model.V1Balance;

import io.swagger.client.ApiClient;

public class PointServiceApi {

    private final ApiClient mApiClient = new ApiClient();

    public ApiClient getApiClient() {
        return mApiClient;
    }

    public V1Balance getBalance() {
        throw new IllegalStateException("The point service at " + mApiClient.getBasePath() + " is not reachable");
    }

    public V1AppConfig getAppConfig() {
        throw new IllegalStateException("The point service at " + mApiClient.getBasePath() + " is not reachable");
    }
}
