/*
 * Full-screen dialog that plays a list of video URLs one at a time in a VideoView, with
 * play/pause, previous/next and a seek bar. currentVideoIndex selects the URL. playVideo loads it,
 * rewinds it and starts it, and startVideo begins a self-repeating Runnable that copies the
 * playback position into the seek bar every 100 ms until the video completes or the view is
 * destroyed. onPrepared sets the seek bar's maximum to the video's duration, so both progress and
 * seeking are in milliseconds. The list must be assigned before the dialog is shown; the list and
 * the index are kept across recreation.
 */
package syvalin.ui.productDetail;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telnedex.flyco.R;
import com.telnedex.flyco.application.FlycoApp;
import com.telnedex.flyco.util.LayoutUtil;

import java.util.ArrayList;

public class PreviewVideoFragment extends DialogFragment
		implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
	public static final String TAG = "PreviewVideoFragment";
	private VideoView videoView;
	/**
	 * True after the user pauses; it decides the play button's icon and whether a tap resumes or
	 * pauses.
	 */
	private boolean isPaused;

	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs it; it
	 * carries the repeating seek-bar update.
	 */
	private Handler seekBarProgressHandler = new Handler();
	private SeekBar seekBar;
	private ImageButton next;
	private ImageButton previous;
	private ImageButton play;
	/**
	 * Must be non-null and hold an entry at currentVideoIndex before the view is created, because
	 * onViewCreated plays that entry at once.
	 */
	public ArrayList<String> videoUrls;
	/**
	 * Position in videoUrls of the loaded video; the next and previous methods keep it between 0
	 * and size - 1.
	 */
	int currentVideoIndex = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The URLs are set by hand before the dialog is shown, so a recreated dialog takes them
		// back from its saved state.
		if (savedInstanceState != null)
		{
			videoUrls = savedInstanceState.getStringArrayList("videoUrls");
			currentVideoIndex = savedInstanceState.getInt("currentVideoUrl");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("videoUrls", videoUrls);
		outState.putInt("currentVideoUrl", currentVideoIndex);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_preview_video, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		videoView = (VideoView) view.findViewById(R.id.previewVideoView);
		if (!LayoutUtil.isLandscape(getContext()))
		{
			// In portrait the video takes the full screen width and gets its height from
			// getAspectRatioVideoHeight; in landscape the layout's own height is kept.
			videoView.getLayoutParams().height = getAspectRatioVideoHeight();
		}
		view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		// The controls must be bound before playVideo, which resets the seek bar and sets the play
		// icon.
		initVideoControls();
		playVideo(currentVideoIndex);
	}

	/**
	 * this method help calculate the height of video, the width is always max width of device, width = device width.
	 */
	private int getAspectRatioVideoHeight()
	{
		Display d = ((WindowManager) FlycoApp.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// Multiplies before dividing in integer arithmetic, so a width of 1080 px gives 1080 * 660
		// / 1024 = 696 px, with the remainder dropped.
		int videoHeight = metrics.widthPixels * 660 / 1024;
		return Math.round(videoHeight);
	}

	private void initVideoControls()
	{
		// The fragment has a view only between onCreateView and onDestroyView; outside that there
		// is nothing to bind.
		if (getView() == null)
			return;

		View ui = getView();

		seekBar = (SeekBar) ui.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		play = (ImageButton) ui.findViewById(R.id.playButton);
		play.setOnClickListener(this);
		next = (ImageButton) ui.findViewById(R.id.nextButton);
		next.setOnClickListener(this);
		previous = (ImageButton) ui.findViewById(R.id.prevButton);
		previous.setOnClickListener(this);

		// Makes the icon match the state: the arrow while paused, the pause sign while playing.
		if (isPaused)
		{
			play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_arrow));
		}
		else
		{
			play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause));
		}
	}


	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.playButton)
		{
			// Progress at or past the duration means playback ended, because onCompletion pins
			// progress to the maximum. A tap then moves to the next video when there is one.
			if (seekBar.getProgress() >= videoView.getDuration())
			{
				// At the end of the last video, play starts it again.
				if (currentVideoIndex + 1 < videoUrls.size())
				{
					playNextVideo();
				}
				else
				{
					playVideo(currentVideoIndex);
				}
			}
			else
			{
				if (isPaused)
				{
					startVideo();
				}
				else
				{
					pauseVideo();
				}
			}
		}
		else if (id == R.id.nextButton)
		{
			playNextVideo();
		}
		else if (id == R.id.prevButton)
		{
			playPrevVideo();
		}
	}

	/**
	 * seekbar tracking
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only drags by the user seek the video; seekBarUpdate also changes progress every 100 ms,
		// and those changes must not feed back into seekTo.
		if (fromUser)
		{
			videoView.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

	private void playNextVideo()
	{
		// Next does nothing at the last entry and previous does nothing at the first; the index
		// never wraps around.
		if (currentVideoIndex + 1 < videoUrls.size())
		{
			currentVideoIndex++;
			playVideo(currentVideoIndex);
		}
	}

	private void playPrevVideo()
	{
		if (currentVideoIndex - 1 >= 0)
		{
			currentVideoIndex--;
			playVideo(currentVideoIndex);
		}
	}

	private void playVideo(int index)
	{
		// Loads the new source and resets the seek bar to 0; its maximum is only updated later, in
		// onPrepared, once the new duration is known.
		String videoUrl = videoUrls.get(index);
		videoView.setVideoPath(videoUrl);
		videoView.seekTo(0);
		seekBar.setProgress(0);
		startVideo();
	}

	private void pauseVideo()
	{
		videoView.pause();
		isPaused = true;
		play.setImageResource(R.drawable.ic_av_play_arrow);
	}

	private void startVideo()
	{
		// Used both to resume and to start a new video, so it restores the pause icon and restarts
		// the seek-bar updates each time.
		play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause));
		videoView.start();
		isPaused = false;
		startSeekBarUpdates();
	}

	private void startSeekBarUpdates()
	{
		// Only one chain of updates runs, however often the video starts.
		stopSeekBarUpdates();
		// The first run goes through the activity's UI thread; each run then re-posts itself on
		// seekBarProgressHandler.
		getActivity().runOnUiThread(seekBarUpdate);
	}

	private void stopSeekBarUpdates()
	{
		seekBarProgressHandler.removeCallbacks(seekBarUpdate);
	}

	/**
	 * Loop that copies the current playback position into the seek bar and reschedules itself
	 * until its callbacks are removed.
	 */
	private final Runnable seekBarUpdate = new Runnable() {
		public void run()
		{
			// videoView stays null until onViewCreated binds it.
			if (videoView != null)
			{
				int mCurrentPosition = Math.round(videoView.getCurrentPosition());
				seekBar.setProgress(mCurrentPosition);
			}

			seekBarProgressHandler.postDelayed(this, 100); // Repeat after 0.1 second
		}
	};

	@Override
	public void onStart()
	{
		super.onStart();

		// safety check
		Dialog dialog = getDialog();
		if (dialog != null)
		{
			// Done in onStart, when the dialog's window exists, so the dialog fills the screen in
			// both directions.
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Stops the loop so it no longer touches the seek bar and the VideoView after the view is
		// gone.
		stopSeekBarUpdates();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Shows the play icon, stops the updates and pins progress to the maximum; the play
		// button's end-of-video check relies on that last step.
		play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_arrow));
		stopSeekBarUpdates();
		seekBar.setProgress(seekBar.getMax());
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// The maximum is the duration in milliseconds, matching getCurrentPosition and seekTo, so
		// progress values map directly onto playback positions.
		seekBar.setMax(Math.round(videoView.getDuration()));
	}
}
