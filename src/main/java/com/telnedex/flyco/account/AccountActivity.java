/*
 * Runs the account screen: it stacks a user header fragment and an account-info fragment in one
 * container, and lets the toolbar photo item replace the profile picture. Tapping that item first
 * makes sure storage and camera permissions are held through Nammu, then opens EasyImage's
 * camera-or-gallery chooser. The picked image returns through onActivityResult and is decoded to a
 * bitmap. The bitmap is shown in the userImage view, kept in UserAccountInstance, and uploaded as
 * multipart form data. A successful upload sets the shared refresh flag so that other screens
 * reload the account.
 */
package com.telnedex.flyco.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.home.HomeUserFragment;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.TintUtil;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class AccountActivity extends BaseMenuActivity implements Toolbar.OnMenuItemClickListener {

    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.compnent_vertical_container);
        setToolbarTitle(getString(R.string.account));
        TintUtil.setDrawableIconTintWithColor(getDrawable(R.drawable.ic_action_image_photo_camera), Color.WHITE);
        Toolbar toolbar = getToolbar();
        toolbar.inflateMenu(R.menu.account);
        toolbar.setOnMenuItemClickListener(this);

        // Fragments are added only on first creation, because after recreation the fragment
        // manager restores both of them and adding them again would show each one twice.
        if (savedInstanceState == null) {
            Fragment userInfoFragment = AccountInfoFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Both fragments share containerView, in this order: the header first, then the
            // account details.
            fragmentTransaction.add(R.id.containerView, new HomeUserFragment(), HomeUserFragment.TAG);
            fragmentTransaction.add(R.id.containerView, userInfoFragment, AccountInfoFragment.TAG);
            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // though the transaction can then be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Picked pictures are copied to a public folder, which is why the photo item asks for
        // write-storage permission as well as camera.
        EasyImage.configuration(this)
                .setImagesFolderName("EasyImage sample")
                .setCopyExistingPicturesToPublicLocation(true);

        // Nammu must be initialised here, before any askForPermission call in onMenuItemClick.
        Nammu.init(this);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.editProfilePhoto) {

            // Without storage permission it asks for both permissions and stops; the chooser then
            // opens from onRequestPermissionsResult once both are granted.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                Nammu.askForPermission(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, permissionCallBack);
                return false;
            }

            // Both permissions are checked because the chooser also offers the camera.
            int permissionCam = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
            int permissionWriteStorage = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            //Check camera and storage access for camera related app feature.
            if (permissionCam == PackageManager.PERMISSION_GRANTED && permissionWriteStorage == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openChooserWithGallery(AccountActivity.this, "Choose Photo Library", 0);
            } else {
                Nammu.askForPermission(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, permissionCallBack);
            }

        }
        // Returns false in every case, so the click is never reported as consumed.
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reads the current permission state and ignores requestCode and grantResults, so any
        // permission result opens the chooser once camera and storage are both granted.
        int permissionCam = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int permissionWriteStorage = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        //Check camera and storage access for camera related app feature.
        if (permissionCam == PackageManager.PERMISSION_GRANTED && permissionWriteStorage == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(AccountActivity.this, "Choose Photo Library", 0);
        }
    }

    /**
     * Refusing closes the account screen. The granted case is empty because the chooser is opened
     * from onRequestPermissionsResult.
     */
    private PermissionCallback permissionCallBack = new PermissionCallback() {
        @Override
        public void permissionGranted() {
        }

        @Override
        public void permissionRefused() {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage resolves the returned intent and calls onImagePicked with the stored image
        // file.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource imageSource, int type) {
                // BitmapFactory.decodeFile returns null for a file it cannot decode, and that null
                // is passed on unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                // The local view and shared state are updated before the upload, so the new
                // picture shows whether or not the upload succeeds.
                updateUserPicture(bitmap);
                uploadProfilePicture(bitmap);
            }
        });
    }

    /**
     * Keeps the bitmap in shared state for other screens. It sets the userImage view only if that
     * view is in the current layout.
     */
    private void updateUserPicture(Bitmap bitmap) {

        UserAccountInstance.setUserImage(bitmap);
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.userImage);
        if (circleImageView != null) {
            circleImageView.setImageBitmap(bitmap);
        }
    }

    private void uploadProfilePicture(Bitmap bitmap) {

        // A null file means nothing is uploaded.
        File imageFile = createTempFileFromBitmap(bitmap, "user_profile_image");
        if (imageFile != null) {
            // The form part is named profile_image and carries the file's own name with the JPEG
            // media type from Config.
            RequestBody imageBody = RequestBody.create(Config.MEDIA_TYPE_JPEG, imageFile);
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("profile_image", imageFile.getName(), imageBody)
                    .build();

            String url = MobiServices.UPDATE_USER_IMAGE;
            MobiREST.postBody(this, url, requestBody, new MobiAutoLoginListener() {
                @Override
                public void onSuccess(String message, JsonElement data) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // Marks the account as changed so that screens reading isRefreshNeeded reload
                    // it.
                    UserAccountInstance.setRefreshNeeded(true);
                }
            });
        }
    }

}
