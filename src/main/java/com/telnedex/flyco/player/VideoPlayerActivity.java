/*
 * Hosts the video player screen: it switches to an immersive layout, sets a plain container, then
 * reads the video address from the launching intent and adds a player fragment that holds it.
 */
package com.telnedex.flyco.player;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.util.LayoutUtil;

public class VideoPlayerActivity extends BaseActivity {

    public static final String VIDEO_URL = "videoUrl";
    Context context;

    public VideoPlayerActivity() {
        this.context = this;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        LayoutUtil.setImmersiveLayout( this );

        // Set layout
        setContentView( R.layout.component_container );

        // A non-null bundle means the system is restoring the activity and re-adds the earlier
        // fragment itself. Adding one here as well would stack a second player in the container.
        if( savedInstanceState == null ) {
            initVideoPlayerFragment();
        }
    }

    private void initVideoPlayerFragment() {

        // get video url from intent
        String videoUrl = getIntent().getStringExtra( VIDEO_URL );

        VideoPlayerFragment videoPlayerFragment = VideoPlayerFragment.newInstance(videoUrl);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.containerView, videoPlayerFragment, VideoPlayerFragment.TAG );
        ft.commitAllowingStateLoss();
    }

}
