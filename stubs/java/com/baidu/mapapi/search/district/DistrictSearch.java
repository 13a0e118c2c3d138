/*
 * Stand-in for the Baidu map SDK, which no registry serves: the district search. The screens
 * only declare a field of this type, so it has no members.
 */
package com.baidu.mapapi.search.district;

public class DistrictSearch {

    private DistrictSearch() {
    }
}
