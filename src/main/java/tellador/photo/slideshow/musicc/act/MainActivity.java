/*
 * Launcher screen that sets up shared state, opens the album list for a new slideshow or after a
 * theme is chosen, and shows a three-column grid of the .mp4 movies in the app folder. onCreate
 * fills Utils with the screen size and font and initialises the preferences and the image loader
 * that other screens read. onResume rebuilds the movie list each time the screen returns, so newly
 * written movies appear.
 */
package tellador.photo.slideshow.musicc.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import love.photo.slideshow.musicc.OnlineListThemeActivity;
import love.photo.slideshow.musicc.R;

import tellador.photo.slideshow.musicc.adapter.MyCreatedMoviesRecyclerAdapter;

import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

/**
 * Launcher: starts a new slideshow, opens the online themes and lists the movies made so far.
 */
public class MainActivity extends Activity {

	/**
	 * Request code that onActivityResult matches for the theme screen.
	 */
	static final int REQUEST_THEME = 1;

	ArrayList<String> movies = new ArrayList<String>();
	MyCreatedMoviesRecyclerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_main);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// BitmapCompression.getResizedBitmap fits images to Utils.width.
		Utils.width = metrics.widthPixels;
		Utils.height = metrics.heightPixels;
		Utils.tf = Typeface.createFromAsset(getAssets(), "avenir.otf");
		PreferenceManager.init(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		TextView tv = findViewById(R.id.tvHeader);
		tv.setTypeface(Utils.tf);

		Button btnCreate = findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AlbumListActivity.class));
			}
		});

		Button btnThemes = findViewById(R.id.btnThemes);
		btnThemes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, OnlineListThemeActivity.class), REQUEST_THEME);
			}
		});

		RecyclerView rvMovies = findViewById(R.id.rvMovies);
		rvMovies.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new MyCreatedMoviesRecyclerAdapter(ImageLoader.getInstance(), movies, rvMovies);
		adapter.setOnItemClickListener(new MyCreatedMoviesRecyclerAdapter.onItemClickedListener() {
			@Override
			public void itemClicked(int itempostion) {
				Intent in = new Intent(MainActivity.this, VideoViewActivity.class);
				// VideoViewActivity passes this straight to setVideoPath, which takes a plain
				// path.
				in.putExtra("videourl", movies.get(itempostion).replace("file://", ""));
				startActivity(in);
			}
		});
		rvMovies.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		movies.clear();
		// getPath creates the folder if it is missing; only names ending in .mp4 are listed, in
		// whatever order listFiles returns, which is unspecified.
		for (File f : new File(Utils.getPath(this)).listFiles()) {
			if (f.getName().endsWith(".mp4")) {
				movies.add("file://" + f.getAbsolutePath());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** A theme was chosen (Utils.isFromOnlineFrame is set): go on to pick the photos for it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled theme screen returns RESULT_CANCELED, and the user stays here.
		if (requestCode == REQUEST_THEME && resultCode == RESULT_OK) {
			startActivity(new Intent(this, AlbumListActivity.class));
		}
	}
}
