/*
 * Binds each stored course row from CourseInfoTable to a list row that shows its name, offline
 * licence expiry, sync state, an expired badge and its video size on disk. newView inflates a row
 * only when a new one is needed, and bindView fills both new and recycled rows.
 */
package com.telnedex.flyco.course.offline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.util.FileUtil;

public class OfflineCoursesAdapter extends CursorAdapter {

    public OfflineCoursesAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.offline_course_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView licenceExpiry = view.findViewById(R.id.licenceExpiry);
        TextView courseName = view.findViewById(R.id.courseName);
        TextView synchedText = view.findViewById(R.id.synchedText);
        TextView sizeText = view.findViewById(R.id.sizeText);
        TextView expiredText = view.findViewById(R.id.expiredText);

        CourseDBModel modelFromCursor = CourseInfoTable.getCourseModelFromCursor(cursor, context);

        licenceExpiry.setText(modelFromCursor.getExpireDateOffline());
        courseName.setText(modelFromCursor.getCourseName());

        context.getResources();

        // Synchronized rows get a green "synched" label and all others a red "not synched" label.
        // Both are set on every bind so a recycled row does not keep its previous state.
        if (modelFromCursor.getIsSynchronized()) {
            synchedText.setText(context.getString(R.string.synched));
            synchedText.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.app_green)));
        } else {
            synchedText.setText(context.getString(R.string.not_synched));
            synchedText.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.app_red)));
        }

        // The badge appears only when the expired flag is true. False and null both hide it, which
        // matters because a recycled row may still be showing it.
        if (modelFromCursor.getExpired() != null) {
            if (modelFromCursor.getExpired()) {
                expiredText.setVisibility(View.VISIBLE);
                expiredText.setText(context.getText(R.string.course_status_expired));
                expiredText.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.app_gray)));
            } else {
                expiredText.setVisibility(View.GONE);
            }
        } else {
            expiredText.setVisibility(View.GONE);
        }

        // The size is measured from the course's video directory on each bind, so it follows the
        // files on disk rather than a stored value.
        String size = FileUtil.getReadableFileSize(OfflineContentHelper.getCourseVideoDir(context, modelFromCursor.getCourseId()));
        sizeText.setText(size);

    }
}
