/*
 * Hosts the home screen: on first creation it resolves the login state, and after every successful
 * course-category fetch it rebuilds the drawer, the badges and the four stacked section fragments.
 * Login outcomes arrive through the MobiServiceListener callbacks. onLoginSuccess, the toolbar
 * refresh item, the offline branch of checkLogin and the synchronizeCompleted broadcast all lead
 * into getCourseCategoryList. That fetch in turn starts the unread-document request, whose answer
 * updates the menu fragment held in homeMenuFragment. A version check runs on every onCreate,
 * apart from login, and may show an update dialog; the connectivity receiver lives from onCreate
 * to onDestroy, the sync receiver from onResume to onPause.
 */
package com.telnedex.flyco.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseBroadcastReceiver;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.offline.ConnectionChangedReciever;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.dialog.FragmentDialogOnClickListener;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.login.ForgotPassDialogFragment;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.model.CourseCategoryListModel;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.model.VersionModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.DateUtil;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.util.TintUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeActivity extends BaseMenuActivity implements MobiServiceListener {
    public static String TAG = HomeActivity.class.getSimpleName();
    /**
     * Intent extra key; when it is present and no user is loaded, checkLogin logs in with that
     * token instead of opening the login dialog.
     */
    public static String TOKEN = "token";
    ConnectionChangedReciever connectionChangedReciever;
    /**
     * Request code matched in onActivityResult; only results for code 1 with RESULT_OK are handled
     * there.
     */
    private static int ACTIVE_DIRECTORY = 1;
    /**
     * The four section fragments; onCreate recovers them by tag and updateView removes and
     * replaces them, so each field refers to the instance last added to containerView, or is null
     * before the first refresh.
     */
    private HomeDashboardFragment homeDashboardFragment;
    private HomeMenuFragment homeMenuFragment;
    private HomeUserFragment homeUserFragment;
    private HomeTimelineFragment homeTimelineFragment;

    /**
     * Reloads the course categories, and with them the whole home view, when a success is reported
     * on the synchronizeCompleted channel registered in onResume.
     */
    private BaseBroadcastReceiver broadcastReceiver = new BaseBroadcastReceiver(this) {
        @Override
        public void onSuccess(String message) {
            super.onSuccess(message);
            getCourseCategoryList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager has restored the sections; updateView replaces
        // them.
        homeUserFragment = (HomeUserFragment) getSupportFragmentManager().findFragmentByTag(HomeUserFragment.TAG);
        homeDashboardFragment = (HomeDashboardFragment) getSupportFragmentManager().findFragmentByTag(HomeDashboardFragment.TAG);
        homeMenuFragment = (HomeMenuFragment) getSupportFragmentManager().findFragmentByTag(HomeMenuFragment.TAG);
        homeTimelineFragment = (HomeTimelineFragment) getSupportFragmentManager().findFragmentByTag(HomeTimelineFragment.TAG);


        MobiLog.i("date", DateUtil.getCurrentDate());

        addContentLayout(R.layout.compnent_vertical_container);

        // Registered here and unregistered in onDestroy, so it stays registered across pause and
        // resume.
        setInternetConnectionReceiver();
        setupToolBarButton();
        // Login starts only on a fresh start; after a re-creation no login flow is started here.
        if (savedInstanceState == null) {
            checkLogin();
        }

        getToolbar().setLogo(R.drawable.logo);
        // Runs on every creation, re-creations included, whatever the login state.
        requestVersionCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // findViewById returns null while no view with that id is attached, so the cached bitmap
        // is applied only when both it and the view exist.
        if (UserAccountInstance.getUserImage() != null) {
            CircleImageView v = findViewById(R.id.userImage);
            if (v != null) {
                v.setImageBitmap(UserAccountInstance.getUserImage());
            }
        }
        // Paired with the unregister in onPause, so sync completions are handled only while the
        // activity is in the foreground.
        setBroadcastReceiver("synchronizeCompleted", broadcastReceiver);
    }

    /**
     * Four outcomes: with no user and a token extra it logs in with the token when online, or
     * shows need_internet when offline; with no user and no token it opens the normal login
     * dialog; with a known user it logs in again automatically when online, or goes straight to
     * the course category fetch when offline.
     */
    public void checkLogin() {
        if (UserAccountInstance.getUser() == null) {
            String token = getIntent().getStringExtra(TOKEN);
            if (token != null) {
                if (NetworkUtil.isConnected(this)) {
                    LoginDialogFragment.loginWithToken(this, token);
                } else {
                    showErrorMessage(R.string.need_internet);
                }
            } else {
                LoginDialogFragment.login(this, this);
            }
        } else {
            if (NetworkUtil.isConnected(this)) {
                LoginDialogFragment.loginAutomatically(this);
            } else {
                getCourseCategoryList();
            }
        }
    }

    /**
     * Adds the refresh item to the toolbar; a tap on any item reloads the course categories when
     * connected and otherwise shows need_internet. Returning false reports the click as not
     * consumed.
     */
    private void setupToolBarButton() {

        int white = getResources().getColor(R.color.app_white);
        Drawable myicon = ContextCompat.getDrawable(this, R.drawable.ic_synchronize_90);
        TintUtil.setDrawableIconTintWithColor(myicon, white);


        getToolbar().inflateMenu(R.menu.refresh_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (NetworkUtil.isConnected(getApplicationContext())) {
                    getCourseCategoryList();
                } else {
                    showErrorMessage(R.string.need_internet);
                }

                return false;
            }
        });
    }

    /**
     * Central refresh: fetches the course category list and, on success, hands it to the offline
     * helper, starts the unread-document request, rebuilds the drawer and its badges, replaces
     * every section fragment and then opens password reset if the policy requires it. Only
     * onSuccess is overridden, so failures take the MobiAutoLoginListener defaults.
     */
    private void getCourseCategoryList() {


        HttpUrl url = HttpUrl.parse(MobiServices.COURSE_CATEGORY_LIST);
        Request request = new Request.Builder()
                .url(url)
                .build();

        new MobiServiceRequest(HomeActivity.this, request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement result) {
                Gson gson = new Gson();
                CourseCategoryListModel model = gson.fromJson(result, CourseCategoryListModel.class);

                OfflineContentHelper.checkOfflineCoursesTrackMode(model, getApplicationContext());

                // documentRead is asynchronous; its answer shows the new count on both documents
                // badges. The drawer is built again, now that the user is known.
                documentRead();
                rebuildMenu();
                updateMenuItemBadges();
                updateView();
                // Checked only after the sections have been rebuilt.
                if (PasswordPolicyInstance.getInstance().checkPasswordResetRequired()) {
                    PasswordPolicyInstance.getInstance().goToPasswordResetActivity(HomeActivity.this);
                }

            }
        });
    }

    /**
     * Replaces the four sections in the fixed order user, dashboard, menu, timeline; that add
     * order is the order in which their views are placed in containerView. Each old instance held
     * in its field is removed before a new one is added, so a refresh does not stack a second copy
     * of it. commitAllowingStateLoss lets this run from network callbacks even after the activity
     * state was saved, and such a change can be lost if the activity is later restored.
     */
    public void updateView() {

        if (homeUserFragment != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(homeUserFragment);
            transaction.commitAllowingStateLoss();
            homeUserFragment = null;
        }
        homeUserFragment = new HomeUserFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.containerView, homeUserFragment, HomeUserFragment.TAG);
        transaction.commitAllowingStateLoss();

        if (homeDashboardFragment != null){
            FragmentTransaction dashboardTransaction = getSupportFragmentManager().beginTransaction();
            dashboardTransaction.remove(homeDashboardFragment);
            dashboardTransaction.commitAllowingStateLoss();
            homeDashboardFragment = null;
        }
        // A fresh dashboard instance requests its counts again when its view is created.
        homeDashboardFragment = new HomeDashboardFragment();
        FragmentTransaction dashboardTransaction = getSupportFragmentManager().beginTransaction();
        dashboardTransaction.add(R.id.containerView, homeDashboardFragment, HomeDashboardFragment.TAG);
        dashboardTransaction.commitAllowingStateLoss();


        if (homeMenuFragment != null){
            FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
            menuTransaction.remove(homeMenuFragment);
            menuTransaction.commitAllowingStateLoss();
            homeMenuFragment = null;
        }
        homeMenuFragment = new HomeMenuFragment();
        FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
        menuTransaction.add(R.id.containerView, homeMenuFragment, HomeMenuFragment.TAG);
        menuTransaction.commitAllowingStateLoss();

        if (homeTimelineFragment != null){
            FragmentTransaction timelineTransaction = getSupportFragmentManager().beginTransaction();
            timelineTransaction.remove(homeTimelineFragment);
            timelineTransaction.commitAllowingStateLoss();
            homeTimelineFragment = null;
        }
        homeTimelineFragment = HomeTimelineFragment.newInstance();
        FragmentTransaction timelineTransaction = getSupportFragmentManager().beginTransaction();
        timelineTransaction.add(R.id.containerView, homeTimelineFragment, HomeTimelineFragment.TAG);
        timelineTransaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned serializable user replaces the singleton and the stored account, then login
        // runs again; any fragment tagged as the login dialog is removed first.
        if (requestCode == ACTIVE_DIRECTORY && resultCode == Activity.RESULT_OK) {
            removeLoginFragment();
            UserAccountModel user = (UserAccountModel) data.getSerializableExtra("user");
            UserAccountInstance.setUser(user);
            FlycoPreferences.setUserAccount(user);
            LoginDialogFragment.login(this, this);

        }
    }

    /**
     * Commits only when a fragment tagged LoginDialogFragment.TAG is found; otherwise the begun
     * transaction is left uncommitted.
     */
    private void removeLoginFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
        if (loginFragment != null) {
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSuccess(String message, JsonElement result) {

    }

    @Override
    public boolean onFail(final String message) {
           runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    @Override
    public void onLoginSuccess() {
        getCourseCategoryList();
    }


    @Override
    public void onLoginCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                new ForgotPassDialogFragment().show(fragmentManager, ForgotPassDialogFragment.TAG);
                Toast.makeText(getApplicationContext(), getString(R.string.change_password_message), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onLoginFail(final String message) {

        // Any click on the alert logs the user out through forceLogoutUser, because the lambda
        // ignores which button was pressed.
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(
                message
                , (dialog, which) -> LoginDialogFragment.forceLogoutUser()
                , false);
        alertDialog.show(getSupportFragmentManager(), alertDialog.getTag());

    }

    /**
     * Fetches the unread document count, stores it as a string in preferences, then refreshes the
     * drawer badges and the menu fragment, which reads that stored value. If updateView has
     * replaced the menu fragment meanwhile, the field already refers to the new instance.
     */
    public void documentRead() {
        HttpUrl url = HttpUrl.parse(MobiServices.INFORMATION_UNREAD_DOCUMENT);
        Request request = new Request.Builder()
                .url(url)
                .build();
        new MobiServiceRequest(this, request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement result) {
                // The result must be a JSON primitive; its string form is stored as is, so 3 is
                // stored as "3".
                FlycoPreferences.setDocumentsCount(result.getAsJsonPrimitive().getAsString());
                updateMenuItemBadges();
                if (homeMenuFragment != null) {
                    homeMenuFragment.updateView();
                }
            }

        });
    }

    /**
     * Fetches the server version information and passes it to checkAppVersion; only onSuccess
     * acts, so a failed check shows nothing.
     */
    void requestVersionCheck() {
        HttpUrl url = HttpUrl.parse(MobiServices.SERVICE_VERSION_CHECK);
        Request request = new Request.Builder()
                .url(url)
                .build();

        new MobiServiceRequest(this, request, new MobiServiceListener() {
            @Override
            public void onSuccess(String message, JsonElement result) {
                Gson gson = new Gson();
                VersionModel versionModel = gson.fromJson(result, new TypeToken<VersionModel>() {
                }.getType());
                checkAppVersion(versionModel);
            }

            @Override
            public boolean onFail(String message) {
                return false;
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLoginFail(String message) {

            }

            @Override
            public void onLoginSuccess() {

            }
        });

    }

    /**
     * An update dialog appears only when the server's current version converts to a larger number
     * than the version literal given here; an equal or lower version shows nothing. The server's
     * applicationId is parsed as the URI that the update button opens with ACTION_VIEW.
     */
    private void checkAppVersion(VersionModel model) {

        int systemVersion = VersionModel.convertVersionToInt("5.2.4");
        int currentVesrion = VersionModel.convertVersionToInt(model.getCurrentVersion());

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getApplicationId()));
        if (systemVersion < currentVesrion) {

            AlertDialogFragment alertDialog = null;

            // Forced update: one Update button whose listener acts only on the positive button and
            // never dismisses the dialog itself; the other variant adds Cancel, which dismisses
            // it.
            if (model.isForceUpdate()) {
                alertDialog = AlertDialogFragment.newInstance(model.getMessage(), "Update", new FragmentDialogOnClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            startActivity(intent);
                        }
                    }
                }, false);
            } else {
                alertDialog = AlertDialogFragment.newInstance("Update", "Cancel", model.getMessage(), "Version", new FragmentDialogOnClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            startActivity(intent);
                        } else {
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                }, true);
            }


            alertDialog.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        }
    }

    /**
     * Listens for the system connectivity-change broadcast with the receiver from the offline
     * course package.
     */
    private void setInternetConnectionReceiver() {
        connectionChangedReciever = new ConnectionChangedReciever();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionChangedReciever, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate by setInternetConnectionReceiver.
        if(connectionChangedReciever != null)
            unregisterReceiver(connectionChangedReciever);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        if(broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }
}
