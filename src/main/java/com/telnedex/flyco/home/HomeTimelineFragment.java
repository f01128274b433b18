/*
 * Fetches timeline entries from a service and shows them as rows under a bold header inside a
 * vertical layout. The factory used sets the content type in the arguments. The course variant
 * also stores a course id and queries the activity-list endpoint filtered by that id. The general
 * variant queries the timeline endpoint, and each of its rows opens the course detail screen.
 * onViewCreated reads the arguments and starts the request, and the success callback parses the
 * JSON array into timeLineList and calls updateView. updateView builds the rows, or removes the
 * fragment when the view or the list is missing.
 */
package com.telnedex.flyco.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.model.TimelineItemModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class HomeTimelineFragment extends BaseFragment {

    /**
     * Decides both which endpoint is queried and whether rows are clickable; it is passed through
     * the arguments bundle as a Serializable.
     */
    public enum TimeLineContentType {
        COURSE,
        GENERAL
    }

    public static final String TAG = HomeTimelineFragment.class.getSimpleName();
    public static final String COURSE_ID = "courseId";
    public static final String CONTENT_TYPE = "contentType";

    /**
     * Replaced wholesale by each successful response and null until the first one arrives, which
     * updateView treats as a reason to remove the fragment.
     */
    private ArrayList<TimelineItemModel> timeLineList;
    /**
     * Read from the arguments only for COURSE; it stays 0 for GENERAL, where it is never used.
     */
    private int courseId;
    private TimeLineContentType timeLineContentType;

    /**
     * Course-scoped timeline; for example, id 42 later becomes "&course_id=42" appended to the
     * activity-list URL.
     */
    public static HomeTimelineFragment newInstance(int courseId) {
        HomeTimelineFragment homeTimelineFragment = new HomeTimelineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(COURSE_ID, courseId);
        bundle.putSerializable(CONTENT_TYPE, TimeLineContentType.COURSE);
        homeTimelineFragment.setArguments(bundle);
        return homeTimelineFragment;
    }

    /**
     * No course id is stored, so getTimeline uses the general timeline endpoint.
     */
    public static HomeTimelineFragment newInstance() {
        HomeTimelineFragment homeTimelineFragment = new HomeTimelineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENT_TYPE, TimeLineContentType.GENERAL);
        homeTimelineFragment.setArguments(bundle);
        return homeTimelineFragment;
    }

    /**
     * The framework needs an empty public constructor to recreate the fragment, so all state has
     * to come from the arguments bundle that newInstance sets.
     */
    public HomeTimelineFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops entries left over from an earlier view of this same instance; the field is
        // reassigned anyway when the new response arrives.
        if (timeLineList != null && timeLineList.size() != 0) {
            timeLineList.clear();
        }
        // getArguments() must be non-null and hold a content type, so the fragment has to be
        // created through a newInstance factory; switching on a null enum throws
        // NullPointerException.
        timeLineContentType = (TimeLineContentType) getArguments().getSerializable(CONTENT_TYPE);
        switch (timeLineContentType) {
            case COURSE:
                courseId = getArguments().getInt(COURSE_ID);
                break;
            case GENERAL:
                break;
        }

        // Every creation of the view sends a fresh request, so the rows are always rebuilt from
        // the server.
        getTimeline();
    }

    private void getTimeline() {
        // Default value only; both enum branches below overwrite it.
        HttpUrl httpUrl = HttpUrl.parse(MobiServices.TIMELINE);
        switch (timeLineContentType) {
            case GENERAL:
                httpUrl = HttpUrl.parse(MobiServices.TIMELINE);
                break;
            case COURSE:
                // Only "&" is added before course_id, so this relies on the endpoint constant
                // already carrying a query string.
                httpUrl = HttpUrl.parse(MobiServices.SERVICE_ACTIVITY_LIST + "&course_id=" + courseId);
                break;
        }

        Request request = new Request.Builder()
                .url(httpUrl)
                .build();

        // Only onSuccess is overridden; the response arrives asynchronously, possibly after the
        // view is gone, which updateView checks for.
        new MobiServiceRequest(getActivity(), request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                // The TypeToken keeps the generic element type so Gson builds TimelineItemModel
                // objects rather than maps; a null or JSON-null data element yields a null list.
                timeLineList = new Gson().fromJson(data, new TypeToken<List<TimelineItemModel>>() {
                }.getType());
                updateView();
            }
        });
    }

    private void updateView() {
        // If the screen has no view any more, or the payload did not produce a list, the fragment
        // removes itself instead of showing an empty timeline; commitAllowingStateLoss avoids an
        // exception when this runs after the activity has saved its state.
        if (getView() == null || timeLineList == null) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(HomeTimelineFragment.this)
                        .commitAllowingStateLoss();
            }
            return;
        }
        // Rows are appended, not replaced, so this relies on the layout being freshly inflated for
        // each view creation.
        final LinearLayout timeLineLayout = getView().findViewById(R.id.timelineLayout);

        //create header view
        timeLineLayout.addView(createHeaderView());

        for (final TimelineItemModel item : timeLineList) {
            // Passing the parent with attachToRoot false gives the row correct layout params
            // without adding it yet; it is added at the end of the loop body.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.component_timeline_row, timeLineLayout, false);

            TextView timelineTitle = view.findViewById(R.id.timelineTitle);
            TextView timelineComment = view.findViewById(R.id.timelineComment);
            TextView timelineDate = view.findViewById(R.id.timelineDate);
            TextView timelineTime = view.findViewById(R.id.timelineTime);
            TextView timelineTag = view.findViewById(R.id.timelineTag);
            RelativeLayout timelineContainer = view.findViewById(R.id.timelineContainer);

            // Only general timelines link to course details; rows inside a course timeline have no
            // click handler.
            if (timeLineContentType == TimeLineContentType.GENERAL) {
                timelineContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open the appropriate details
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        // The course id is boxed as an Integer under the key courseDetailID, which
                        // is the key CourseDetailActivity has to read.
                        intent.putExtra("courseDetailID", Integer.valueOf(item.getCourseId()));
                        startActivity(intent);
                    }
                });
            }

            timelineTitle.setText(item.getTitle());
            timelineComment.setText(item.getComment());
            timelineDate.setText(item.getDate());
            timelineTime.setText(item.getTime());
            // The tag tint comes from the item's colour object, so every item needs a non-null
            // getColorRGB().
            timelineTag.setBackgroundTintList(ColorStateList.valueOf(item.getColorRGB().getColor()));
            timelineTag.setText(item.getTagName());
            timeLineLayout.addView(view);
        }
    }

    /**
     * The header is built in code rather than inflated; getDimension already returns pixels, so
     * COMPLEX_UNIT_PX keeps the size from being scaled a second time.
     */
    private View createHeaderView() {
        TextView headerTextView = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_half_margin);
        headerTextView.setPadding(padding, padding, padding, padding);
        headerTextView.setTypeface(null, Typeface.BOLD);
        headerTextView.setText(getResources().getString(R.string.latest_activity));
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_small));
        return headerTextView;
    }
}
