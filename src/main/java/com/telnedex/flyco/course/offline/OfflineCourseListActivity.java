/*
 * Lists the locally stored offline courses and lets the user open an unexpired one, wipe all
 * offline data, or start an upload through SynchronizeCourseService. The list, the sync button and
 * the totals line are built from CourseInfoTable. The adapter and the button are rebuilt on every
 * resume, and the totals on create and after a wipe. While resumed, the activity listens for the
 * service's "synchronizeCompleted" broadcast, which ends the loading state and, on success,
 * reloads the list and the button.
 */
package com.telnedex.flyco.course.offline;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseBroadcastReceiver;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.dialog.FragmentDialogOnClickListener;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.util.FileUtil;
import com.telnedex.flyco.util.NetworkUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OfflineCourseListActivity extends BaseMenuActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private OfflineCoursesAdapter adapter;
    private ListView listView;
    /**
     * Registered in onResume and unregistered in onPause, so results that arrive while the screen
     * is paused are not seen here. A failure only hides the loading layout and leaves the list as
     * it was.
     */
    private BaseBroadcastReceiver onSyncCompleted = new BaseBroadcastReceiver(this) {
        @Override
        public void onSuccess(String message) {
            super.onSuccess(message);
            hideLoadingLayout();
            setupAdapter();
            refreshSyncButtonStatus();
        }

        @Override
        public void onFailed(String message) {
            super.onFailed(message);
            hideLoadingLayout();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_offline_courses);
        setToolbarTitle(getString(R.string.offline_courses));

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);


        findViewById(R.id.synchronizeButton).setOnClickListener(this);
        findViewById(R.id.clearAllDataButton).setOnClickListener(this);
        setTotals();
    }

    /**
     * The button is shown only while at least one stored course is still marked as not
     * synchronized, so with an empty table it stays hidden.
     */
    private void refreshSyncButtonStatus() {
        if (CourseInfoTable.getNotSynchedCourses(this).size() > 0) {
            findViewById(R.id.synchronizeButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.synchronizeButton).setVisibility(View.GONE);
        }
    }

    /**
     * The size covers the whole offline videos directory, not only the listed courses. The course
     * count comes from a cursor that is closed right after counting so it is not leaked.
     */
    private void setTotals() {
        String totalSize = FileUtil.getReadableFileSize(OfflineContentHelper.getAppCourseVideosDir(this));
        Cursor allCoursesCursor = CourseInfoTable.getAllCoursesCursor(this);
        int numberOfCourses = allCoursesCursor.getCount();
        allCoursesCursor.close();

        TextView totalText = findViewById(R.id.totalText);

        totalText.setText(String.format(this.getString(R.string.offline_total_text), numberOfCourses, totalSize));
    }

    /**
     * Each call builds a fresh adapter over a newly queried cursor, so the list reflects the
     * current table; the previous adapter's cursor is closed. Flag value 2 is
     * CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
     */
    private void setupAdapter() {
        if (adapter != null)
            adapter.changeCursor(null);
        Cursor allCoursesCursor = CourseInfoTable.getAllCoursesCursor(this);
        adapter = new OfflineCoursesAdapter(this, allCoursesCursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a CursorAdapter the item is the adapter's cursor moved to the clicked row, which
        // getCourseModelFromCursor then reads.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        CourseDBModel modelFromCursor = CourseInfoTable.getCourseModelFromCursor(cursor, this);
        // Both sides go through Timestamp.valueOf, so the stored expiry must have the form
        // "yyyy-mm-dd hh:mm:ss[.f]" or parsing throws. compareTo gives -1 only when the expiry is
        // strictly earlier than now, so a course that expires at this exact instant still opens.
        if (Timestamp.valueOf(modelFromCursor.getExpireDateOffline()).compareTo(convertNowTimeToTimestamp()) == -1) {
            AlertDialogFragment.newInstance(
                getString(R.string.ok),
                null,
                getString(R.string.expiredCourseClick),
                getString(R.string.warning)
            ).show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        } else {
            Intent intent = new Intent(this, CourseDetailActivity.class);
            // The detail screen receives the course id under the "courseDetailID" extra key.
            intent.putExtra("courseDetailID", modelFromCursor.getCourseId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearAllDataButton:
                AlertDialogFragment.newInstance(
                    this.getString(R.string.ok),
                    this.getString(R.string.cancel),
                    this.getString(R.string.alertWarningDeleteDownloadedCourse),
                    this.getString(R.string.warning),
                    new FragmentDialogOnClickListener() {
                        @Override
                        public void onClick(DialogFragment dialog, int which) {
                            // Only the positive button wipes data; any other button just closes
                            // the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                OfflineContentHelper.clearAllCourseOfflineData(getApplicationContext());
                                Cursor allCoursesCursor = CourseInfoTable.getAllCoursesCursor(getApplicationContext());
                                // The table is queried again after the wipe, and changeCursor
                                // closes the adapter's old cursor; setTotals then recounts.
                                adapter.changeCursor(allCoursesCursor);
                                adapter.notifyDataSetChanged();
                                setTotals();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }
                ).show(this.getSupportFragmentManager(), AlertDialogFragment.TAG);
                break;
            case R.id.synchronizeButton:
                // Without a connection nothing is enqueued and a toast is shown. With one, the
                // loading layout stays until onSyncCompleted hides it.
                if (NetworkUtil.isConnected(this)) {
                    showLoadingLayout();
                    Intent syncIntent = new Intent(getApplicationContext(), SynchronizeCourseService.class);
                    SynchronizeCourseService.enqueueWork(getApplicationContext(), syncIntent);
                } else {
                    Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Formats the current instant as UTC wall-clock text and parses it back with
     * Timestamp.valueOf, which reads text in the default time zone. The result therefore carries
     * the UTC date and time fields, so stored expiry strings are compared as UTC times. For
     * example, at 12:00 in a UTC+3 zone, the returned Timestamp reads 09:00.
     */
    public static Timestamp convertNowTimeToTimestamp() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Timestamp.valueOf(dateFormat.format(date.getTime()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made elsewhere, such as courses downloaded
        // or synchronized while this screen was hidden.
        setupAdapter();
        refreshSyncButtonStatus();
        setBroadcastReceiver("synchronizeCompleted", onSyncCompleted);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onSyncCompleted != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onSyncCompleted);
        }
    }
}
