/*
 * Keeps the subscribers and the last sticky event of each class. It sends an event to a subscriber
 * by looking up, through reflection, a public onEventMainThread that takes exactly the event's
 * class. The call runs at once when the sender is already on the main thread, and is otherwise
 * posted to it. Sending a sticky event stores it before delivery, so registerSticky can replay it
 * later.
 */
package com.dalmenia.betdroid_lib.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's event bus: an event goes to each registered subscriber that has a method
 * onEventMainThread taking the event's class, called on the main thread. The last sticky event of
 * each class is kept and handed to subscribers that register with registerSticky.
 */
public class ApplicationEventBus {
    private static final String TAG = "ApplicationEventBus";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets delivery iterate safely while other threads register or
     * unregister.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    /**
     * Keyed by event class: a newer sticky event of the same class replaces the older one.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public void register(Object subscriber) {
        // Duplicates, by equals, are ignored, so a subscriber registered twice still gets each
        // event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        // Replays each stored sticky event, in no set order; events the subscriber has no method
        // for are skipped in deliver.
        for (Object event : stickyEvents.values()) {
            deliver(subscriber, event);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void sendEventSticky(Object event) {
        // Stored first, so a subscriber registering during or after this delivery still receives
        // the event.
        stickyEvents.put(event.getClass(), event);
        for (Object subscriber : subscribers) {
            deliver(subscriber, event);
        }
    }

    private void deliver(final Object subscriber, final Object event) {
        final Method method;
        try {
            // getMethod finds only public methods whose parameter is exactly the event's class. A
            // method taking a superclass or interface of the event is not found, and the event is
            // skipped.
            method = subscriber.getClass().getMethod("onEventMainThread", event.getClass());
        } catch (NoSuchMethodException e) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    method.setAccessible(true);
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    // A failure inside a subscriber is logged and does not stop delivery to the
                    // others.
                    Log.e(TAG, "event delivery failed", e);
                }
            }
        };
        // On the main thread the call runs synchronously, before sendEventSticky returns; from
        // other threads it runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }
}
