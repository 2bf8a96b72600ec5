/*
 * Shows a grid of sticker images and hands back the one the user taps. Stickers come from
 * subfolders of assets/stickers, picked by four category buttons, followed by any files in a
 * folder under the app's files directory. Each category switch rebuilds the shared list, names and
 * adapter together. The adapter reads list by position, and onItemClick opens names at that same
 * position, so list must begin with the asset entries in names' order. A tapped sticker is decoded
 * into the static bmp, which the caller reads after RESULT_OK; an interstitial ad is loaded at
 * start and shown on leaving if ready.
 */
package tellador.photo.slideshow.musicc.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import love.photo.slideshow.musicc.R;

public class StickerListActivity extends Activity implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {

    String folderName;
    GridView gv;
    ImageAdapter adapter;
    DisplayMetrics metrics;
    int w, h;
    /**
     * Last tapped sticker; static so the launching screen can read it after this activity
     * finishes. Each onCreate resets it to null.
     */
    public static Bitmap bmp;
    Button back, apply;
    /**
     * folders holds the subfolder names of assets/stickers, indexed 0 to 3 by the category
     * buttons; names holds the current category's asset paths, relative to the assets root.
     */
    String[] folders, names;
    /**
     * pos records the last tapped grid position and starts at 0.
     */
    int pos, width;
    private ImageLoader imageLoader;
    ImageButton flower, cake, heart, love;
    ArrayList<HsItem> list2, list3;
    /**
     * Data source for ImageAdapter: the current category's asset entries first, then local files.
     */
    ArrayList<HsItem> list;
    /**
     * optsFull leaves images unscaled; optsThumb scales them exactly to the view. Both cache on
     * disk and decode as ARGB_4444 to halve memory per pixel against ARGB_8888.
     */
    DisplayImageOptions optsFull;
    DisplayImageOptions optsThumb;
    private InterstitialAd iad;

    {
        // Instance initializer runs before onCreate, so the lists exist before any load.
        pos = 0;
        list = new ArrayList<HsItem>();
        list2 = new ArrayList<HsItem>();
        list3 = new ArrayList<HsItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lay_sticker_grid);

        // The ad is requested here so it has time to load before onBackPressed or a tap tries to
        // show it.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.pswminterestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        w = metrics.widthPixels;
        h = metrics.heightPixels;

        Intent it = getIntent();
        // Clearing bmp keeps a sticker from an earlier visit from being returned; apply reports
        // RESULT_CANCELED while it is null.
        bmp = null;

        try {
            folders = getAssets().list("stickers");
        } catch (IOException e) {
        }

        // Names the local folder scanned for the flower and cake categories.
        folderName = it.getStringExtra("folderName");

        back = findViewById(R.id.btnBack);

        flower = findViewById(R.id.btn_flower);

        cake = findViewById(R.id.btn_cake);

        heart = findViewById(R.id.btn_heart);

        love = findViewById(R.id.btn_love);

        apply = findViewById(R.id.btnApply);

        apply.setOnClickListener(this);
        flower.setOnClickListener(this);
        cake.setOnClickListener(this);
        heart.setOnClickListener(this);
        love.setOnClickListener(this);
        // Flower starts marked pressed to match the initial load of folders[1] below.
        flower.setImageResource(R.drawable.flower_presed);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Same load as the flower branch of onClick: asset stickers first, then local files.
        list.clear();
        names = getNames("stickers/" + folders[1]);
        for (String path : names) {
            list.add(new HsItem("assets://" + path, true));
        }

        // For example a folderName of x gives <filesDir>/Stickers/x.
        File root = new File(getFilesDir() + "/Stickers/" + folderName);

        // Creating the folder means listFiles is called on an existing directory and yields an
        // empty array when it holds no files.
        if (!root.exists())
            root.mkdirs();

        File[] localList = root.listFiles();
        for (File path : localList)
            list.add(new HsItem("file://" + path.getAbsolutePath(), true));
        // The loader must be initialized before any getView call displays an image.
        initImageLoader();

        imageLoader = ImageLoader.getInstance();
        gv = findViewById(R.id.gridView1);
        adapter = new ImageAdapter(this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        if (iad.isLoaded()) {
            iad.show();
        }
    }

    /**
     * Turns the entries of an asset folder into paths from the assets root, rewriting the array in
     * place: folder stickers/a with entry 1.png gives stickers/a/1.png, the form AssetManager.open
     * accepts.
     */
    private String[] getNames(String folder) {
        String[] paths = null;
        try {
            paths = getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing failed paths is still null here and this throws.
        for (int i = 0; i < paths.length; i++) {
            paths[i] = folder + "/" + paths[i];
        }
        return paths;
    }

    private void initImageLoader() {
        // Rebuilt on every category switch as well as in onCreate; optsThumb also becomes the
        // loader's default, with a weak-reference memory cache.
        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(0).bitmapConfig(Bitmap.Config.ARGB_4444)

                .build();

        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)

                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }// initImageLoader

    /**
     * Serves list entries as square cells, reusing recycled views through ViewHolder.
     */
    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        public Activity activity;
        int width;

        public ImageAdapter(Activity act) {
            activity = act;
            inflater = LayoutInflater.from(activity);
            inflater = activity.getLayoutInflater();
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int screen_width = displayMetrics.widthPixels;
            // Cell side is a quarter of the screen width, e.g. 1080 px gives 270 px cells.
            width = screen_width / 4;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_sticker, null);
                // The row is inflated without a parent, so its size is set here with the
                // GridView's own layout params type.
                convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
                holder.ll_border = convertView.findViewById(R.id.ll_border);
                holder.iv = convertView.findViewById(R.id.ivpip_tiny);
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HsItem item = list.get(position);

            // Every HsItem built in this activity is available, so optsFull applies here;
            // optsThumb only serves entries flagged false.
            if (item.isAvailable) {
                imageLoader.displayImage(item.path, holder.iv, optsFull);
            } else {
                imageLoader.displayImage(item.path, holder.iv, optsThumb);
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView iv;
            LinearLayout ll_border;
        }
    }// class ImageAdapter

    /**
     * Resets all four category icons to normal before the chosen one is marked pressed.
     */
    void SetOriginalButton() {
        flower.setImageResource(R.drawable.flower_normal);
        cake.setImageResource(R.drawable.cake_normal);
        heart.setImageResource(R.drawable.heart_normal);
        love.setImageResource(R.drawable.love_normal);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HsItem item = list.get(position);
        File f = new File(item.path);
        f.getName();
        pos = position;
        adapter.notifyDataSetChanged();
        // Only available entries are returned; others ignore the tap.
        if (item.isAvailable) {
            try (InputStream in = getAssets().open(names[position])) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception e1) {
                // items past the asset names are local files
                bmp = BitmapFactory.decodeFile(item.path.replace("file://", ""));
            }
            // The bitmap travels through the static bmp, not the result intent, so setting bmp
            // must come before finish.
            setResult(RESULT_OK);
            finish();
            // Replaces the closing animation with dialog_close, with no enter animation.
            overridePendingTransition(0, com.example.fotoeditor.R.anim.dialog_close);
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Each category branch repeats onCreate's load with another folders index. Flower and cake
        // add local files from folderName, while heart and love add them from a folder named after
        // folders[2] or folders[3].
        if (v == flower) {
            SetOriginalButton();
            flower.setImageResource(R.drawable.flower_presed);

            // Clearing and reassigning names together keeps list positions and names indices
            // aligned for onItemClick.
            list.clear();
            names = getNames("stickers/" + folders[1]);
            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            File root = new File(getFilesDir() + "/Stickers/" + folderName);
            if (!root.exists())
                root.mkdirs();

            File[] localList = root.listFiles();
            for (File path : localList)
                list.add(new HsItem("file://" + path.getAbsolutePath(), true));

            initImageLoader();
            imageLoader = ImageLoader.getInstance();
            gv = findViewById(R.id.gridView1);
            // A fresh adapter is bound for each switch so the grid shows the rebuilt list.
            adapter = new ImageAdapter(this);
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (v == cake) {
            SetOriginalButton();
            cake.setImageResource(R.drawable.cake_presed);

            list.clear();
            names = getNames("stickers/" + folders[0]);
            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            File root = new File(getFilesDir() + "/Stickers/" + folderName);

            if (!root.exists())
                root.mkdirs();

            File[] localList = root.listFiles();
            for (File path : localList)
                list.add(new HsItem("file://" + path.getAbsolutePath(), true));
            initImageLoader();

            imageLoader = ImageLoader.getInstance();
            gv = findViewById(R.id.gridView1);
            adapter = new ImageAdapter(this);
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (v == heart) {
            SetOriginalButton();
            heart.setImageResource(R.drawable.heart_presed);

            list.clear();
            names = getNames("stickers/" + folders[2]);
            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            File root = new File(getFilesDir() + "/Stickers/" + folders[2]);

            if (!root.exists())
                root.mkdirs();

            File[] localList = root.listFiles();
            for (File path : localList)
                list.add(new HsItem("file://" + path.getAbsolutePath(), true));

            initImageLoader();
            imageLoader = ImageLoader.getInstance();
            gv = findViewById(R.id.gridView1);
            adapter = new ImageAdapter(this);
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (v == love) {
            SetOriginalButton();
            love.setImageResource(R.drawable.love_presed);

            list.clear();
            names = getNames("stickers/" + folders[3]);
            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            File root = new File(getFilesDir() + "/Stickers/" + folders[3]);

            if (!root.exists())
                root.mkdirs();
            File[] localList = root.listFiles();
            for (File path : localList)
                list.add(new HsItem("file://" + path.getAbsolutePath(), true));
            initImageLoader();
            imageLoader = ImageLoader.getInstance();
            gv = findViewById(R.id.gridView1);
            adapter = new ImageAdapter(this);
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (v == apply) {
            // A tap already hands its sticker back, so with none tapped bmp is null and nothing is
            // applied.
            setResult(bmp == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
            finish();
        }
    }
}
