/*
 * Single app-wide event bus: getDefault lazily creates one RxBus, post pushes events into a
 * serialized PublishSubject, and toObservable gives subscribers a stream filtered by type.
 * Subscribers must dispose their subscriptions themselves.
 */
package com.base.gaom.baselib.eventutil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on RxJava 2. Posted events go to the subscribers present at that moment;
 * nothing is replayed to later subscribers.
 */
public class RxBus {

    /**
     * Volatile so the double-checked locking in getDefault never publishes a partly built
     * instance.
     */
    private static volatile RxBus defaultInstance;

    // Serialized so events may be posted from any thread.
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                // Checked again under the lock, so two threads racing here still create only one
                // bus.
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Events of the given type (subclasses included) posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType passes only events that are instances of eventType and casts them.
        return bus.ofType(eventType);
    }
}
