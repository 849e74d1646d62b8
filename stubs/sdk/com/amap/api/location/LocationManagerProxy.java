// Stand-in for the AMap location SDK: reports only the city code a test or the launcher hands in, else nothing.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private static String cityCode;
	private AMapLocationListener listener;

	public static synchronized void setTestCityCode(String code) {
		cityCode = code;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Ignores minTime and minDistance and posts one fix at most; the SDK keeps reporting by them
	 * until removed.
	 */
	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		this.listener = listener;
		final String code;
		synchronized (LocationManagerProxy.class) {
			code = cityCode;
		}
		if (code == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (LocationManagerProxy.this.listener == listener) {
					AMapLocation location = new AMapLocation(provider);
					location.setCityCode(code);
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void destory() {
		listener = null;
	}
}
