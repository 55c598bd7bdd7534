package app.main.reminder;

/** A helper MainActivity starts once on a fresh start and stops when it is destroyed. */
public interface SessionHolder {
    void start();

    void stop();
}
