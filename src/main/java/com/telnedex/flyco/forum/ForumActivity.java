/*
 * Hosts the forum category list. On first creation it fetches the categories from the server and
 * stores the parsed list in the static `ForumCategoryFragment.categoryModel`. It then adds a new
 * `ForumCategoryFragment` to the container view, and that fragment reads the static list when its
 * view is built. The fragment is added under `HomeUserFragment.TAG`. `onCreate` checks that same
 * tag to avoid fetching and adding the fragment a second time.
 */
package com.telnedex.flyco.forum;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.home.HomeUserFragment;
import com.telnedex.flyco.model.ForumCategoryModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.List;

public class ForumActivity extends BaseMenuActivity {

    ForumCategoryFragment fragment = null;
    FragmentTransaction ft;
    FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_container);
        setToolbarTitle(getString(R.string.forum));
        container = (FrameLayout) findViewById(R.id.containerView);

        // Only when no list was restored: on recreation the fragment manager restores the fragment
        // added earlier, so the list is not fetched and added again.
        if (getSupportFragmentManager().findFragmentByTag(HomeUserFragment.TAG) == null) {
            getCategoryList();
        }
    }

    protected void getCategoryList() {
        // Builds a plain GET request for the category list, with no query parameters.
        HttpUrl url = HttpUrl.parse(MobiServices.FORUM_CATEGORY_LIST);
        Request request = new Request.Builder().url(url).build();
        new MobiServiceRequest(this, request, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement jsonResponse) {
                // Must be set before the fragment is added, because the fragment reads this static
                // field in `onViewCreated` to fill its list.
                ForumCategoryFragment.categoryModel =
                        new Gson().fromJson(jsonResponse, new
                                TypeToken<List<ForumCategoryModel>>() {}.getType());
                fragment = new ForumCategoryFragment();
                // Clears any views left in the container before the fragment is placed into it.
                container.removeAllViews();
                ft = getSupportFragmentManager().beginTransaction();
                // The tag must match the one looked up in `onCreate`, or a restored fragment would
                // not be found and a second one would be added.
                ft.add(R.id.containerView, fragment, HomeUserFragment.TAG);
                // The response can arrive after the activity has saved its state. In that case a
                // plain `commit` throws `IllegalStateException`, while this call goes ahead
                // without recording the change.
                ft.commitAllowingStateLoss();
            }
        });
    }
}
