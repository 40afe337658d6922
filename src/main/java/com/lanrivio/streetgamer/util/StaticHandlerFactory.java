/*
 * Wraps a message target in a weak reference inside a static Handler subclass, so queued messages
 * do not keep the target alive; the factory methods bind either to the calling thread's looper or
 * to a given one.
 */
package com.lanrivio.streetgamer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class StaticHandlerFactory {
    public interface IStaticHandler {
        void handleMessage(Message msg);
    }

    public static class StaticHandler extends Handler {
        WeakReference<IStaticHandler> weakRef;
        /**
         * Uses the no-argument Handler constructor, which binds to the calling thread's Looper, so
         * it must be created on a thread that has one.
         */
        public StaticHandler(IStaticHandler handler) {
            WeakReference<IStaticHandler> ref = new WeakReference<>(handler);
            weakRef = ref;
        }

        public StaticHandler(IStaticHandler handler, Looper looper) {
            super(looper);
            WeakReference<IStaticHandler> ref = new WeakReference<>(handler);
            weakRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            // get() is called once and the result is held, so the referent stays reachable for the call.
            IStaticHandler target = weakRef.get();
            // Once the target has been collected, messages are dropped without error.
            if(target != null)
            target.handleMessage(msg);
        }
    }

    public static StaticHandler create(IStaticHandler handler, Looper looper)
    {
        return new StaticHandler(handler, looper);
    }

    public static StaticHandler create(IStaticHandler handler)
    {
        return new StaticHandler(handler);
    }
}
