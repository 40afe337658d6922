/*
 * Stand-in for TNK's framework value object (com.tnkfactory.framework.vo, not served here): the
 * record TNK's ad server answers with. No such server is here, so none is ever filled.
 */
package com.tnkfactory.framework.vo;

public class ValueObject {
}
