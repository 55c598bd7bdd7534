package speech;

/**
 * The voice service when none is configured. Callers compare the listener's class with this one
 * and leave it alone, so it has nothing to start, stop or drop.
 */
public class DefaultPosService implements PosService {
    @Override
    public void init() {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void clear() {
    }
}
