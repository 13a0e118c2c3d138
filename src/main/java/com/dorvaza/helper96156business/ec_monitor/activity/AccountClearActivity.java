/*
 * Shows a static layout and wires its back image to finish(), so tapping it closes the screen; it
 * reads no extras, keeps no state and returns no result.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;

public class AccountClearActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_clear);
        ImageView imageView=findViewById(R.id.iv_back_setting);
        imageView.setOnClickListener(view-> finish());
    }
}
