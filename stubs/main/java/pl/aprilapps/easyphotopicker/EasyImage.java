// Stand-in for the EasyImage photo-picker library, which no registry here serves: only the members this app calls.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a chooser between the gallery and the camera, and turns the picked or taken picture into
 * a local file for the app's {@link DefaultCallback}.
 * <p>
 * A gallery pick comes back as a content URI, whose bytes are copied into a file. The camera is
 * started without an output URI, so it hands back its picture as a bitmap in the result, which is
 * written out as a JPEG. The files go into the folder named through {@link #configuration}: in the
 * app's pictures directory when copying to the public location is on, else in the cache.
 */
public class EasyImage {

    private static final String TAG = "EasyImage";
    private static final int REQUEST_PICK_IMAGE = 0x3A71;

    private static final String PREFERENCES = "pl.aprilapps.easyphotopicker";
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_COPY_TO_PUBLIC = "copy_to_public";
    private static final String KEY_TYPE = "type";
    private static final String DEFAULT_FOLDER_NAME = "picked_images";

    /**
     * Where a picture came from.
     */
    public enum ImageSource {
        GALLERY, CAMERA
    }

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(createChooserIntent(activity, chooserTitle, type), REQUEST_PICK_IMAGE);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.startActivityForResult(createChooserIntent(fragment.requireContext(), chooserTitle, type), REQUEST_PICK_IMAGE);
    }

    /**
     * Handles only the result of the chooser opened here; other request codes and a cancelled
     * pick are left alone. A picture that can't be read is logged and not reported.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled pick is only logged in this stub, whereas EasyImage reports it to the
            // callback's onCanceled method.
            Log.i(TAG, "handleActivityResult: picking cancelled");
            return;
        }

        int type = preferences(activity).getInt(KEY_TYPE, 0);
        ImageSource source = data != null && data.getData() != null ? ImageSource.GALLERY : ImageSource.CAMERA;
        try {
            File imageFile;
            if (source == ImageSource.GALLERY) {
                imageFile = copyToFile(activity, data.getData());
            } else {
                imageFile = writeCameraPicture(activity, data);
            }
            callbacks.onImagePicked(imageFile, source, type);
        } catch (IOException e) {
            // A picture that fails to read is only logged in this stub, whereas EasyImage passes
            // the exception to the callback's onImagePickerError method.
            Log.e(TAG, "handleActivityResult: the picture could not be read", e);
        }
    }

    private static Intent createChooserIntent(Context context, String chooserTitle, int type) {
        preferences(context).edit().putInt(KEY_TYPE, type).apply();

        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // Without MediaStore.EXTRA_OUTPUT the camera returns only a small bitmap in the data
        // extra, so this stub's camera pictures are thumbnails; EasyImage instead gives the camera
        // a file URI to write the full-size picture to.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent chooser = Intent.createChooser(galleryIntent, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        return chooser;
    }

    private static File copyToFile(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String mimeType;
        try {
            mimeType = resolver.getType(uri);
        } catch (RuntimeException e) {
            // A provider that can't tell the type: the copy is named as a JPEG.
            mimeType = null;
        }
        String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        File file = newImageFile(context, extension != null ? extension : "jpg");
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    private static File writeCameraPicture(Context context, Intent data) throws IOException {
        Bundle extras = data != null ? data.getExtras() : null;
        Object picture = extras != null ? extras.get("data") : null;
        if (!(picture instanceof Bitmap)) {
            throw new IOException("The camera returned no picture");
        }
        File file = newImageFile(context, "jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    private static File newImageFile(Context context, String extension) throws IOException {
        SharedPreferences preferences = preferences(context);
        File parent = null;
        if (preferences.getBoolean(KEY_COPY_TO_PUBLIC, false)) {
            parent = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (parent == null) {
            parent = context.getCacheDir();
        }
        File folder = new File(parent, preferences.getString(KEY_FOLDER_NAME, DEFAULT_FOLDER_NAME));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + "." + extension);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Settings kept for later picks: the folder the picture files go to, and whether that folder
     * lies in the app's pictures directory instead of the cache.
     */
    public static class Configuration {

        private final Context context;

        private Configuration(Context context) {
            this.context = context;
        }

        public Configuration setImagesFolderName(String folderName) {
            preferences(context).edit().putString(KEY_FOLDER_NAME, folderName).apply();
            return this;
        }

        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            preferences(context).edit().putBoolean(KEY_COPY_TO_PUBLIC, copy).apply();
            return this;
        }
    }
}
