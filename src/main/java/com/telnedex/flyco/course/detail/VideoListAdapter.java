/*
 * Lists a course's videos by title. A tap plays the video from local storage when it has been
 * downloaded, otherwise opens its URL in WebViewActivity when online, or shows a toast when
 * offline. The adapter keeps its own list rather than the base ArrayAdapter's storage, and setData
 * replaces that list and redraws at once. The course id given at construction selects the offline
 * media folder.
 */
package com.telnedex.flyco.course.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.WebViewActivity;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.model.CourseVideoModel;
import com.telnedex.flyco.player.VideoPlayerActivity;
import com.telnedex.flyco.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<CourseVideoModel> {

    /**
     * Empty until setData is called, so the count starts at 0.
     */
    private ArrayList<CourseVideoModel> videoList = new ArrayList<>();
    private Context context;
    private int courseId;


    public VideoListAdapter(Context context, int resource, int courseId) {
        super(context, resource);
        this.context = context;
        this.courseId = courseId;
        this.setNotifyOnChange(true);
    }

    @Override
    public CourseVideoModel getItem(int position) {
        return videoList.get(position);
    }


    @Override
    public int getCount() {
        // If setData is given null, the list shows no rows.
        if (videoList == null) {
            return 0;
        } else {
            return videoList.size();
        }
    }

    public void setData(ArrayList<CourseVideoModel> videoList) {
        this.videoList = videoList;
        // Stores the list by reference and asks attached views to redraw right away.
        this.notifyDataSetChanged();
    }

    public ArrayList<CourseVideoModel> getData() {
        return videoList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row carries its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.component_dialog_list_item, null);

            TextView videoTitle = convertView.findViewById(R.id.itemLabel);
            viewHolder = new ViewHolder();
            viewHolder.videoTitle = videoTitle;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CourseVideoModel video = videoList.get(position);
        viewHolder.videoTitle.setText(video.getVideoTitle());
        // The listener is set on each bind, replacing the one for the row's previous item, so a
        // recycled row always opens its current video.
        viewHolder.videoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFolder = OfflineContentHelper.getCourseMediaVideoDir(context, courseId);
                // For video id 12 and media folder F the path is F/12.mp4; only an .mp4 file with
                // exactly that name counts as downloaded.
                File courseVideoFile = new File(videoFolder.getPath() + File.separator + video.getCourseVideoId() + ".mp4");
                // A local file wins even when the device is online, so a downloaded video plays
                // without the network.
                if (courseVideoFile.exists()) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class)
                            .putExtra("videoUrl", courseVideoFile.getPath());
                    context.startActivity(intent);
                } else {
                    // Connectivity is checked only when no local file exists.
                    if (NetworkUtil.isConnected(context)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webViewUrl", video.getVideoUrl());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.need_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView videoTitle;
    }
}
