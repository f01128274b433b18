/*
 * Shows a dialog that cannot be cancelled, has no title and has a transparent background, which
 * tracks a course download hosted by CourseDetailActivity. In onViewCreated it registers itself as
 * the listener on the activity's download manager. The manager's callbacks may come from network
 * threads, so each one is posted with runOnUiThread and drives a single progress bar and text line
 * for slides, media files or SCORM percent. The cancel button is routed to the activity. On
 * success the first page of the activity's view pager is told the download is complete and the
 * dialog is dismissed. When the host is not a CourseDetailActivity, no listener is registered and
 * the view stays in its initial state.
 */
package com.telnedex.flyco.download;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.telnedex.flyco.R;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.course.detail.CourseDetailInfoFragment;
import com.telnedex.flyco.course.detail.ViewPagerAdapter;
import com.telnedex.flyco.dialog.BaseDialogFragment;

public class CourseDownloadDialogFragment extends BaseDialogFragment implements CourseDownloadListener
{
    public static final String TAG = CourseDownloadDialogFragment.class.getSimpleName();

    /**
     * Creates a new instance of this dialog fragment
     *
     * @return An instance of CourseDownloadDialogFragment
     */
    public static CourseDownloadDialogFragment newInstance()
    {
        CourseDownloadDialogFragment fragment = new CourseDownloadDialogFragment();
        // With cancelable off, back presses and outside touches do not close the dialog; code
        // closes it through dismissAllowingStateLoss in the success and failure callbacks.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A window feature must be requested before the dialog's content is set, which is why this
        // happens here, before onCreateView inflates the layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //Make the dialog to have no title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Sets the dialog fragment to have no background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // attachToRoot is false because the dialog fragment adds the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.fragment_download_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Everything below needs the host CourseDetailActivity. In any other host the layout stays
        // inflated with its default contents and no download listener is registered.
        if (getCourseDetailActivity() != null)
        {
            final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
            final TextView progressInfoTextView = (TextView) getView().findViewById(R.id.progressInfoText);
            ImageButton stopDownloadImageButton = (ImageButton) getView().findViewById(R.id.cancelButton);

            // The bar stays indeterminate until the first progress callback; each update method
            // switches it to determinate mode.
            progressBar.setIndeterminate(true);
            progressInfoTextView.setText(getString(R.string.generating_download_queue));

            // The checks short-circuit left to right, so getCourseType is only called on a
            // non-null model with a non-null type id. For SCORM courses the queue message is
            // replaced by the total size.
            if (getCourseDetailActivity().getCourseModel() != null &&
                    getCourseDetailActivity().getCourseModel().getCourseTypeId() != null &&
                    getCourseDetailActivity().getCourseModel().getCourseType() == CourseTypes.SCORM)
            {
                progressInfoTextView.setText("Total Downloading Size: " + getCourseDetailActivity().getCourseModel().getTotalSize());
            }

            progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.app_green)));

            //Handling the stop download click
            stopDownloadImageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Cancelling is delegated to the activity, which owns the download manager;
                    // this handler does not dismiss the dialog itself.
                    onDownloadCancelled();
                }
            });

            //Set this fragment as the listener to the download progress
            if (getCourseDetailActivity().getDownloadManager() != null)
                getCourseDetailActivity().getDownloadManager().setDownloadListener(this);
        }
    }

    /**
     * Handles on download cancelled event
     */
    private void onDownloadCancelled()
    {
        getCourseDetailActivity().cancelDownload();
    }

    /**
     * Handles on download completion
     */
    @Override
    public void onDownloadSuccessful()
    {
        // Like the other callbacks: posted to the UI thread, and skipped once the fragment is
        // detached.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    //Retrieve the adapter
                    ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.courseDetailViewPager);

                    // The cast expects the pager's adapter to be a ViewPagerAdapter, and the next
                    // cast expects page 0 to be a CourseDetailInfoFragment; otherwise a
                    // ClassCastException is thrown.
                    ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();

                    CourseDetailInfoFragment infoFragment = (CourseDetailInfoFragment) adapter.getItem(0);

                    if (infoFragment != null)
                        infoFragment.onDownloadComplete();

                    // dismissAllowingStateLoss is used because the callback can arrive after the
                    // activity has saved its state, where plain dismiss would throw
                    // IllegalStateException.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Handles on download failure event
     */
    @Override
    public void onDownloadFailed(String failedMessage)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The toast is posted to the UI thread, since the failure callback can arrive
                    // on a network thread and a toast needs a Looper thread.
                    Toast.makeText(getActivity(), failedMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }

        dismissAllowingStateLoss();
    }

    /**
     * Updates the progress view when theres is download progress changes
     *
     * @param completedSlideNo Completed slides
     * @param totalSlideNo     Total number of slides
     */
    @Override
    public void onDownloadProgress(final int completedSlideNo, final int totalSlideNo)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Any exception from the update is caught and dropped, for example the
                        // NullPointerException thrown when getView() returns null after the view
                        // is destroyed.
                        updateView(completedSlideNo, totalSlideNo);
                    } catch (Exception ex)
                    {
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadScormProgress(final long completedPercent, final long totalPercent)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        updateViewForScormCourse(completedPercent, totalPercent);
                    } catch (Exception ex)
                    {
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadMediaProgress(final int completedFileNo, final int totalMediaNo)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        updateViewForMediaDownload(completedFileNo, totalMediaNo);
                    } catch (Exception ex)
                    {
                    }
                }
            });
        }
    }

    /**
     * Updates the UI views in the dialog fragment
     *
     * @param completedFileNo Completed file number
     * @param totalFileNo     Total number of files
     */
    private void updateView(int completedFileNo, int totalFileNo)
    {
        // The views are looked up again on each update instead of being held in fields, so these
        // methods read whatever view currently exists.
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        TextView progressInfoTextView = (TextView) getView().findViewById(R.id.progressInfoText);

        progressBar.setIndeterminate(false);

        //Set progress bar
        progressBar.setMax(totalFileNo);
        // Example: 3 of 10 slides gives max 10 and progress 3, and the download_progress_info
        // string is formatted with 3 and 10.
        progressBar.setProgress(completedFileNo);

        //Set progress info
        progressInfoTextView
                .setText(String.format(
                        getString(R.string.download_progress_info),
                        completedFileNo,
                        totalFileNo));
    }

    private void updateViewForMediaDownload(int completedMediaNo, int totalMediaNo)
    {
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        TextView progressInfoTextView = (TextView) getView().findViewById(R.id.progressInfoText);

        progressBar.setIndeterminate(false);

        //Set progress bar
        progressBar.setMax(totalMediaNo);
        // This matches updateView except for the message resource, download_media_progress_info,
        // which is formatted with the finished and total media file counts.
        progressBar.setProgress(completedMediaNo);

        //Set progress info
        progressInfoTextView
                .setText(String.format(
                        getString(R.string.download_media_progress_info),
                        completedMediaNo,
                        totalMediaNo));
    }

    private void updateViewForScormCourse(long completedPercent, long totalPercent)
    {
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        TextView progressInfoTextView = (TextView) getView().findViewById(R.id.progressInfoText);

        progressBar.setIndeterminate(false);

        //Set progress bar
        progressBar.setMax((int) totalPercent);
        // The values are long percentages narrowed to int. The manager always passes 100 as the
        // total, so the bar runs from 0 to 100. Example: 45 is formatted into
        // download_progress_info_for_scorm, and then "%" is appended.
        progressBar.setProgress((int) completedPercent);

        //Set progress info
        progressInfoTextView
                .setText(String.format(
                        getString(R.string.download_progress_info_for_scorm), completedPercent).concat("%"));
    }

    /**
     * Gets a CourseDetailActivity reference from the activity
     *
     * @return a CourseDetailActivity reference
     */
    private CourseDetailActivity getCourseDetailActivity()
    {
        // Returns null both when the fragment is detached, because getActivity() is null, and when
        // it is hosted by another activity.
        if (getActivity() instanceof CourseDetailActivity)
            return (CourseDetailActivity) getActivity();
        else
            return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The window is sized in onResume, once the dialog window exists, so the dialog spans the
        // full width and wraps its content height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
