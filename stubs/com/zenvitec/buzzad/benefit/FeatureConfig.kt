/*
 * Stand-in for the com.zenvitec reward SDK core's marker type of a feature's configuration (the
 * SDK's core is not in the tree).
 */
package com.zenvitec.buzzad.benefit

interface FeatureConfig
