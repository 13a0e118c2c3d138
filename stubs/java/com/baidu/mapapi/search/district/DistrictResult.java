/*
 * Stand-in for the Baidu map SDK, which no registry serves: the result of a district search.
 * The screens take it as a parameter and read nothing from it.
 */
package com.baidu.mapapi.search.district;

public class DistrictResult {

    DistrictResult() {
    }
}
