package gg.essential.elementa.state;

import java.util.function.Function;

/**
 * Stand-in for Elementa's MappedState: a value derived from a source value, mapped on each read.
 */
public final class MappedState<T, U> {
    private final Function<? super T, ? extends U> mapper;
    private T source;

    public MappedState(T source, Function<? super T, ? extends U> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    public void set(T source) {
        this.source = source;
    }

    public U get() {
        return mapper.apply(source);
    }
}
