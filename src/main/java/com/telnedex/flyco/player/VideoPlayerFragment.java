/*
 * Plays one video whose path or URL arrives in the fragment arguments. newInstance stores the
 * address in a bundle, and onViewCreated reads it back, attaches a system MediaController, shows
 * the spinner and hands the address to VideoView. onPrepared then hides the spinner and starts
 * playback.
 */
package com.telnedex.flyco.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;

public class VideoPlayerFragment extends BaseFragment implements MediaPlayer.OnPreparedListener {

    public static final String TAG = VideoPlayerFragment.class.getSimpleName();
    private static final String ARG_URL = "url";
    private VideoView videoView;
    private ProgressBar progressBar;

    /**
     * The address goes into the arguments rather than a field, so it is saved with the fragment
     * and is still there when the system recreates it.
     */
    public static VideoPlayerFragment newInstance( String url ) {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString( ARG_URL, url );
        videoPlayerFragment.setArguments( bundle );
        return videoPlayerFragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Inflate the layout for this fragment
        return inflater.inflate( R.layout.fragment_video_player, container, false );
    }


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        super.onViewCreated( view, savedInstanceState );

        progressBar = view.findViewById( R.id.progressBar );
        videoView = view.findViewById( R.id.videoView );
        progressBar.setVisibility( View.GONE );

        // Relies on the fragment having been built through newInstance; without arguments,
        // getArguments() returns null.
        String url = getArguments().getString( ARG_URL );

        videoView.setOnPreparedListener( this );
        videoView.setMediaController( new MediaController( getContext() ) );
        progressBar.setVisibility( View.VISIBLE );
        videoView.setVideoPath( url );
    }

    /**
     * The spinner made visible before setVideoPath is hidden only here, once the media is ready to
     * play.
     */
    @Override
    public void onPrepared( MediaPlayer mp ) {

        progressBar.setVisibility( View.GONE );
        videoView.start();
    }

}
