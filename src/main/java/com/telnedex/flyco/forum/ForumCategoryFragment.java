package com.telnedex.flyco.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.ForumCategoryModel;

import java.util.List;

/**
 * Shows the forum categories in a `ListView` and opens the subcategory screen for a tapped
 * category. The data comes from the static `categoryModel`, which the hosting activity must fill
 * before the fragment's view is created. Once the view exists, the fragment builds the adapter,
 * shows an empty-state message if there is no data, and resets the activity's toolbar title and
 * menu. A tap replaces this fragment with a `ForumSubCategoryFragment` and puts the change on the
 * back stack.
 */
public class ForumCategoryFragment extends BaseFragment {
    /**
     * This static field is shared across instances. `ForumActivity` writes it before adding the
     * fragment, and it keeps its last value until it is written again.
     */
    public static List<ForumCategoryModel> categoryModel;
    public static String TAG = ForumCategoryFragment.class.getSimpleName();
    private ForumCategoryAdapter categoryAdapter;

    ListView categoryList;

    public static ForumCategoryFragment newInstance() {
        return new ForumCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoryList = (ListView) view.findViewById(R.id.forumListView);

        // Called here rather than in `onCreateView` because it uses `getView()` to find the
        // empty-state text, and the view is in place by this point.
        inflateListView();

        // Assumes the host extends `BaseMenuActivity`; any other host fails this cast. Clearing
        // the menu removes toolbar items left by an earlier screen.
        BaseMenuActivity menuActivity = (BaseMenuActivity) getActivity();
        menuActivity.setToolbarTitle(getString(R.string.forum));
        menuActivity.getToolbar().getMenu().clear();
    }

    private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ForumCategoryModel categoryModel = categoryAdapter.getItem(position);
            // Passes the category's id and title to the subcategory fragment. The model comes from
            // the adapter's own list.
            ForumSubCategoryFragment fragment = ForumSubCategoryFragment.newInstance(categoryModel.getForumCategoryId(), categoryModel.getTitle());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.containerView, fragment, ForumSubCategoryFragment.TAG);
            // Recording the replace under this fragment's tag means the back button brings the
            // category list back.
            ft.addToBackStack(ForumCategoryFragment.TAG);
            ft.commit();
        }
    };

    private void inflateListView() {
        // The layout resource goes only to the superclass. The adapter's `getView` always inflates
        // its own category item layout.
        categoryAdapter = new ForumCategoryAdapter(getActivity(), android.R.layout.simple_list_item_1);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(categoryClickListener);
        categoryAdapter.setData(categoryModel);
        categoryAdapter.notifyDataSetChanged();

        TextView emptyText = (TextView) getView().findViewById(R.id.forumEmptyText);
        // A null list and an empty list both show the empty-category message. Otherwise the
        // message is hidden.
        if (categoryModel == null || categoryModel.isEmpty()) {
            emptyText.setText(getString(R.string.forum_category_empty));
            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setVisibility(View.GONE);
        }
    }
}
