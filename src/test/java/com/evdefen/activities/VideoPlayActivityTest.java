/*
 * Drives VideoPlayActivity under Robolectric by calling its SurfaceHolder and MediaPlayer
 * callbacks directly, as the platform would. It then checks whether the player is playing, the
 * activity's result code, and whether the player was released. ShadowMediaPlayer is told which
 * path is playable. A create listener captures each MediaPlayer the activity builds, so the test
 * can pass that same player back into the callbacks.
 */
package com.evdefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.galnelor.children.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/**
	 * Puts the file path in the "VideoName" extra and calls surfaceCreated itself, because the
	 * test environment never creates the surface on its own.
	 */
	private static VideoPlayActivity play(String file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("VideoName", file);
		VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.VideoView01);
		activity.surfaceCreated(surface.getHolder());
		return activity;
	}

	// A video link's file plays once prepared and sized, and the player ends with RESULT_OK;
	// a file that can't be played ends it with RESULT_CANCELED.
	@Test
	public void playsTheNamedFileAndReportsTheOutcome() {
		String file = "/sdcard/HCM/hcm_winter_2015/intro.mp4";
		// Registers this path as playable media with a 5000 ms duration and no preparation delay;
		// a path with no registered info is refused by the shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(file))),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		final MediaPlayer[] player = { null };
		// Keeps the MediaPlayer the activity creates so the callbacks below can be invoked with
		// that same instance.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
		VideoPlayActivity activity = play(file);
		// The player's own callbacks, as the platform sends them.
		activity.onPrepared(player[0]);
		activity.onVideoSizeChanged(player[0], 320, 240);
		// After the prepared and size callbacks have both been delivered, the player is playing.
		assertTrue(player[0].isPlaying());
		activity.onCompletion(player[0]);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// No media info is registered for this path, so opening it fails; the activity finishes at
		// once with RESULT_CANCELED and returns the path in its result intent.
		VideoPlayActivity missing = play("/sdcard/HCM/none.mp4");
		assertTrue(missing.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
		assertEquals("/sdcard/HCM/none.mp4", shadowOf(missing).getResultIntent().getStringExtra("VideoName"));
	}

	// Leaving the player and coming back releases the first player.
	@Test
	public void comingBackReleasesTheFirstPlayer() {
		String file = "/sdcard/HCM/hcm_winter_2015/intro.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(file))),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
		VideoPlayActivity activity = play(file);
		SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.VideoView01)).getHolder();
		// Destroying and recreating the surface acts like leaving the player and coming back, and
		// a second MediaPlayer is created.
		activity.surfaceDestroyed(holder);
		activity.surfaceCreated(holder);
		assertEquals(2, players.size());
		// END is the state a MediaPlayer reaches after release(), so the first player was
		// released, not just abandoned.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
