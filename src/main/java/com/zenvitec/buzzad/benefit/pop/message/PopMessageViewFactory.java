/*
 * Creates message views by reflection: each create method finds the given class's constructor that
 * takes a single Context and invokes it with the factory's context. A reflection failure is logged
 * under its exception type and null is returned, so callers must check the result. Custom message
 * views skip reflection and get DefaultPopCustomMessageView.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

import com.zenvitec.lib.BuzzLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This factory creates {@link PopMessageView} types.
 */
public class PopMessageViewFactory {

    private static final String TAG = "PopMessageViewFactory";

    private final Context context;

    public PopMessageViewFactory(final Context context) {
        this.context = context;
    }

    public PopAdMessageView createAdView(final Class<? extends PopAdMessageView> popAdMessageViewClass) {
        try {
            // getDeclaredConstructor also finds non-public constructors, but without setAccessible
            // a non-public one fails below with IllegalAccessException. A null class throws
            // NullPointerException out of this method, since it is not caught.
            final Constructor<? extends PopAdMessageView> ctor = popAdMessageViewClass.getDeclaredConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (NoSuchMethodException e) {
            BuzzLog.e(TAG, "NoSuchMethodException", e);
        } catch (InstantiationException e) {
            BuzzLog.e(TAG, "InstantiationException", e);
        } catch (IllegalAccessException e) {
            BuzzLog.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            BuzzLog.e(TAG, "InvocationTargetException", e);
        }
        return null;
    }

    public PopAnonymousMessageView createAnonymousView(final Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass) {
        try {
            // Same lookup and failure handling as createAdView, for anonymous message views.
            final Constructor<? extends PopAnonymousMessageView> ctor = popAnonymousMessageViewClass.getDeclaredConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (NoSuchMethodException e) {
            BuzzLog.e(TAG, "NoSuchMethodException", e);
        } catch (InstantiationException e) {
            BuzzLog.e(TAG, "InstantiationException", e);
        } catch (IllegalAccessException e) {
            BuzzLog.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            BuzzLog.e(TAG, "InvocationTargetException", e);
        }
        return null;
    }

    public PopArticleMessageView createArticleView(final Class<? extends PopArticleMessageView> popArticleMessageViewClass) {
        try {
            // Same lookup and failure handling as createAdView, for article message views.
            final Constructor<? extends PopArticleMessageView> ctor = popArticleMessageViewClass.getDeclaredConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (NoSuchMethodException e) {
            BuzzLog.e(TAG, "NoSuchMethodException", e);
        } catch (InstantiationException e) {
            BuzzLog.e(TAG, "InstantiationException", e);
        } catch (IllegalAccessException e) {
            BuzzLog.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            BuzzLog.e(TAG, "InvocationTargetException", e);
        }
        return null;
    }

    public PopCustomMessageView createCustomMessageView() {
        // Never returns null: this uses a plain constructor call with no reflection and no
        // exception handling.
        return new DefaultPopCustomMessageView(context);
    }

    public PopPedometerMessageView createPedometerView(final Class<? extends PopPedometerMessageView> popPedometerMessageViewClass) {
        try {
            // Same lookup and failure handling as createAdView, for pedometer message views.
            final Constructor<? extends PopPedometerMessageView> ctor = popPedometerMessageViewClass.getDeclaredConstructor(Context.class);
            return ctor.newInstance(context);
        } catch (NoSuchMethodException e) {
            BuzzLog.e(TAG, "NoSuchMethodException", e);
        } catch (InstantiationException e) {
            BuzzLog.e(TAG, "InstantiationException", e);
        } catch (IllegalAccessException e) {
            BuzzLog.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            BuzzLog.e(TAG, "InvocationTargetException", e);
        }
        return null;
    }
}
