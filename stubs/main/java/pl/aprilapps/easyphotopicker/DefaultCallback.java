// Stand-in for the EasyImage photo-picker library, which no registry here serves: only the members this app calls.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Receives the picture that {@link EasyImage#handleActivityResult} resolved to a local file.
 */
public abstract class DefaultCallback {

    /**
     * @param imageFile a readable local copy of the picture
     * @param source    where the picture came from
     * @param type      the type the app passed when it opened the chooser
     */
    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
