/*
 * Stand-in for the swagger client of the com.zenvitec SDK's config service (the maker's config
 * server can't be had): its API client keeps the base path and headers; listing the configs
 * fails, as no config server is reachable.
 */
package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.model.V1ListConfigsResponse;

public class ConfigServiceApi {

    private final ApiClient mApiClient = new ApiClient();

    public ApiClient getApiClient() {
        return mApiClient;
    }

    public V1ListConfigsResponse listConfigs(String appId, String unitId, String ifa) {
        throw new IllegalStateException("The config service at " + mApiClient.getBasePath() + " is not reachable");
    }
}
