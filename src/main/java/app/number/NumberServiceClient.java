package app.number;

import app.call.model.CallTask;
import app.call.model.SyncPayload;
import app.number.service.INumberService;
import app.number.service.ResultCallback;
import app.number.task.TaskExecutor;
import app.dialer.util.text.StringUtils2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

/**
 * Client for a bound remote number service. Calls that need a connection bind on demand and may
 * block, so most must run off the main thread. Failures are logged and reported as null or
 * ignored.
 */
public class NumberServiceClient {
	public Context context;
	public static NumberServiceClient instance;
	public INumberService service;
	public int state;
	private static final int NOT_INSTALLED = 2;
	private static final int INSTALLED = 1;
	private static final int UNKNOW = 0;
	private static final String SERVICE_ACTION = "com.recognize.number.service";
	private static final String PACKAGE_NAME = "com.recognize.number";
    public static final Object LOCK = new Object();
	
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			Log.d(getTag(), "onServiceConnected...");
			// Setting service under LOCK and notifying wakes any thread waiting in bindService.
			synchronized (LOCK) {
				service = INumberService.Stub.asInterface(iBinder);
				LOCK.notifyAll();
			}
			try {
				if (service != null) {
					// Once deathRecipient is registered, a dead remote process clears service and
					// the next call binds again.
					service.asBinder().linkToDeath(deathRecipient, 0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d(getTag(), "onServiceDisconnected...");
			try {
				if (service != null) {
					service.asBinder().unlinkToDeath(deathRecipient, 0);
					service = null;
				}
			} catch(Exception e) {
				Log.e(getTag(), "RemoteException emit: " + e);
			}
		}
	};
	
	public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			Log.d(getTag(), StringUtils2.newBuilder("Remote process was died, mPageService: ").append(service).toString());
            try {
                if (service != null) {
                    service.asBinder().unlinkToDeath(deathRecipient, 0);
                    service = null;
                }
            } catch(Exception e) {
                Log.e(getTag(), "RemoteException emit: " + e);
            }
		}
	};
	
	public NumberServiceClient(Context context) {
		// The application context is kept so the singleton does not hold a shorter-lived context.
		// The given context is the fallback when that is null.
		this.context = context.getApplicationContext();
		if (this.context == null) {
			this.context = context;
		}
	}
	
	public static void bindServiceFor(NumberServiceClient client) {
		client.bindService();
	}
	
	public static NumberServiceClient getInstance(Context context) {
		// Only the first context passed is used; later calls return the existing instance.
		synchronized (NumberServiceClient.class) {
			if (instance == null) {
				instance = new NumberServiceClient(context);
			}
		}
		return instance;
	}
	
	public static String getTag() {
		return "a";
	}
	
	/**
	 * This method must to be call in sub thread.
	 * @return true if connected successfully, false if connecting fail.
	 */
	public final boolean isConnected() {
        // Fails fast on the main thread, because bindService may wait up to ten seconds.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("You must call this method in a sub thread!");
        }
		if (service == null) {
			bindService();
		}
		
		return service != null;
	}
	
	/**
	 * Bind the service, call this method must in sub thread.
	 */
	public final void bindService() {
		Log.d(getTag(), "bind service begin.");

		// The package lookup runs only while state is UNKNOW. The result is kept for the life of
		// this instance, so a later install or removal is not noticed.
		if (state == UNKNOW) {
			boolean installed = false;
			if (!TextUtils.isEmpty(PACKAGE_NAME)) {
				try {
					context.getPackageManager().getApplicationInfo(PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
					installed = true;
				} catch (PackageManager.NameNotFoundException e) {
					// not installed
				}
			}
			if (installed) {
				state = INSTALLED;
			} else {
				state = NOT_INSTALLED;
				Log.d("a.f.a.a", "check package NOT_INSTALLED");
			}
		} else if (state == NOT_INSTALLED) {
			Log.d("a.f.a.a", "check package NOT_INSTALLED.");
		}
		Log.d("a.f.a.a", "check package INSTALLED.");
		if (state != INSTALLED) {
			return;
		}
		if (service == null) {
			// This is a double check: a caller that waited for LOCK skips binding if another
			// thread already connected.
			synchronized (LOCK) {
				if (service == null) {
					try {
						Intent intent = new Intent(SERVICE_ACTION);
						intent.setPackage(PACKAGE_NAME);
						// wait() releases LOCK, which lets onServiceConnected take it, set service
						// and notify. After 10 seconds with no connection, service stays null and
						// callers treat that as not connected.
						if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
							LOCK.wait(10000);
						}
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
		}
		Log.d(getTag(), "bind service end.");
	}
	
	/**
	 * Query a string for a phone number from the service.
	 * @param number the phone number.
	 * @return the returned string, or null if queried failed.
	 */
	public String queryLocation(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		if (isConnected()) {
			try {
				if (service != null) {
					// The cast requires the binder proxy; any other implementation throws, and the
					// catch turns that into null.
					INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy) service;
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						// The token and argument order must match what the remote side reads for
						// this transaction code.
						data.writeInterfaceToken("com.recognize.number.service.INumberService");
						data.writeString(number);
						proxy.mRemote.transact(11, data, reply, 0);
						// Rethrows an exception written by the remote side before the result is
						// read.
						reply.readException();
						return reply.readString();
					} finally {
						reply.recycle();
						data.recycle();
					}
				}
			} catch (Exception e) {
				Log.e("a", "RemoteException emit: " + e);
			}
		}
		
		return null;
	}
	
	public String queryCarrierLocation(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		// On the main thread it never binds. It uses service only if already connected and
		// otherwise returns null.
		boolean uiThread = (Looper.myLooper() == Looper.getMainLooper());
		if (!uiThread) {
			if (isConnected()) {
				try {
					if (service != null) {
						String location = service.getLocation(number);
						if (!TextUtils.isEmpty(location)) {
							String carrier = service.getCarrier(number);
							if (!TextUtils.isEmpty(carrier)) {
                                // Only these three carrier codes add a suffix. Any other carrier,
                                // or an empty one, returns the location unchanged.
                                switch (carrier) {
                                    case "CM":
                                        return location + "移动";
                                    case "CE":
                                        return location + "电信";
                                    case "CU":
                                        return location + "联通";
                                }
							}
						}
						return location;
					}
				} catch (Exception e) {
					Log.e("a", "RemoteException emit: " + e);
				}
			}
		} else {
			try {
				if (service != null) {
					String location = service.getLocation(number);
					if (!TextUtils.isEmpty(location)) {
						String carrier = service.getCarrier(number);
						if (!TextUtils.isEmpty(carrier)) {
                            switch (carrier) {
                                case "CM":
                                    return location + "移动";
                                case "CE":
                                    return location + "电信";
                                case "CU":
                                    return location + "联通";
                            }
						}
					}
					return location;
				}
			} catch (Exception e) {
				Log.e("a", "MainLooper RemoteException emit: " + e);
			}
		}
		return null;
	}
	
	/**
	 * Query phone number info.
	 * @param callTask Info of the phone call.
	 * @return the info of the phone number.
	 */
	public SyncPayload queryNumber(CallTask callTask) {
		if (callTask == null) {
			return null;
		}
		if (isConnected()) {
			try {
				if (service != null) {
					return service.queryNumber(callTask);
				}
			} catch (Exception e) {
				Log.e("a", "RemoteException emit: " + e);
			}
		}
		return null;
	}
	
	/**
	 * Async Query phone number info.
	 * @param callTask Info of the phone call.
	 * @param callback Notified with the result when the query has to run in the background.
	 * @return the info of the phone number if already connected, otherwise null.
	 */
	public SyncPayload queryNumberAsync(final CallTask callTask, final ResultCallback callback) {
		if (callTask == null) {
			return null;
		}
		// When already connected, the result is returned directly and callback is only passed on
		// to the service.
		if (service != null) {
			try {
				return service.queryNumberAsync(callTask, callback);
			} catch (Exception e) {
				Log.e("a", "RemoteException emit: " + e);
			}
			return null;
		}
		// When not connected, binding and the query run in the background, callback receives only
		// a non-null result, and this call returns null.
		TaskExecutor taskExecutor = new TaskExecutor("a");
		Runnable queryRunnable = new Runnable() {
			@Override
			public void run() {
				if (isConnected()) {
					try {
						if (service != null) {
							SyncPayload viewHolder = service.queryNumberAsync(callTask, callback);
							if (callback != null && viewHolder != null) {
								callback.onSuccess(viewHolder);
							}
						}
					} catch (Exception e) {
						Log.e("a.f.a.a", "RemoteException emit: " + e);
					}
				}
			}
		};
		taskExecutor.executor.execute(queryRunnable);
		
		return null;
	}
	
	/**
	 * Query the raw data of a phone number.
	 * @param number the phone number.
	 * @return the raw data of the phone number, or null if queried failed.
	 */
	public byte[] queryBytes(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		if (isConnected()) {
			try {
				if (service != null) {
					INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy) service;
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.recognize.number.service.INumberService");
						data.writeString(number);
						proxy.mRemote.transact(15, data, reply, 0);
						reply.readException();
						return reply.createByteArray();
					} finally {
						reply.recycle();
						data.recycle();
					}
				}
			} catch (Exception e) {
				Log.e("a", "RemoteException emit: " + e);
			}
		}
		
		return null;
	}
	
	/**
	 * Report a number to the service in the background.
	 * @param number The number to report.
	 */
	public void reportNumber(final String number) {
		// Fire and forget: nothing is sent if binding fails, and errors are only printed.
		TaskExecutor taskExecutor = new TaskExecutor("a");
		Runnable reportRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() && service != null) {
						INumberService.Stub.Proxy proxy = (INumberService.Stub.Proxy) service;
						Parcel data = Parcel.obtain();
						Parcel reply = Parcel.obtain();
						try {
							data.writeInterfaceToken("com.recognize.number.service.INumberService");
							data.writeString(number);
							proxy.mRemote.transact(5, data, reply, 0);
							reply.readException();
						} finally {
							reply.recycle();
							data.recycle();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		taskExecutor.executor.execute(reportRunnable);
	}
	
	/**
	 * Report details of a number to the service in the background.
	 * @param number The number.
	 * @param name The name.
	 * @param NumberClass The number class.
	 * @param calledCount The called count.
	 * @param inputMode The input mode.
	 */
	public void reportDetail(final String number, final String name, final String NumberClass
			, final String calledCount, final String inputMode) {
		TaskExecutor taskExecutor = new TaskExecutor("a");
		Runnable detailRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (isConnected() && service != null) {
						service.reportDetail(number, name, NumberClass, calledCount, inputMode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		taskExecutor.executor.execute(detailRunnable);
	}
	
	/**
	 * Report a call to the service in the background.
	 * @param date the date.
	 * @param time the time.
	 * @param numberOrName the first int value.
	 * @param callState the second int value.
	 * @param duration the third int value.
	 */
	public void reportCall(final String date, final String time, final int numberOrName
			, final int callState, final int duration) {
		TaskExecutor taskExecutor = new TaskExecutor("a");
		Runnable reportRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Dropped without notice when no connection can be made.
					if (!isConnected() || service == null) {
						return;
					}
					service.reportCall(date, time, numberOrName, callState, duration);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		taskExecutor.executor.execute(reportRunnable);
	}
}
