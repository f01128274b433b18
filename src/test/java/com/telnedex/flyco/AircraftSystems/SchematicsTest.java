package com.telnedex.flyco.AircraftSystems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.exam.ExamsTest;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.service.MobiServices;

import org.junit.Test;

/**
 * Aircraft schematics: aircraft, then the aircraft's systems, then a system's schematic page.
 */
public class SchematicsTest extends StandInTest {

    @Test
    public void aircraftThenSystemThenSchematic() {
        HomeActivity home = signIn("pilot.one", "Pilot#2024");
        home.findViewById(R.id.navSchematics).performClick();
        AircraftSystemsActivity schematics = follow(home);
        // Waits for two aircraft rows; row 1 is checked by its title, and row 0 is the one opened.
        RecyclerView aircraft = rows(schematics, 2);
        assertEquals("A320", ExamsTest.row(aircraft, 1, R.id.simpleTitle).getText().toString());
        ExamsTest.row(aircraft, 0, R.id.simpleTitle).performClick();
        waitFor("the systems", () -> schematics.getSupportFragmentManager().findFragmentByTag(AircraftSystemsFragment.TAG) != null
                && schematics.getSupportFragmentManager().findFragmentByTag(AircraftSystemsFragment.TAG).getView() != null);
        RecyclerView systems = rows(schematics, 3);
        assertEquals("B737-800", schematics.getToolbar().getTitle().toString());
        // The first systems request carried the id of the aircraft that was chosen.
        assertEquals("1", server.requestsTo("schematic/schematic/serviceAircraftSchematicSystemList").get(0).param("aircraft_schematic_id"));
        assertEquals("Electrical", ExamsTest.row(systems, 1, R.id.simpleTitle).getText().toString());
        ExamsTest.row(systems, 1, R.id.simpleTitle).performClick();
        waitFor("the schematic", () -> schematics.findViewById(R.id.schematicWebView) != null);
        // The page URL is the base path plus the route, with parameters joined by '&', and the
        // system name exactly as the row showed it.
        assertEquals(MobiServices.BASE_PATH + "schematic/schematic/serviceSchematicPage&aircraft_schematic_id=1&system=Electrical",
                shadowOf((WebView) schematics.findViewById(R.id.schematicWebView)).getLastLoadedUrl());

        // Back returns to the systems
        schematics.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(3, rows(schematics, 3).getAdapter().getItemCount());
    }

    private static RecyclerView rows(AircraftSystemsActivity activity, int count) {
        // Waits on laid-out children rather than the adapter count, so the rows exist on screen
        // before they are clicked.
        waitFor("the rows", () -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() == count);
        return activity.findViewById(R.id.recyclerView);
    }
}
