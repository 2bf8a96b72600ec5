package tellador.photo.slideshow.musicc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import love.photo.slideshow.musicc.R;
import love.photo.slideshow.musicc.VideoMakerMain;

import org.askerov.dynamicgrid.example.CheeseDynamicAdapter;

import photo.slideshow.utils.Utils;

/**
 * Grid of the saved slides (Utils.createImageList) to edit, delete and hand to the studio.
 */
public class SelectionListActivity extends Activity {

	/**
	 * Number of columns the dynamic grid lays out.
	 */
	static final int COLUMNS = 2;

	GridView gvSelection;
	CheeseDynamicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_selection_list);

		TextView tv = findViewById(R.id.tvHeader);
		tv.setTypeface(Utils.tf);

		gvSelection = findViewById(R.id.gvSelection);
		setGridAdapter();

		Button btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnNext = findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The slides are written before the studio starts, so they exist when it reads
					// them. On an IOException the studio is not opened.
					writeSlides();
					startActivity(new Intent(SelectionListActivity.this, VideoMakerMain.class));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setGridAdapter() {
		// A new adapter makes the grid reload every image, including one the editor changed in
		// place.
		adapter = new CheeseDynamicAdapter(this, Utils.createImageList, COLUMNS);
		gvSelection.setAdapter(adapter);
	}

	/** Request 99 returns from the editor, which wrote the edited image back to the same path. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid is rebuilt whatever the result code is.
		if (requestCode == 99) {
			setGridAdapter();
		}
	}

	/**
	 * Copies the slides, in grid order, to slide_00001.jpg and up in the app folder, where the
	 * studio reads them, after deleting the slides a previous run left there.
	 */
	private void writeSlides() throws IOException {
		String path = Utils.getPath(this);
		// Old slides are cleared first, so a shorter list leaves nothing behind. With 5 slides
		// written before and 3 now, slide_00004 and slide_00005 would otherwise stay.
		for (File old : new File(path).listFiles(new VideoMakerMain.MyFileNameFilter())) {
			old.delete();
		}
		List<?> items = adapter.getItems();
		for (int i = 0; i < items.size(); i++) {
			copyFile(new File(items.get(i).toString()),
					new File(path, "slide_" + String.format(Locale.US, "%05d", i + 1) + ".jpg"));
		}
	}

	private void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			// The last read can be short, so only count bytes are written.
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}
}
