/*
 * Stand-in for the swagger generated client's model V1ConfigData (io.swagger.client.model, not
 * served here): the config data a V1UpdateConfigDataRequest carries; the tree reads none of its
 * fields.
 */
package io.swagger.client.model;

public class V1ConfigData {
}
