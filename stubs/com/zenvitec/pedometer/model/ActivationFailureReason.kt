/*
 * Stand-in for the com.zenvitec pedometer's activation failure reasons (the pedometer SDK is not in
 * the tree).
 */
package com.zenvitec.pedometer.model

enum class ActivationFailureReason {
    PermissionError,
    SensorError
}
