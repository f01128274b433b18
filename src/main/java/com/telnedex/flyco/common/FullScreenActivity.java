/*
 * Activity that adds nothing to BaseActivity; onCreate only calls the superclass.
 */
package com.telnedex.flyco.common;

import android.os.Bundle;

public class FullScreenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
