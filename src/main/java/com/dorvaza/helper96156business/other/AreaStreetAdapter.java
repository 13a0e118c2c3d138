package com.dorvaza.helper96156business.other;

import android.content.Context;

/**
 * The street level of AreaPickerActivity's area lists: rows and selection as AreaProvinceAdapter.
 */
public class AreaStreetAdapter extends AreaProvinceAdapter {

    /**
     * Same rows, selection highlight and click handling as the province level.
     */
    public AreaStreetAdapter(Context context) {
        super(context);
    }
}
