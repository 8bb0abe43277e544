// Stand-in for Cobblemon's EventObservable (com.cobblemon.mod.common.api.reactive): subscribers by priority, post calls each.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> {
    private record Subscription<T>(Priority priority, Function1<T, Unit> handler) {}

    private final List<Subscription<T>> subscriptions = new ArrayList<>();

    /**
     * Nothing is returned here, so a handler can never be unsubscribed, whereas Cobblemon's
     * subscribe returns a subscription for that.
     */
    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscriptions.add(new Subscription<>(priority, handler));
        // Stable sort: equal priorities keep their subscription order.
        subscriptions.sort(Comparator.comparing(Subscription::priority));
    }

    @SafeVarargs
    public final void post(T... events) {
        for (T event : events) {
            for (Subscription<T> subscription : List.copyOf(subscriptions)) {
                subscription.handler().invoke(event);
            }
        }
    }
}
