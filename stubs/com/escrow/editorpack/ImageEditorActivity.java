// Stand-in for the photo editor library's ImageEditorActivity: shows the image at extra "mpath"
// on the colour in extra "backcolor", turns it 90 degrees clockwise on "Rotate", and on "Save"
// writes it as JPEG to extra "output" and finishes with RESULT_OK. Back leaves RESULT_CANCELED.
package com.escrow.editorpack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEditorActivity extends Activity {
	private ImageView mImage;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("mpath"));

		mImage = new ImageView(this);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImage.setImageBitmap(mBitmap);

		Button rotate = new Button(this);
		rotate.setText("Rotate");
		rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
				mImage.setImageBitmap(mBitmap);
			}
		});

		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("output"))) {
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					Toast.makeText(ImageEditorActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK);
				finish();
			}
		});

		LinearLayout bar = new LinearLayout(this);
		bar.addView(rotate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getIntent().getIntExtra("backcolor", Color.BLACK));
		root.addView(mImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
}
