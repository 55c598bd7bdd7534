/*
 * Holds a static server address and a port defaulting to 9605; start and stop do nothing.
 */
package app.log;

public class ClientDisplayConfig implements ClientService {

	public static String serverAddress;

	public static int port = 9605;

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
}
