/*
 * Full-screen player for a local video file whose path arrives in the launching intent's VideoName
 * extra. The surface drives the player: surfaceCreated builds and prepares a new MediaPlayer, and
 * surfaceDestroyed releases it. Playback starts only when the ready and size-known flags are both
 * set, which onPrepared and onVideoSizeChanged each check. The activity returns RESULT_OK when the
 * video completes and RESULT_CANCELED if setup fails, closing with the same animation either way.
 */
package com.evdefen.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import java.io.File;

import org.galnelor.children.R;

public class VideoPlayActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "VideoPlayActivity";
	public static final int VIDEO_REQUEST_CODE = 0x01;

	private int mVideoWidth;
	private int mVideoHeight;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private boolean mIsVideoSizeKnown = false;
	/**
	 * doCleanUp clears both flags, so each new player must set them again before playback.
	 */
	private boolean mIsVideoReadyToBePlayed = false;
	private String videoName;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.video_view);

		videoName = getIntent().getStringExtra("VideoName");
		Log.i(TAG, "videoname is : " + videoName);

		// SurfaceView to show the video on
		mPreview = (SurfaceView) findViewById(R.id.VideoView01);

		holder = mPreview.getHolder();
		holder.addCallback(this);

		// Push-buffers surface type, which MediaPlayer output needed on older platform versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void playVideo() {
		// Resets size and ready state so that a player rebuilt after the surface returns waits for
		// its own callbacks.
		doCleanUp();

		try {
			// Create a new media player and set the listeners
			mMediaPlayer = new MediaPlayer();

			// A null path makes the File constructor throw, and a bad path makes setDataSource or
			// prepare throw; both end in the catch below.
			final Uri uri = Uri.fromFile(new File(videoName));
			mMediaPlayer.setDataSource(this, uri);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			// Hands the caller its own intent back with a cancel result, marking that the video
			// did not play.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			overridePendingTransition(R.anim.grow_fade_in_center,
					R.anim.shrink_fade_out_center);
		}
	}

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);

	}

	public void onCompletion(MediaPlayer arg0) {
		Log.d(TAG, "onCompletion called");
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(R.anim.grow_fade_in_center,
				R.anim.shrink_fade_out_center);
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero dimension leaves mIsVideoSizeKnown false, so playback waits for a later nonzero
		// size.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
		// surfaceCreated builds a new player when the surface comes back.
		releaseMediaPlayer();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		playVideo();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "On Pause called.");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "On Destroy called.");
		super.onDestroy();
		// releaseMediaPlayer checks for null, so this is harmless if surfaceDestroyed already
		// released the player.
		releaseMediaPlayer();
		doCleanUp();
	}

	private void releaseMediaPlayer() {
		Log.i(TAG, "Releasing the video.");
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		Log.i(TAG, "Cleaning up the video.");
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// Sizes the surface buffer to the reported video size, for example 640 by 360, before
		// playback starts.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
	}
}
