/*
 * Stand-in for the swagger model of the com.zenvitec SDK's config list answer.
 */
package io.swagger.client.model;

import java.util.List;

public class V1ListConfigsResponse {

    private List<V1Config> configs;

    public List<V1Config> getConfigs() {
        return configs;
    }
}
