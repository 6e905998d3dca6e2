// Stand-in for the Baidu location SDK, which no registry serves: receives the located place.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
