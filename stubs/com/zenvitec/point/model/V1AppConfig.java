/*
 * Stand-in for the com.zenvitec point service's app config model (swagger client, not in the
 * tree): nothing reads its fields.
 */
package com.zenvitec.point.model;

public class V1AppConfig {
}
