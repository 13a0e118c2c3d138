package com.dorvaza.helper96156business.other;

import android.content.Context;

/**
 * The county level of AreaPickerActivity's area lists: rows and selection as AreaProvinceAdapter.
 */
public class AreaCountyAdapter extends AreaProvinceAdapter {

    /**
     * Same rows, selection highlight and click handling as the province level.
     */
    public AreaCountyAdapter(Context context) {
        super(context);
    }
}
