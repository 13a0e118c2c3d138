/*
 * Holds integer ids for bindable properties; the mapper's InnerBrLookup maps them back to names.
 */
package com.dorvaza.helper96156business;

public class BR {
    public static final int _all = 0;

    public static final int title = 1;
}
