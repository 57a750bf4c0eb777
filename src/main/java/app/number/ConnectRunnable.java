/*
 * Runnable that binds the given client's number service when run; binding can block up to ten
 * seconds waiting for the connection, so run it off the main thread.
 */
package app.number;

/**
 * <p>connect task for NumberServiceClient</p>
 */
public class ConnectRunnable implements Runnable{
	
	public final NumberServiceClient mLocalPageServiceClient;
	
	public ConnectRunnable(NumberServiceClient client) {
		mLocalPageServiceClient = client;
	}

	@Override
	public void run() {
		NumberServiceClient.bindServiceFor(mLocalPageServiceClient);
		
	}

}
