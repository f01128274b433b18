/*
 * Shows a list of content items, each row with a title and an assigned-date line, and opens the
 * item that is clicked. A document opens in PdfViewActivity with its URL as "pdfUrl", and a video
 * opens in WebViewActivity with its URL as "webViewUrl". Before opening an item not yet read or
 * watched, it sends a request that marks it so, and the reply is only logged. The branch that runs
 * depends on the concrete model class in the list, so the list must hold InformationDocumentModel
 * or InformationVideoModel instances.
 */
package com.telnedex.flyco.videosAndDocs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.PdfViewActivity;
import com.telnedex.flyco.common.WebViewActivity;
import com.telnedex.flyco.model.InformationContentModel;
import com.telnedex.flyco.model.InformationDocumentModel;
import com.telnedex.flyco.model.InformationVideoModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.List;

public class DocsAndVideosAdapter extends RecyclerView.Adapter<DocsAndVideosAdapter.DocsAndVideosViewHolder> {
    /**
     * The caller's list itself; getValues hands back this same reference.
     */
    private List<InformationContentModel> docsAndVideosList;
    /**
     * Used to inflate rows, format strings, start activities and build the mark requests.
     */
    Context context;

    public DocsAndVideosAdapter(List<InformationContentModel> values, Context context) {
        docsAndVideosList = values;
        this.context = context;
    }

    @Override
    public DocsAndVideosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.docs_and_videos_list_item, parent, false);
        return new DocsAndVideosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocsAndVideosViewHolder holder, final int position) {
        final InformationContentModel docsAndVideos = docsAndVideosList.get(position);
        holder.docsAndVideosTitleText.setText(docsAndVideos.getTitle());
        // The date is passed as the format argument of the assigned_date string resource.
        holder.docsAndVideosDataAssaigned.setText(context.getString(R.string.assigned_date, docsAndVideos.getDateAssigned()));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The cast is the type test. A video model fails it with ClassCastException,
                    // which the catch below turns into the video branch.
                    final InformationDocumentModel content = (InformationDocumentModel) docsAndVideosList.get(position);
                    if (content.getContentType() == InformationContentType.DOCUMENT) {
                        String pdfUrl = content.getContentUrl();
                        boolean isReaded = content.getIsRead();
                        String id = content.getUserDocumentId();
                        Intent intent = new Intent(context, PdfViewActivity.class);
                        intent.putExtra("pdfUrl", pdfUrl);

                        // The mark request is made only for a document not yet read.
                        if (!isReaded) {
                            documentRead(id);
                        }

                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Not a document, so the item is handled as a video
                    final InformationVideoModel videoModel = (InformationVideoModel) docsAndVideosList.get(position);
                    // Even past the cast, the content type must be VIDEO before anything opens;
                    // otherwise the click does nothing.
                    if (videoModel.getContentType() == InformationContentType.VIDEO) {
                        String id = videoModel.getUserVideoId();

                        if (!videoModel.getIsWatched()) {
                            videoWatch(id);
                        }

                        Intent intent = new Intent(context, WebViewActivity.class);
                        String videoUrl = videoModel.getVideoUrl();
                        intent.putExtra("webViewUrl", videoUrl);
                        context.startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return docsAndVideosList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding only has to set text.
     */
    public class DocsAndVideosViewHolder extends RecyclerView.ViewHolder {
        public TextView docsAndVideosTitleText;
        public TextView docsAndVideosDataAssaigned;

        public DocsAndVideosViewHolder(View itemView) {
            super(itemView);
            docsAndVideosTitleText = (TextView) itemView.findViewById(R.id.docsAndVideosTitleText);
            docsAndVideosDataAssaigned = (TextView) itemView.findViewById(R.id.docsAndVidesTitleDateAssignedText);
        }
    }

    /**
     * Returns the backing list. Changes to it show on screen only after a notify call on this
     * adapter.
     */
    public List<InformationContentModel> getValues() {
        return docsAndVideosList;
    }

    private void documentRead(final String id) {
        // The id goes in as the document_id parameter, appended with '&' to the service constant.
        // The success callback only logs.
        HttpUrl url = HttpUrl.parse(MobiServices.INFORMATION_SET_READ_DOCUMENT + "&document_id=" + id);
        Request request = new Request.Builder()
                .url(url)
                .build();
        new MobiServiceRequest(context, request,new MobiAutoLoginListener(){
            @Override
            public void onSuccess(String message, JsonElement data) {
                MobiLog.i("data", "read");
            }
        });
    }

    private void videoWatch(final String id) {
        // Works like documentRead, using the video_id parameter and the watched-video service
        // constant.
        HttpUrl url = HttpUrl.parse(MobiServices.INFORMATION_VIDEO_SET_WATCHED + "&video_id=" + id);
        Request request = new Request.Builder()
                .url(url)
                .build();
        new MobiServiceRequest(context, request,new MobiAutoLoginListener(){
            @Override
            public void onSuccess(String message, JsonElement jsonElement) {
                MobiLog.i("data", "watched");
            }
        });
    }
}
