/*
 * Stand-in for the com.zenvitec SDK's Dagger qualifier of the unit id binding (the SDK's core is not
 * in the tree).
 */
package com.zenvitec.dagger.base.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface UnitId {
}
