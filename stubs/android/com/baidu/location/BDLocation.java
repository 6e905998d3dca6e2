// Stand-in for the Baidu location SDK, which no registry serves: a located place; tests build one
// and hand it to LocationClient.deliverTestLocation.
package com.baidu.location;

public class BDLocation {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
