// Stand-in for Architectury's Event (dev.architectury.event): listeners registered on an event, and an invoker of the
// listener type that calls every one of them in registration order.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** type: the listener interface (one abstract method, returning void). */
    @SuppressWarnings("unchecked")
    public Event(Class<?> type) {
        invoker = (T) Proxy.newProxyInstance(Event.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            for (T listener : List.copyOf(listeners)) {
                try {
                    method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        });
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
