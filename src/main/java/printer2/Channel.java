/*
 * Shared contract for printer links: connect, write, timed read, device listing, settings, Low
 * Energy flag.
 */
package printer2;

public interface Channel {

	public int write(byte[] buff);
	public int read(byte[] buffer, int bytesToRead, int timeout);
	public boolean isLowEnergy();
	public String[] listDevices(boolean showName);
	public int connect3();
	public void setParam(int key, String value);
}
