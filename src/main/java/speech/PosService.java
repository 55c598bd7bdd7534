package speech;

/** A voice service the app starts, restarts and stops with its settings (RamStatic.speechListener). */
public interface PosService {
    void init();

    void start();

    void stop();

    /** Drops what the service holds (queued speech). */
    void clear();
}
