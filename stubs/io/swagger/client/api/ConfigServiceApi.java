/*
 * Stand-in for the swagger client of the com.zenvitec SDK's config service (the maker's config
 * server can't be had): it keeps the base path and headers it is given; listing the configs fails,
 * as no config server is reachable.
 */
package io.swagger.client.api;

import io.swagger.client.model.V1ListConfigsResponse;

import java.util.HashMap;
import java.util.Map;

public class ConfigServiceApi {

    public static class ApiClient {

        private String mBasePath;

        private final Map<String, String> mDefaultHeaders = new HashMap<>();

        public String getBasePath() {
            return mBasePath;
        }

        public void setBasePath(String basePath) {
            mBasePath = basePath;
        }

        public void addDefaultHeader(String key, String value) {
            mDefaultHeaders.put(key, value);
        }
    }

    private final ApiClient mApiClient = new ApiClient();

    public ApiClient getApiClient() {
        return mApiClient;
    }

    public V1ListConfigsResponse listConfigs(String appId, String unitId, String ifa) {
        throw new IllegalStateException("The config service at " + mApiClient.getBasePath() + " is not reachable");
    }
}
