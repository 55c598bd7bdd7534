package provider;

/** Hands out an instance of T (app.inject). */
public interface Provider<T> {
    T get();
}
