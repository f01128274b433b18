package com.telnedex.flyco.videosAndDocs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.model.InformationContentModel;

import java.util.List;

/**
 * Shows the list in informationModels, with a message in place of the list when it is empty.
 */
public class DocsAndVideosFragment extends BaseFragment {

    RecyclerView docsAndVideosRecyclerView;
    TextView emptyMessage;
    /**
     * Shared by every instance. The list activities assign it before adding the fragment, since it
     * is read when the view is created. A fragment restored after the process was killed finds it
     * null and shows nothing until the activity's list replaces it.
     */
    static List<InformationContentModel> informationModels;
    public String TAG;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyMessage = (TextView) view.findViewById(R.id.emptyMessageTextView);
        docsAndVideosRecyclerView = (RecyclerView) view.findViewById(R.id.docsAndVideosRecycler);
        // Runs after both views are found, because it writes to each of them.
        if (informationModels != null) {
            inflateRecyclerList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_docs_and_videos_recyclerview, container, false);
    }


    private void inflateRecyclerList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        docsAndVideosRecyclerView.setLayoutManager(layoutManager);
        DocsAndVideosAdapter adapter = new DocsAndVideosAdapter(informationModels, getContext());
        docsAndVideosRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // An empty list shows the content_is_empty message instead of rows.
        if (informationModels.size() <= 0) {
            emptyMessage.setText(getString(R.string.content_is_empty));
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
        }
    }
}
