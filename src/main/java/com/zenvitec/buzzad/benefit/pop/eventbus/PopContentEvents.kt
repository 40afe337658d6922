package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

// The pop's bus events missing from the tree, named by their senders and listeners.

/** Asks the open pop content screen to finish. */
class PopContentActivityFinish : RxEvent()

/** Tells the open pop content screen its close button was pressed on the pop icon. */
class PopContentActivityCloseButton : RxEvent()

/** Asks the pop control service to refresh its notification. */
class PopControlServiceShowNotification : RxEvent()
