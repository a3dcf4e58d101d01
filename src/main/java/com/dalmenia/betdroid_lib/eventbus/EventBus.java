package com.dalmenia.betdroid_lib.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: an event goes, on the main thread, to each subscriber's onEventMainThread(EventType).
 * A sticky event is kept, and a subscriber that registers sticky gets the last one of each type at once.
 */
public class EventBus {

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        for (Object event : stickyEvents.values()) deliver(subscriber, event);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void sendEvent(Object event) {
        for (Object subscriber : subscribers) deliver(subscriber, event);
    }

    public void sendEventSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        sendEvent(event);
    }

    private void deliver(final Object subscriber, final Object event) {
        final Method method;
        try {
            method = subscriber.getClass().getMethod("onEventMainThread", event.getClass());
        } catch (NoSuchMethodException e) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) call.run();
        else mainHandler.post(call);
    }
}
