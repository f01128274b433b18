/*
 * Shows the forums in one category, identified by the category id and title given to newInstance.
 * Once the view exists, it builds the adapter, sets the host activity's toolbar title and add
 * menu, and asks the FORUM_LIST service for that category's forums. It repeats the request each
 * time the fragment resumes. Gson parses the JSON answer into ForumListModel items, which go to
 * the adapter, and an empty-text view appears when none come back. Tapping a row opens
 * ForumDetailActivity. The add menu item opens ForumCreateContentActivity for the same category.
 */
package com.telnedex.flyco.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.ForumListModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ForumListFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    public static String TAG = ForumListFragment.class.getSimpleName();
    /**
     * Argument keys: setupToolbarMenu reads the title, while the fetch and the add action read the
     * id.
     */
    private static String PARENT_CATEGORY_ID = "forumCategoryId";
    private static String PARENT_CATEGORY_TITLE = "forumCategoryTitle";

    /**
     * Assigned in onViewCreated. The click listener and the fetch callback rely on it being set
     * there.
     */
    ForumListAdapter listAdapter;
    private ArrayList<ForumListModel> listModel;
    /**
     * The framework keeps the arguments Bundle when the fragment is recreated, so later
     * getArguments calls still return both values.
     */
    public static ForumListFragment newInstance(String categoryId, String title) {
        ForumListFragment fragment = new ForumListFragment();
        Bundle args = new Bundle();

        args.putString(PARENT_CATEGORY_ID, categoryId);
        args.putString(PARENT_CATEGORY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }
    public ForumListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_forum_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The resource id passed here is not used for rows, because getView inflates its own
        // layout.
        ForumListAdapter listAdapter = new ForumListAdapter(getActivity(), android.R.layout.simple_list_item_1);

        ListView forumListView = view.findViewById(R.id.forumListView);
        forumListView.setAdapter(listAdapter);
        forumListView.setOnItemClickListener(listClickListener);
        this.listAdapter = listAdapter;
        setupToolbarMenu();

        getForumDetail();

    }

    private void setupToolbarMenu () {
        String title = getArguments().getString(PARENT_CATEGORY_TITLE);
        // The fragment must be hosted by a BaseMenuActivity, or this cast throws
        // ClassCastException.
        BaseMenuActivity baseMenuActivity = (BaseMenuActivity) getActivity();
        baseMenuActivity.setToolbarTitle(title);
        // Clears items another screen left on the shared toolbar before inflating this screen's
        // menu.
        baseMenuActivity.getToolbar().getMenu().clear();
        baseMenuActivity.getToolbar().inflateMenu(R.menu.forum_item);
        baseMenuActivity.getToolbar().setOnMenuItemClickListener(this);
    }

    private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // No header views are added to the ListView, so position indexes the adapter's list
            // directly.
            ForumListModel item = listAdapter.getItem(position);
            Intent nextPage = new Intent(getActivity(), ForumDetailActivity.class);

            nextPage.putExtra(ForumDetailActivity.MOBILE_DETAIL_URL, item.getMobileDetailUrl());
            nextPage.putExtra(ForumDetailActivity.FORUM_ID, item.getForumId());
            startActivity(nextPage);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list each time the screen comes back to the front, such as after returning
        // from the detail or create screens. The check skips the fetch if no view, and so no
        // adapter, has been built.
        if (listAdapter != null) {
            getForumDetail();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.forum_add_icon) {
            Intent intent = new Intent(getActivity(), ForumCreateContentActivity.class);
            intent.putExtra("contentType", ForumContentType.FORUM);
            intent.putExtra(ForumCreateContentActivity.FORUM_CATEGORY_ID, getArguments().getString(PARENT_CATEGORY_ID));
            startActivity(intent);
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
    private void getForumDetail () {
        String parentCategoryId = getArguments().getString(PARENT_CATEGORY_ID);
        MobiRequestParams requestParams = new MobiRequestParams();

        // The service reads the category id under the forum_category_id parameter.
        requestParams.put("forum_category_id", parentCategoryId);
        MobiREST.get(getActivity(),
                MobiServices.FORUM_LIST,
                requestParams, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement jsonElement) {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<ForumListModel> type, so
                // Gson builds model objects rather than untyped maps.
                Type listType = new TypeToken<List<ForumListModel>>(){}.getType();

                listModel = gson.fromJson(jsonElement, listType);

                ForumListFragment.this.listAdapter.setData(listModel);
                // The view is gone when the user left before the answer came.
                if (getView() == null) {
                    return;
                }
                TextView emptyText = getView().findViewById(R.id.forumEmptyText);

                // An empty JSON array gives an empty list and shows the forum_reply_empty message.
                // Any forums returned hide the message.
                if (listModel.isEmpty()) {
                    emptyText.setText(R.string.forum_reply_empty);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }
}
