/*
 * Stand-in for the Baidu location SDK, which no registry serves: the listener that
 * LocationClient hands each fix to. Callers also define onReceivePoi(BDLocation) as a plain
 * method of their own, so this interface declares only onReceiveLocation.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with each fix; see LocationClient for where the data comes from. */
    void onReceiveLocation(BDLocation location);
}
