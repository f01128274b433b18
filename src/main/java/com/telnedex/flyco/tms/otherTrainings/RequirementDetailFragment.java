/*
 * Lets the user submit a document for one requirement of a session: choose an expiry date, choose
 * or take a photo, then upload both as a multipart form. newInstance passes the requirement and
 * session through the fragment arguments. All three buttons go through onClick. The date picker
 * fills selectedDateString, the permission check, chooser and onActivityResult fill selectedFile,
 * and submit uploads only when both are set. A successful upload shows the server message, marks
 * the requirement completed and pops back to the previous screen.
 */
package com.telnedex.flyco.tms.otherTrainings;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.model.tms.OtherRequirementModel;
import com.telnedex.flyco.model.tms.SessionModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class RequirementDetailFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = RequirementDetailFragment.class.getSimpleName();
    public static final String RRQUIREMENT_MODEL_KEY = "requirementModel";
    public static final String SESSION_MODEL_KEY = "sessionModel";

    private OtherRequirementModel otherRequirementModel;
    private SessionModel sessionModel;


    private TextView dateTextView, locationTextView, documentExpiryDateTextView;
    private Button submitButton, selectDocExpiryDateButton, uploadDocButton;
    private ImageView documentImageView;
    /**
     * Expiry date as "yyyy/MM/dd" text, sent as expire_date. It is null until a date is chosen.
     */
    private String selectedDateString;
    /**
     * Temporary file written from the decoded image. A later pick replaces it, and it is null
     * until an image is chosen.
     */
    private File selectedFile;

    /**
     * Refusing the permission finishes the whole activity, not just this screen. Granting opens
     * the chooser: the request is made on the activity, so this fragment's
     * onRequestPermissionsResult is not told.
     */
    private PermissionCallback permissionCallBack = new PermissionCallback() {
        @Override
        public void permissionGranted()
        { EasyImage.openChooserWithGallery(RequirementDetailFragment.this, "Choose Photo Library", 0); }
        @Override
        public void permissionRefused() {
            getBaseMenuActivity().finish();
        }
    };


    public RequirementDetailFragment() {
    }

    /**
     * Both models are serialized into the arguments. This is the way to create the fragment,
     * because initView needs a session.
     */
    public static RequirementDetailFragment newInstance(OtherRequirementModel otherRequirementModel, SessionModel sessionModel) {
        RequirementDetailFragment fragment = new RequirementDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(RRQUIREMENT_MODEL_KEY, otherRequirementModel);
        args.putSerializable(SESSION_MODEL_KEY, sessionModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_requirement_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments both models stay null, and initView then fails on the session calls.
        if (getArguments() != null) {
            otherRequirementModel = (OtherRequirementModel) getArguments().getSerializable(RRQUIREMENT_MODEL_KEY);
            sessionModel = (SessionModel) getArguments().getSerializable(SESSION_MODEL_KEY);
        }

        initView(view);
    }

    private void initView(View view) {
        dateTextView = view.findViewById(R.id.dateTextView);
        locationTextView = view.findViewById(R.id.locationTextView);
        documentExpiryDateTextView = view.findViewById(R.id.documentExpiryDateTextView);

        submitButton = view.findViewById(R.id.submitButton);
        selectDocExpiryDateButton = view.findViewById(R.id.selectDocExpiryDateButton);
        uploadDocButton = view.findViewById(R.id.uploadDocButton);

        documentImageView = view.findViewById(R.id.documentImageView);

        submitButton.setOnClickListener(this);
        selectDocExpiryDateButton.setOnClickListener(this);
        uploadDocButton.setOnClickListener(this);

        // The session date is shown as the model returns it, and the location shows only its
        // title.
        dateTextView.setText(sessionModel.getSessionDate());
        locationTextView.setText(sessionModel.getLocation().getLocationTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                // The expiry date is checked first, so when neither is set only the date message
                // appears.
                if (selectedDateString != null) {
                    if (selectedFile != null) {
                        uploadDocument();
                    } else {
                        Toast.makeText(getContext(), "Please select a file.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Please select a expiry date for the document.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.selectDocExpiryDateButton:
                showDatePickerDialog();
                break;
            case R.id.uploadDocButton:
                showDocSelectionDialog();
                break;
        }
    }

    private void showDatePickerDialog() {
        Calendar cal = Calendar.getInstance();
        // The same format parses the previous choice and formats the new one, so the picker
        // reopens on the last chosen date. If parsing fails, a log line is written and the picker
        // starts at today.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        if (selectedDateString != null) {
            try {
                Date date = dateFormat.parse(selectedDateString);
                cal.setTime(date);
            } catch (ParseException e) {
                MobiLog.v("Exception", e.getLocalizedMessage());
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // A fresh Calendar keeps the current time of day, but the format uses only
                        // the date. DatePicker months are zero-based like Calendar's, so month 2
                        // formats as "03".
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        selectedDateString = dateFormat.format(cal.getTime());
                        documentExpiryDateTextView.setText(selectedDateString);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // The dialog acts as its own button listener, so Choose reports the picked date to the
        // OnDateSetListener above and Cancel closes the dialog without a date.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "Choose", datePickerDialog);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", datePickerDialog);

        datePickerDialog.show();
    }

    private void showDocSelectionDialog()
    {
        // Without storage permission, both storage and camera are requested together and this call
        // stops here.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            Nammu.askForPermission(getBaseMenuActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionCallBack);
            return;
        }

        // Storage is known to be granted at this point, but the camera may still be missing. In
        // that case both are asked for again.
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED)
            EasyImage.openChooserWithGallery(RequirementDetailFragment.this, "Choose Photo Library", 0);
        else
        {
            Nammu.askForPermission(getBaseMenuActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionCallBack);
        }
    }

    /**
     * Opens the chooser only when both permissions are now held. Otherwise it does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED)
            EasyImage.openChooserWithGallery(RequirementDetailFragment.this, "Choose Photo Library", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage reads the result and reports a picked file through onImagePicked. No other
        // outcome is handled here.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getBaseMenuActivity(), new DefaultCallback()
        {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // A camera photo is decoded at a power-of-two fraction, at most 2048 pixels a side.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The first decode only fills outWidth and outHeight, with no pixels. If the
                // bounds cannot be read they are -1, and the loop below stops at once with a
                // sample size of 1.
                BitmapFactory.decodeFile(imageFile.getPath(), options);
                options.inSampleSize = 1;
                // For a 4000 by 3000 image: 4000/1 is above 2048, so the size becomes 2. 4000/2 is
                // 2000, which stops the loop, and the image decodes at about 2000 by 1500.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
                // A file that is no image decodes to null and is not taken.
                if (bitmap != null) {
                    updateDocumentImage(bitmap);
                }
            }
        });
    }

    private void updateDocumentImage(Bitmap image)
    {
        // The decoded, possibly downscaled bitmap is written to a temporary file, and that file is
        // what gets uploaded, not the picked file itself.
        selectedFile = getBaseMenuActivity().createTempFileFromBitmap(image, "document_file");
        documentImageView.setImageBitmap(image);
    }

    private void uploadDocument()
    {
        String url = MobiServices.UPLOAD_OTHER_DOCUMENT + getBaseMenuActivity().getApiToken();

        // The file is always sent with the JPEG media type from Config.
        RequestBody fileBody = RequestBody.create(Config.MEDIA_TYPE_JPEG, selectedFile);
        // Four form fields: the image, the session id, the requirement id and the expiry date.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("document", selectedFile.getName(), fileBody)
                .addFormDataPart("tms_session_id", String.valueOf(sessionModel.getSessionId()))
                .addFormDataPart("related_id", String.valueOf(otherRequirementModel.getId()))
                .addFormDataPart("expire_date", selectedDateString)
                .build();

        MobiREST.postBody(getContext(), url, requestBody, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                // The message is shown first. Then the requirement is flagged completed, and the
                // immediate pop returns to the previous screen before this method ends.
                AlertDialogFragment.newInstance(message).
                        show(getFragmentManager(), AlertDialogFragment.TAG);
                otherRequirementModel.setCompleted(true);
                getFragmentManager().popBackStackImmediate();
            }
        });
    }
}
