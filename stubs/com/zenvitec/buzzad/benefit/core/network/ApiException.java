/*
 * Stand-in for the com.zenvitec reward SDK's API error (the SDK's core is not in the tree): the
 * error types the feed names.
 */
package com.zenvitec.buzzad.benefit.core.network;

public class ApiException extends Exception {

    public enum ErrorType {
        EMPTY_RESPONSE,
        WAITING_FOR_RESPONSE
    }
}
