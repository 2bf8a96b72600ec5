/*
 * Plays one video file with media controls and a back button that closes the screen.
 */
package tellador.photo.slideshow.musicc.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import love.photo.slideshow.musicc.R;

/**
 * Plays the video file named by the "videourl" extra.
 */
public class VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_video_view);

		VideoView videoView = findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		// The controller bar is positioned against the video view.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(getIntent().getStringExtra("videourl"));
		// Calling start before preparation is fine: VideoView begins playing once the file is
		// prepared.
		videoView.start();

		Button btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
