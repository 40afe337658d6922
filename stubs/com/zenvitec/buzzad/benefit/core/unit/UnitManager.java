/*
 * Stand-in for the com.zenvitec reward SDK's unit manager (the SDK's core is not in the tree): the
 * type the feed handler is given. The feed's code calls none of its members here.
 */
package com.zenvitec.buzzad.benefit.core.unit;

public class UnitManager {
}
