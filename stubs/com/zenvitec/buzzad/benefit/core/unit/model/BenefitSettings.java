/*
 * Stand-in for the com.zenvitec reward SDK's unit benefit settings (the SDK's core is not in the
 * tree): the settings a unit fetch yields; the pop only holds on to it, so it carries no fields.
 */
package com.zenvitec.buzzad.benefit.core.unit.model;

public class BenefitSettings {
}
