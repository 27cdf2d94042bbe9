/*
 * Full-screen gray RelativeLayout that shows a centered VideoView with a media controller and a
 * close button in the top-right corner. A path is set with setVideoFilePath and played with
 * startVideo, which makes the overlay visible. The close button stops playback and hides the whole
 * overlay, while stopVideo alone hides only the video.
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brabedex.model.Dimension;
import com.magmakeredition.parentchild.R;

public class CustomVideoViewPhone extends RelativeLayout {

	private Context mContext;
	private VideoView mVideoView;
	private String mStringVideoPath;
	/**
	 * Width and height for the video view; the layout constructor sets both to fill parent.
	 */
	private Dimension mDimensionOfVideoView;
	private Button mButtonCloseCustomVideoViewButton;
	public CustomVideoViewPhone(Context context,Dimension dimensionOfVideoView) {
		super(context);
		this.mContext=context;
		this.mDimensionOfVideoView=dimensionOfVideoView;
		// The overlay fills its parent, and the video is sized inside it by the given dimension.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		initializeViews();
	}
	public CustomVideoViewPhone(Context context,AttributeSet attributes) {
		super(context,attributes);
		this.mContext=context;
		// From a layout, the video view fills the overlay.
		this.mDimensionOfVideoView=new Dimension();
		mDimensionOfVideoView.width=mDimensionOfVideoView.height=LayoutParams.FILL_PARENT;
		initializeViews();
	}
	public void setVideoFilePath(String string)
	{
		this.mStringVideoPath=string;
	}
	
	private void initializeViews()
	{
		setBackgroundColor(Color.LTGRAY);
		mVideoView=new VideoView(mContext);
		LayoutParams lpForVideoView=new RelativeLayout.LayoutParams(mDimensionOfVideoView.width,mDimensionOfVideoView.height);
		// Centers the video within the overlay, whatever size the dimension gives it.
		lpForVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(lpForVideoView);
		
		mVideoView.setMediaController(new MediaController(mContext));
		addView(mVideoView);
		
		mButtonCloseCustomVideoViewButton=new Button(mContext);
		LayoutParams lpForCloseButton=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpForCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.ALIGN_PARENT_TOP);
		// Margins are in pixels, so the gap from the corner is not scaled by screen density.
		lpForCloseButton.topMargin=10;
		lpForCloseButton.rightMargin=10;
		mButtonCloseCustomVideoViewButton.setLayoutParams(lpForCloseButton);
		mButtonCloseCustomVideoViewButton.setBackgroundResource(R.drawable.cross);
		mButtonCloseCustomVideoViewButton.setOnClickListener(new MyButtonClickListenerForVideoViewClose());
		
		addView(mButtonCloseCustomVideoViewButton);
	}
	
	/**
	 * Stops any running playback first, so each call restarts from the start of the current path.
	 * setVideoFilePath must have been called before, since the path is parsed here on every start.
	 */
	public void startVideo()
	{
		stopVideo();
		if(mVideoView!=null)
		{
			// Shows the overlay itself, which the close button may have hidden.
			setVisibility(View.VISIBLE);
			mVideoView.setVideoURI(Uri.parse(mStringVideoPath));
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.requestFocus();
			mVideoView.start();
			
		}
		
	}
	/**
	 * Hides only the video view; the overlay and its close button stay visible.
	 */
	public void stopVideo()
	{
		if(mVideoView!=null){
			mVideoView.clearFocus();
			mVideoView.stopPlayback();
			mVideoView.setVisibility(View.GONE);
		}
	}
	/**
	 * Closing does both steps: stops and hides the video, then hides the overlay.
	 */
	private class MyButtonClickListenerForVideoViewClose implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			stopVideo();
			setVisibility(View.GONE);
		}
	}
}
