/*
 * An RxEvent subclass with no fields, so its type alone is the signal.
 */
package com.zenvitec.buzzad.benefit.presentation.optin

import com.zenvitec.lib.rxbus.RxEvent

class OptInAndShowPopSuccessEvent : RxEvent()
