/*
 * Shows one piece of course content chosen at creation: a description text, a list of documents or
 * a list of videos. Each static factory stores the content type and its payload in the arguments
 * bundle, plus the course id for the list types. onViewCreated reads the type back and shows
 * either the description view or the list view. The list types get an adapter built with the
 * course id and show a not-found message when the list is empty.
 */
package com.telnedex.flyco.course.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.CourseDocumentModel;
import com.telnedex.flyco.model.CourseVideoModel;

import java.util.ArrayList;

public class CourseContentFragment extends BaseFragment {

    private static final String COURSE_DESCRIPTION = "courseDescription";
    private static final String COURSE_DOCUMENTS = "courseDocuments";
    public static String TAG = CourseContentFragment.class.getSimpleName();

    private static final String CONTENT_TYPE = "contentType";
    private String courseDescription;
    ListView courseDocumentsListView;
    /**
     * Holds the same string as COURSE_DOCUMENTS; each factory stores only one list per bundle, so
     * the two never meet in one instance.
     */
    private static final String COURSE_VIDEOS = "courseDocuments";
    private static final String COURSE_ID = "courseId";


    /**
     * Stored as a Serializable argument so the type survives fragment recreation along with its
     * payload.
     */
    public enum CourseContentFragmentType {
        DESCRIPTON,
        DOCUMENT_LIST,
        VIDEO_LIST
    }

    public static CourseContentFragment newInstanceForDescription(String courseDescription) {
        CourseContentFragment courseContentFragment = new CourseContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(CONTENT_TYPE, CourseContentFragmentType.DESCRIPTON);
        args.putString(COURSE_DESCRIPTION, courseDescription);
        courseContentFragment.setArguments(args);
        return courseContentFragment;
    }

    /**
     * The id is handed to DocumentListAdapter when the view is built; the document models must be
     * Parcelable to go into the bundle.
     */
    public static CourseContentFragment newInstanceForDocumentList(ArrayList<CourseDocumentModel> docList, int id) {
        CourseContentFragment courseContentFragment = new CourseContentFragment();
        Bundle args = new Bundle();
        args.putInt(COURSE_ID, id);
        args.putSerializable(CONTENT_TYPE, CourseContentFragmentType.DOCUMENT_LIST);
        args.putParcelableArrayList(COURSE_DOCUMENTS, docList);
        courseContentFragment.setArguments(args);
        return courseContentFragment;
    }

    /**
     * Mirrors the document factory, with the id handed to VideoListAdapter instead.
     */
    public static CourseContentFragment newInstanceForVideoList(ArrayList<CourseVideoModel> videoList, int id) {
        CourseContentFragment courseContentFragment = new CourseContentFragment();
        Bundle args = new Bundle();
        args.putInt(COURSE_ID, id);
        args.putSerializable(CONTENT_TYPE, CourseContentFragmentType.VIDEO_LIST);
        args.putParcelableArrayList(COURSE_VIDEOS, videoList);
        courseContentFragment.setArguments(args);
        return courseContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass view is discarded; this layout is the one returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_course_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView noContentTextView = view.findViewById(R.id.noContentTextView);
        TextView courseDescriptionTextView = view.findViewById(R.id.courseDescription);
        courseDocumentsListView = view.findViewById(R.id.courseDocumentsListView);

        // Without arguments or a type, no branch runs and the views keep their layout visibility.
        if (getArguments() != null) {
            CourseContentFragmentType courseContentFragmentType = (CourseContentFragmentType) getArguments().getSerializable(CONTENT_TYPE);
            if (courseContentFragmentType != null) {
                switch (courseContentFragmentType) {
                    // Only the description view is shown; a null description leaves the text
                    // empty.
                    case DESCRIPTON:
                        courseDocumentsListView.setVisibility(View.GONE);
                        courseDescriptionTextView.setVisibility(View.VISIBLE);
                        courseDescription = getArguments().getString(COURSE_DESCRIPTION);
                        courseDescriptionTextView.setText(courseDescription);
                        break;

                    case DOCUMENT_LIST:
                        courseDescriptionTextView.setVisibility(View.GONE);
                        courseDocumentsListView.setVisibility(View.VISIBLE);
                        // May be null if the key is absent; the adapter still receives it through
                        // setData.
                        ArrayList<CourseDocumentModel>  data = getArguments().getParcelableArrayList(COURSE_DOCUMENTS);
                        int documentCourseId = getArguments().getInt(COURSE_ID);
                        DocumentListAdapter documentListAdapter = new DocumentListAdapter(getContext(), R.layout.component_dialog_list_item, documentCourseId);
                        documentListAdapter.setData(data);
                        courseDocumentsListView.setAdapter(documentListAdapter);

                        // With a null list the no-content view keeps its layout state. With zero
                        // items it shows the not-found message, and with one or more it is hidden.
                        if (data != null) {
                            if (data.size() == 0) {
                                noContentTextView.setText(getResources().getText(R.string.course_documents_not_found));
                                noContentTextView.setVisibility(View.VISIBLE);
                            } else {
                                noContentTextView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case VIDEO_LIST:
                        courseDescriptionTextView.setVisibility(View.GONE);
                        courseDocumentsListView.setVisibility(View.VISIBLE);
                        // Read from the shared key string, where the video factory stored this
                        // list.
                        ArrayList<CourseVideoModel> videoModels = getArguments().getParcelableArrayList(COURSE_VIDEOS);
                        int videoCourseId = getArguments().getInt(COURSE_ID);
                        VideoListAdapter videoListAdapter = new VideoListAdapter(getContext(), R.layout.component_dialog_list_item, videoCourseId);
                        videoListAdapter.setData(videoModels);
                        courseDocumentsListView.setAdapter(videoListAdapter);

                        // Same empty check as for documents; for example, an empty video list
                        // shows the video not-found text.
                        if (videoModels != null) {
                            if (videoModels.size() == 0) {
                                noContentTextView.setText(getResources().getText(R.string.course_video_not_found));
                                noContentTextView.setVisibility(View.VISIBLE);
                            } else {
                                noContentTextView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * This and the following lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
