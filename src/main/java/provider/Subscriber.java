package provider;

/** Told once when a deferred provider gets its provider (app.inject.DeferredProvider). */
public interface Subscriber<T> {
    void onProvided(Provider<T> provider);
}
