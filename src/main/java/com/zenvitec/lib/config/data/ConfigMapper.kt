/*
 * Flattens the API's key/value list into a Config map. If a key repeats, the last value wins, and
 * an empty list gives an empty Config.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.lib.config.domain.model.Config
import io.swagger.client.model.V1Config

class ConfigMapper {

    fun transform(configs: List<V1Config>): Config {
        val map = HashMap<String, String>()
        for (v1Config in configs) {
            val key = v1Config.key
            val value = v1Config.value
            map[key] = value
        }
        return Config(map)
    }
}
