package gg.essential.gui.elementa.state.v2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Essential's observable state: holds a value and runs the listeners registered with
 * onSetValue each time a new value is set.
 */
public final class State<T> {
    private final List<Function1<? super T, Unit>> listeners = new ArrayList<>();
    private T value;

    public State(T value) {
        this.value = value;
    }

    public T getUntracked() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        listeners.forEach(listener -> listener.invoke(value));
    }

    /**
     * In Essential the owner keeps the listener alive; here the state keeps it for its whole life.
     */
    public void onSetValue(Object owner, Function1<? super T, Unit> listener) {
        listeners.add(listener);
    }
}
