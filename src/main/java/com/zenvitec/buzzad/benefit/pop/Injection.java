package com.zenvitec.buzzad.benefit.pop;

/**
 * Lazily created singleton that holds the module's PopObjectHolder.
 */
public class Injection {

    private static Injection instance;

    private PopObjectHolder popObjectHolder;

    /**
     * Only creation is guarded; the instance is read after the lock is released, and the field is
     * not volatile.
     */
    private static Injection getInstance() {
        synchronized (Injection.class) {
            if (instance == null) {
                instance = new Injection();
            }
        }
        return instance;
    }

    /**
     * The holder is created lazily outside any lock, so two threads calling this at once can each
     * build one.
     */
    static PopObjectHolder getPopObjectHolder() {
        Injection injection = getInstance();
        if (injection.popObjectHolder == null) {
            injection.popObjectHolder = new PopObjectHolder();
        }

        return injection.popObjectHolder;
    }
}
