package app.core.main.function;

/** Supplies a value. */
public interface Supplier<T> {
    T get();
}
