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

/**
 * Adds a play button and a hidden VideoView to parentLayout. Clicking swaps the button for the
 * video, and completion swaps them back.
 */
public class CustomVideoPhone implements View.OnClickListener {

	private String videoUrl;
	private LinearLayout.LayoutParams params;
	private LinearLayout parentLayout;
	private Activity parentActivity;
	private VideoView vv;
	private ImageButton btn;
	private ImageButton btn1;
	private LinearLayout.LayoutParams fullViewParams;
	public CustomVideoPhone(String videoUrl,
			LinearLayout.LayoutParams Params,
			LinearLayout parentLayout, Activity parentActivity) {
		this.videoUrl = videoUrl;
		this.params = Params;
		this.parentLayout = parentLayout;
		this.parentActivity = parentActivity;
		// Size applied to the video when the media controller's extra button is pressed.
		fullViewParams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		initialize();
	}

	private void initialize() {
		// Vertical, so the play button sits above the video view.
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		btn = new ImageButton(parentActivity);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setImageResource(R.drawable.playvideo);
		btn.setLayoutParams(params);
		btn.setOnClickListener(this);
		parentLayout.addView(btn);
		
		// This second button is never added to parentLayout. It is placed inside the media
		// controller instead.
		btn1 = new ImageButton(parentActivity);
		btn1.setBackgroundColor(Color.TRANSPARENT);
		btn1.setImageResource(R.drawable.playvideo);
		btn1.setLayoutParams(params);
		btn1.setOnClickListener(this);
		vv = new VideoView(parentActivity);
		vv.setLayoutParams(params);
		vv.setVideoURI(Uri.parse(videoUrl));
		vv.setVisibility(View.GONE);
		// Draws the video surface above other surfaces in the window.
		vv.setZOrderMediaOverlay(true);
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn.setVisibility(View.VISIBLE);
				vv.setVisibility(View.GONE);

			}
		});
		
		MediaController mediaController = new MediaController(parentActivity);
        mediaController.setAnchorView(vv);
        mediaController.addView(btn1);
        vv.setMediaController(mediaController);
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
			}
		});
        
		parentLayout.addView(vv);
	}
	
	
	/**
	 * Afterwards vv is null, so call this only once the buttons will no longer be clicked.
	 */
	public void destroyVideo()
	{
		if (vv != null) {
			vv.clearFocus();
			vv.stopPlayback();
			vv = null;
		}
	}

	@Override
	public void onClick(View v) {

		System.out.println(" on clicked");
		if(v==btn){
			btn.setVisibility(View.GONE);
			vv.setVisibility(View.VISIBLE);
			vv.start();
			vv.requestFocus();
		}
		else if(v==btn1)
		{
			System.out.println(" enlarge v is clicked : onclick");
			//do here enlarge with full view height and width
			vv.setLayoutParams(fullViewParams);
		}
			
	}

}
