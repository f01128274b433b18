/*
 * Loads the user's videos from the video service and shows them in a DocsAndVideosFragment in the
 * container. The success callback parses the reply with Gson into InformationVideoModel objects,
 * logs the raw JSON and stores the list in the fragment's static field. It then commits a new
 * fragment, which reads that field when its view is created, so the assignment must come first.
 */
package com.telnedex.flyco.videosAndDocs;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.home.HomeUserFragment;
import com.telnedex.flyco.model.InformationContentModel;
import com.telnedex.flyco.model.InformationVideoModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.List;

public class VideoListActivity extends BaseMenuActivity {

    FrameLayout container;
    DocsAndVideosFragment fragment;
    FragmentTransaction ft;

    public VideoListActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_container);
        setToolbarTitle(getString(R.string.videos));

        container = (FrameLayout) findViewById(R.id.containerView);

        getInformationList();

    }

    protected void getInformationList() {
        HttpUrl url = HttpUrl.parse(MobiServices.INFORMATION_VIDEO);

        Request request = new Request.Builder()
                .url(url)
                .build();

        new MobiServiceRequest(this, request,new MobiAutoLoginListener(){
            @Override
            public void onSuccess(String message,JsonElement jsonElement) {

                // Video model instances fail the adapter's document cast, so each click takes the
                // video branch.
                Type informationType = new TypeToken<List<InformationVideoModel>>() {
                }.getType();
                Gson gson = new Gson();
                List<InformationContentModel> inform = gson.fromJson(jsonElement, informationType);
                Log.i(BaseMenuActivity.TAG, "onSuccess: " + jsonElement.toString());
                // This must be set before the fragment below is committed, because the fragment
                // reads it in onViewCreated.
                DocsAndVideosFragment.informationModels = inform;

                container.removeAllViews();

                fragment = new DocsAndVideosFragment();
                fragment.TAG = "Docs";
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.containerView, fragment, HomeUserFragment.TAG);
                // Allowing state loss stops a late reply from throwing after onSaveInstanceState,
                // though the fragment may then be lost.
                ft.commitAllowingStateLoss();
            }
        });
    }

}
