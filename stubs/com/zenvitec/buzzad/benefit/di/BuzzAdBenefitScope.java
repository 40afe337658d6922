/*
 * Stand-in for the com.zenvitec reward SDK's Dagger scope (the SDK's core is not in the tree).
 */
package com.zenvitec.buzzad.benefit.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface BuzzAdBenefitScope {
}
