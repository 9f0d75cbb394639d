package com.draverio.imagetopdf.utils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Process-wide event bus: what one screen posts, every screen subscribed to that event class
 * receives.
 */
public class RxBus {
    private static RxBus instance;
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private final HashMap<Object, CompositeSubscription> subscriptions = new HashMap<>();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Keeps the subscription with the others of its owner.
     */
    public synchronized void addSubscription(Object owner, Subscription subscription) {
        CompositeSubscription ownerSubscriptions = subscriptions.get(owner);
        if (ownerSubscriptions == null) {
            ownerSubscriptions = new CompositeSubscription();
            subscriptions.put(owner, ownerSubscriptions);
        }
        ownerSubscriptions.add(subscription);
    }
}
