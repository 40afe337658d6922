/*
 * Stand-in for the com.zenvitec SDK's Dagger qualifier of the request header map binding (the SDK's core is not
 * in the tree): the annotation the feed's injected fields and generated injectors carry.
 */
package com.zenvitec.dagger.base.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Header {
}
