/*
 * Shows the sub-categories under one parent category and lets the user drill down into a
 * category's forum list. Once the view exists, it builds a ForumCategoryAdapter, sets the toolbar
 * title with an empty menu, and fetches FORUM_CATEGORY_LIST for the parent id, repeating the fetch
 * on every resume. Gson turns the answer into ForumCategoryModel items for the adapter, and an
 * empty-text message covers the case where none come back. Tapping a row swaps this fragment in
 * containerView for a ForumListFragment for that category, pushed onto the back stack so Back
 * returns here.
 */
package com.telnedex.flyco.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.ForumCategoryModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ForumSubCategoryFragment extends BaseFragment {
    public static String TAG = ForumSubCategoryFragment.class.getSimpleName();
    /**
     * These keys differ from ForumListFragment's, and each class reads only the arguments written
     * by its own newInstance.
     */
    private static String PARENT_CATEGORY_ID = "parentCategoryId";
    private static String PARENT_CATEGORY_TITLE = "parentCategoryTitle";

    private ArrayList<ForumCategoryModel> subCategoryModel;
    ForumCategoryAdapter subCategoryAdapter;
    /**
     * Kept from onCreateView so the fetch callback can reach the empty-text view. It is the same
     * view that onViewCreated receives.
     */
    View view;
    public static ForumSubCategoryFragment newInstance(String categoryId, String title) {
        ForumSubCategoryFragment fragment = new ForumSubCategoryFragment();
        Bundle args = new Bundle();

        args.putString(PARENT_CATEGORY_ID, categoryId);
        args.putString(PARENT_CATEGORY_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }


    public ForumSubCategoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forum_list_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ForumCategoryAdapter listAdapter = new ForumCategoryAdapter(getActivity(), android.R.layout.simple_list_item_1);

        ListView forumListView = view.findViewById(R.id.forumListView);
        forumListView.setAdapter(listAdapter);
        forumListView.setOnItemClickListener(subCategoryClickListener);

        subCategoryAdapter = listAdapter;

        String title = getArguments().getString(PARENT_CATEGORY_TITLE);
        BaseMenuActivity baseMenuActivity = (BaseMenuActivity) getActivity();
        baseMenuActivity.setToolbarTitle(title);
        // Clearing the shared toolbar menu without inflating a new one leaves no add action on
        // this screen.
        baseMenuActivity.getToolbar().getMenu().clear();

        getForumList();
    }

    private AdapterView.OnItemClickListener subCategoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // subCategoryAdapter is assigned in onViewCreated, before any row can be tapped.
            ForumCategoryModel item = subCategoryAdapter.getItem(position);

            ForumListFragment forumListFragment = ForumListFragment.newInstance(item.getForumCategoryId(), item.getTitle());
            // replace destroys this fragment's view. Going back recreates it, which runs
            // onViewCreated and onResume again and so fetches the categories again.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.containerView, forumListFragment, ForumListFragment.TAG);
            // Names the back stack entry after this fragment's tag. Pressing Back undoes the
            // replace.
            transaction.addToBackStack(ForumSubCategoryFragment.TAG);
            transaction.commit();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated has set up the adapter, so the fetch repeats here and
        // refreshes the categories whenever the screen returns.
        getForumList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getForumList() {
        String parentCategoryId = getArguments().getString(PARENT_CATEGORY_ID);

        MobiRequestParams requestParams = new MobiRequestParams();

        // The service reads the parent id under the parent_category_id parameter.
        requestParams.put("parent_category_id", parentCategoryId);
        MobiREST.get(getActivity(),
                MobiServices.FORUM_CATEGORY_LIST,
                requestParams, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement jsonElement) {

                Gson gson = new Gson();
                // The anonymous subclass keeps the generic element type, so Gson builds
                // ForumCategoryModel objects.
                Type listType = new TypeToken<List<ForumCategoryModel>>(){}.getType();

                subCategoryModel = gson.fromJson(jsonElement, listType);

                // The adapter is updated before the attachment check, so only the empty-text
                // handling below is skipped after detaching.
                subCategoryAdapter.setData(subCategoryModel);
                // The screen may have been left and the fragment detached before the answer came.
                if (getContext() == null) {
                    return;
                }
                TextView emptyText = view.findViewById(R.id.forumEmptyText);

                if (subCategoryModel.isEmpty()) {
                    // getString needs an attached fragment, which is why the context check must
                    // come first. An empty JSON array shows the forum_topic_empty text, and any
                    // categories returned hide it.
                    emptyText.setText(getString(R.string.forum_topic_empty));
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }
}
