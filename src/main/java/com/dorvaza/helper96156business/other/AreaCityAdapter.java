package com.dorvaza.helper96156business.other;

import android.content.Context;

/**
 * The city level of AreaPickerActivity's area lists: rows and selection as AreaProvinceAdapter.
 */
public class AreaCityAdapter extends AreaProvinceAdapter {

    /**
     * Same rows, selection highlight and click handling as the province level.
     */
    public AreaCityAdapter(Context context) {
        super(context);
    }
}
