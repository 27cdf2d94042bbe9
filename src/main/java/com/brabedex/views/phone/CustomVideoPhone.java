/*
 * Puts a play button and a hidden VideoView into a given vertical LinearLayout. Pressing play
 * hides the button and starts the video, and when playback finishes the button comes back. An
 * extra button placed in the media controller resizes the video to fill its parent.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.magmakeredition.parentchild.R;

public class CustomVideoPhone implements View.OnClickListener {

	private String videoUrl;
	/**
	 * One set of layout parameters is shared by the play button, the enlarge button and the video
	 * view.
	 */
	private LinearLayout.LayoutParams params;
	private LinearLayout parentLayout;
	private Activity parentActivity;
	private VideoView videoView;
	private ImageButton playButton;
	private ImageButton enlargeButton;
	private LinearLayout.LayoutParams fullViewParams;
	/**
	 * Fields are assigned before initialize() because it reads all of them to build the views.
	 */
	public CustomVideoPhone(String videoUrl,
			LinearLayout.LayoutParams params,
			LinearLayout parentLayout, Activity parentActivity) {
		this.videoUrl = videoUrl;
		this.params = params;
		this.parentLayout = parentLayout;
		this.parentActivity = parentActivity;
		fullViewParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		initialize();
	}

	private void initialize() {
		// Vertical orientation stacks the play button above the video view in the order they are
		// added.
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		playButton = new ImageButton(parentActivity);
		playButton.setBackgroundColor(Color.TRANSPARENT);
		playButton.setImageResource(R.drawable.playvideo);
		playButton.setLayoutParams(params);
		playButton.setOnClickListener(this);
		parentLayout.addView(playButton);
		
		// This button is put in the media controller, not the parent layout, so it only appears
		// while the controller is shown.
		enlargeButton = new ImageButton(parentActivity);
		enlargeButton.setBackgroundColor(Color.TRANSPARENT);
		enlargeButton.setImageResource(R.drawable.playvideo);
		enlargeButton.setLayoutParams(params);
		enlargeButton.setOnClickListener(this);
		videoView = new VideoView(parentActivity);
		videoView.setLayoutParams(params);
		videoView.setVideoURI(Uri.parse(videoUrl));
		// The video starts hidden and takes no space until play is pressed.
		videoView.setVisibility(View.GONE);
		videoView.setZOrderMediaOverlay(true);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback ends, the button and video swap back, so play can be pressed
				// again.
				playButton.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);

			}
		});
		
		MediaController mediaController = new MediaController(parentActivity);
        // The controller positions itself relative to the video view.
        mediaController.setAnchorView(videoView);
        mediaController.addView(enlargeButton);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
			}
		});
        
		parentLayout.addView(videoView);
	}
	
	
	/**
	 * Afterwards videoView is null, so call this only once the buttons will no longer be clicked.
	 */
	public void destroyVideo()
	{
		if (videoView != null) {
			videoView.clearFocus();
			videoView.stopPlayback();
			videoView = null;
		}
	}

	/**
	 * Compares view identity to tell the two buttons apart, since both share this one listener.
	 */
	@Override
	public void onClick(View v) {

		System.out.println(" on clicked");
		if(v==playButton){
			playButton.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// The URI was set in initialize, so play just makes the view visible and starts it.
			videoView.start();
			videoView.requestFocus();
		}
		else if(v==enlargeButton)
		{
			System.out.println(" enlarge v is clicked : onclick");
			//do here enlarge with full view height and width
			videoView.setLayoutParams(fullViewParams);
		}
			
	}

}
