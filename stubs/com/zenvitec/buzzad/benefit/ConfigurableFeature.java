/*
 * Stand-in for the com.zenvitec reward SDK core's list of features that carry their own
 * configuration (the SDK's core is not in the tree): the key BuzzAdBenefitConfig.getFeatureConfig
 * is asked with.
 */
package com.zenvitec.buzzad.benefit;

public enum ConfigurableFeature {
    AD
}
