// Stand-in for the AMap location SDK: a location with a city code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String cityCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
