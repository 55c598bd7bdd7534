package app.log;

/**
 * Gives a client service its start and stop lifecycle.
 */
public interface Service2 extends ClientService {
	public void start();
	public void stop();
}
