/*
 * Stand-in for the Baidu map SDK, which no registry serves: the callback of a district search
 * (the name is spelled as the screens spell it).
 */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

    void onGetDistrictResult(DistrictResult result);
}
