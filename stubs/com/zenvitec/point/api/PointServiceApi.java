/*
 * Stand-in for the swagger client of the com.zenvitec SDK's point service (the maker's point
 * server can't be had): it keeps the base path and headers it is given; the balance and the app
 * config fail, as no point server is reachable.
 */
package com.zenvitec.point.api;

import com.zenvitec.point.model.V1AppConfig;
import com.zenvitec.point.model.V1Balance;

import java.util.HashMap;
import java.util.Map;

public class PointServiceApi {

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

    public V1Balance getBalance() {
        throw new IllegalStateException("The point service at " + mApiClient.getBasePath() + " is not reachable");
    }

    public V1AppConfig getAppConfig() {
        throw new IllegalStateException("The point service at " + mApiClient.getBasePath() + " is not reachable");
    }
}
