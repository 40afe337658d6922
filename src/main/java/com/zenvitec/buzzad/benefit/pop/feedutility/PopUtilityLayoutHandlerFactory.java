/*
 * Creates PopUtilityLayoutHandler subclasses by reflection, passing the Context it was built with.
 * create looks up a constructor that takes a single Context, invokes it, and turns each reflective
 * failure into a logged error and a null result.
 */
package com.zenvitec.buzzad.benefit.pop.feedutility;

import android.content.Context;

import com.zenvitec.lib.BuzzLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PopUtilityLayoutHandlerFactory {
    private static final String tag = "PopUtilityLayoutHandlerFactory";
    private final Context context;

    public PopUtilityLayoutHandlerFactory(Context context) {
        this.context = context;
    }

    public PopUtilityLayoutHandler create(Class<? extends PopUtilityLayoutHandler> handlerClass) {
        try {
            // getDeclaredConstructor also finds non-public constructors, but newInstance then
            // throws IllegalAccessException unless the constructor is accessible.
            Constructor<? extends PopUtilityLayoutHandler> constructor = handlerClass.getDeclaredConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (NoSuchMethodException e) {
            BuzzLog.e(tag, "NoSuchMethodException", e);
        } catch (InstantiationException e) {
            BuzzLog.e(tag, "InstantiationException", e);
        } catch (IllegalAccessException e) {
            BuzzLog.e(tag, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside the handler's own constructor.
            BuzzLog.e(tag, "InvocationTargetException", e);
        }
        // Only the four caught exceptions end up here. Passing the abstract
        // PopUtilityLayoutHandler.class finds its Context constructor, but newInstance throws
        // InstantiationException, so the caller gets null and must check for it.
        return null;
    }
}
