/*
 * Stand-in for the com.zenvitec SDK API client's answer envelope (the client is not in the tree):
 * the result an endpoint answers with.
 */
package com.zenvitec.lib.apiclient.model

class ResponseRaw<T>(val result: T)
