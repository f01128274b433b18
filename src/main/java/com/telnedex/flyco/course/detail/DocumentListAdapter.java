/*
 * Lists a course's documents by title and opens one when its title is tapped: a PDF already saved
 * in the course's media directory opens in PdfViewActivity; otherwise, when online, the document
 * URL is shown through the Google Docs viewer in WebViewActivity, and with no connection a toast
 * asks for internet. The adapter keeps its own list in place of ArrayAdapter's, and setData
 * replaces it.
 */
package com.telnedex.flyco.course.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.PdfViewActivity;
import com.telnedex.flyco.common.WebViewActivity;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.model.CourseDocumentModel;
import com.telnedex.flyco.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * getItem and getCount are overridden because the super constructor gets no list, so the base
 * class holds nothing.
 */
public class DocumentListAdapter extends ArrayAdapter<CourseDocumentModel> {
    /**
     * setData stores the given list itself, not a copy, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    private ArrayList<CourseDocumentModel> documentList = new ArrayList<>();
    private Context context;
    private int courseId;

    public DocumentListAdapter(Context context, @LayoutRes int layout, int courseId) {
        super(context, layout);
        this.context = context;
        this.courseId = courseId;
        // This affects only ArrayAdapter's own add and remove methods; setData notifies by itself.
        setNotifyOnChange(true);
    }

    @Nullable
    @Override
    public CourseDocumentModel getItem(int position) {
        return documentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list from setData counts as empty.
        return documentList == null ? 0 : documentList.size();
    }

    public void setData(ArrayList<CourseDocumentModel> newData) {
        documentList = newData;
        notifyDataSetChanged();
    }

    public ArrayList<CourseDocumentModel> getData() {
        return documentList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        final CourseDocumentModel document;

        if (convertView == null) {
            // A new row is inflated only when none is recycled, and its ViewHolder rides on the
            // tag so reuse skips findViewById.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_dialog_list_item, null);
            TextView titleTextView = convertView.findViewById(R.id.itemLabel);
            viewHolder = new ViewHolder();
            viewHolder.documentTitle = titleTextView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        document = documentList.get(position);
        viewHolder.documentTitle.setText(document.getDocumentTitle());

        // The listener is set on every bind so a recycled row opens its current document, not the
        // one it first showed.
        viewHolder.documentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDirectory = OfflineContentHelper.getCourseMediaDocumentDir(context, courseId);
                // Offline copies are named by document id, e.g. id 42 is looked up as
                // <dir>/42.pdf.
                File file = new File(storageDirectory.getPath() + File.separator + document.getCourseDocumentId() + ".pdf");

                if (file.exists()) {
                    Intent pdfViewIntent = new Intent(context, PdfViewActivity.class);
                    pdfViewIntent.putExtra("pdfUrl", file.getPath());
                    pdfViewIntent.putExtra("isOffline", true);
                    context.startActivity(pdfViewIntent);
                } else if (NetworkUtil.isConnected(context)) {
                    Intent webViewIntent = new Intent(context, WebViewActivity.class);
                    // Uri.encode escapes the document URL so its own ? and & characters stay
                    // inside the url parameter.
                    webViewIntent.putExtra("webViewUrl", "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(document.getDocumentUrl()));
                    context.startActivity(webViewIntent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.need_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView documentTitle;
    }
}
