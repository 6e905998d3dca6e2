// Stand-in for the Baidu location SDK, which no registry serves: start() locates nothing; a started
// client passes on, on the main thread, only the locations a test hands to deliverTestLocation.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final List<LocationClient> started = new ArrayList<LocationClient>();

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		synchronized (started) {
			if (!started.contains(this)) {
				started.add(this);
			}
		}
	}

	/** Test hook: every started client reports this location to its listeners. */
	public static void deliverTestLocation(final BDLocation location) {
		final List<LocationClient> clients;
		synchronized (started) {
			clients = new ArrayList<LocationClient>(started);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (LocationClient client : clients) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(client.listeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
