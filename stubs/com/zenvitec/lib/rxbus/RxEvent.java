/*
 * Stand-in for the com.zenvitec SDK's event bus event (com.zenvitec.lib's core is not in the tree):
 * the base type of the events the SDK posts.
 */
package com.zenvitec.lib.rxbus;

public class RxEvent {
}
