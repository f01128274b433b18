package com.telnedex.flyco.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;

import org.junit.Test;

/**
 * Sign-in and the home screen of the training app.
 */
public class SignInAndHomeTest extends StandInTest {

    @Test
    public void signInBuildsHomeForTheUser() {
        HomeActivity home = signIn("pilot.one", "Flyco#2024");
        waitFor("the user header", () -> "Ayla Demir".equals(((TextView) home.findViewById(R.id.userName)).getText().toString()));
        waitFor("the dashboard", () -> home.findViewById(R.id.completedCourseCount) != null
                && "12".equals(((TextView) home.findViewById(R.id.completedCourseCount)).getText().toString()));
        assertEquals(1, server.requestsTo("device/device/serviceRefreshDevice").size());
        assertTrue(server.requestsTo("course/course/serviceCategoryList").size() >= 1);
    }
}
