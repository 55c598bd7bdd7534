/*
 * Start and stop contract shared by the logging and display services.
 */
package app.log;

public interface ClientService {

	/**
	 * 启动
	 */
	public void start();

	/**
	 * 关闭
	 */
	public void stop();
}
