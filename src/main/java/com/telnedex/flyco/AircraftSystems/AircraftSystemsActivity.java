/*
 * Sets up the schematics screen and, on first creation only, adds the aircraft list to
 * containerView at once. On re-creation the fragment manager restores the fragment that is already
 * there, so adding it again would stack a duplicate.
 */
package com.telnedex.flyco.AircraftSystems;

import android.os.Bundle;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;

public class AircraftSystemsActivity extends BaseMenuActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_container);

        setToolbarTitle(getString(R.string.schematics));

        if (savedInstanceState == null)
        {
            AircraftsFragment aircraftsFragment = new AircraftsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.containerView, aircraftsFragment, AircraftsFragment.TAG).commitNowAllowingStateLoss();

        }
    }
}
