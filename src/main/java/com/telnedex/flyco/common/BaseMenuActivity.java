/*
 * onCreate swaps in the drawer layout, ties an ActionBarDrawerToggle to the toolbar, and adds the
 * menu fragment only on a fresh start. onPostCreate syncs the toggle's icon after the restored
 * state is applied. onResume and rebuildMenu read the documents count from FlycoPreferences into
 * the drawer badge. rebuildMenu always installs NavMenuFragment, whichever menu was there before.
 */
package com.telnedex.flyco.common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.util.BadgeUtil;

import syvalin.ui.navigation.SyvalinNavigationFragment;

/**
 * Toolbar activity with the side drawer menu. The toolbar and contentFrame sit in the drawer's
 * main area; the drawer holds NavMenuFragment, or SyvalinNavigationFragment for the store.
 */
public class BaseMenuActivity extends BaseToolbarActivity {

    public static String TAG = BaseMenuActivity.class.getSimpleName();

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the plain toolbar frame set by BaseToolbarActivity with the same frame inside a
        // drawer, so toolbar and contentFrame keep their ids.
        setContentView(R.layout.activity_menu_drawer);

        drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle draws the menu icon in the toolbar and opens the drawer when it is tapped;
        // the two strings are its accessibility descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                R.string.drawer_open, R.string.drawer_close);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.app_white));
        // As a drawer listener, the toggle animates its icon while the drawer slides.
        drawerLayout.addDrawerListener(drawerToggle);

        // After a re-creation the fragment manager restores the menu fragment itself.
        if (savedInstanceState == null) {
            Fragment menuFragment;
            String menuTag;
            // Decided only on a fresh creation; after re-creation, the restored fragment keeps the
            // type it had.
            if (Config.IS_SYVALIN) {
                menuFragment = new SyvalinNavigationFragment();
                menuTag = SyvalinNavigationFragment.TAG;
            } else {
                menuFragment = new NavMenuFragment();
                menuTag = NavMenuFragment.TAG;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationDrawerFrame, menuFragment, menuTag);
            transaction.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the menu icon in the toolbar, matching the drawer's state.
        drawerToggle.syncState();
    }

    /**
     * The drawer badges are read from preferences each time the screen comes back, so counts
     * updated on another screen show here too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMenuItemBadges();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Builds the drawer menu again for the user signed in now: the menu decides its training-record
     * entries when it is created, and Home creates it before sign-in. The documents badge is put on
     * the new menu once it is built.
     */
    public void rebuildMenu() {
        // replace removes whatever menu fragment is in the frame, including the store's, and
        // always puts NavMenuFragment in its place.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.navigationDrawerFrame, new NavMenuFragment(), NavMenuFragment.TAG)
                .runOnCommit(new Runnable() {
                    @Override
                    public void run() {
                        updateMenuItemBadges();
                    }
                })
                .commitAllowingStateLoss();
    }

    /**
     * Puts the unread documents count (stored by HomeActivity) as a badge on the drawer's
     * documents entry. The store's drawer has no such entry, so nothing changes there.
     */
    public void updateMenuItemBadges() {
        // Searched by id across the whole activity, so it reaches the entry inside the drawer
        // fragment.
        TextView navDocument = findViewById(R.id.navDocument);
        BadgeUtil.setBadgeOnTextView(navDocument, FlycoPreferences.getDocumentsCount(), R.color.app_blue);
    }
}
