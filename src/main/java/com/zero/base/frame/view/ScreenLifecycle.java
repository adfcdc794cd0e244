package com.zero.base.frame.view;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The lifecycle of one screen for rxlifecycle; the base screens report their creation and
 * destruction, and {@link #bindToLifecycle()} ends a stream when the screen is destroyed.
 */
public class ScreenLifecycle implements LifecycleProvider<ScreenLifecycle.Event> {

    public enum Event {
        CREATE, DESTROY
    }

    /**
     * Replays the latest event to new subscribers, so a stream bound after DESTROY is cut off at
     * once.
     */
    private final BehaviorSubject<Event> lifecycleSubject = BehaviorSubject.create();

    public void onEvent(Event event) {
        lifecycleSubject.onNext(event);
    }

    @Override
    public Observable<Event> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(Event event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Always binds until DESTROY, wherever in the lifecycle the stream is bound.
        return bindUntilEvent(Event.DESTROY);
    }
}
