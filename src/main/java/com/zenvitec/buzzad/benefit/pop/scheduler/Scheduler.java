package com.zenvitec.buzzad.benefit.pop.scheduler;

import android.content.Context;

/**
 * Starts and stops a recurring job for the pop.
 */
public interface Scheduler {

    void start(Context context);

    void stop(Context context);
}
