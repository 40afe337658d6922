/*
 * Stand-in for the com.zenvitec point module's app config (not in the tree): nothing reads its
 * fields.
 */
package com.zenvitec.lib.point.domain.model

class PointAppConfig
