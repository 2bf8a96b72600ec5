/*
 * Shows a list of frame themes, local ones first and then remote ones not yet stored, and returns
 * the chosen theme's folder to the caller. Local themes are the subfolders of the app's VideoFrame
 * directory; remote names come from PrefetchData and arrive in onlistLoaded. Tapping a local row
 * finishes at once; tapping a remote one runs DownloadData, whose success goes through the same
 * onDownloadCompleted path. The chosen folder goes back through Utils statics with RESULT_OK, and
 * the loading dialog stays up until the list or a no-network result arrives.
 */
package love.photo.slideshow.musicc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.norratec.DownloadData;
import com.norratec.HsItem;
import com.norratec.MyDownloadListener;
import com.norratec.PrefetchData;
import com.norratec.onDataLoad;

import java.io.File;
import java.util.ArrayList;

import tellador.photo.slideshow.musicc.act.MainActivity;

import photo.slideshow.utils.Utils;

public class OnlineListThemeActivity extends ActionBarActivity implements onDataLoad, AdapterView.OnItemClickListener, MyDownloadListener {


    /**
     * data backs the adapter; list holds only the local themes found in onCreate, which
     * onlistLoaded copies in first.
     */
    ArrayList<HsItem> data = new ArrayList<>();
    ArrayList<HsItem> list = new ArrayList<>();
    SimpleAdapter adapter;
    ProgressDialog pd;

    ImageButton ivBtnBack;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_list_theme);

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is kept in shared Utils statics for use elsewhere.
        Utils.width = metrics.widthPixels;
        Utils.height = metrics.heightPixels;

        pd = new ProgressDialog(this);
        pd.setMessage("Loading theme...");
        pd.setCancelable(false);
        pd.show();
        ListView lv = findViewById(R.id.listView1);
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        adapter = new SimpleAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        File root = new File(getFilesDir() + "/VideoFrame");
        if (!root.exists()) {
            root.mkdirs();
        }
        File[] localList = root.listFiles();
        for (File themeDir : localList) {
            list.add(new HsItem("file://" + themeDir.getAbsolutePath() + "/frame.png", themeDir.getName(), true));
        }
        // Fetches names for category "n"; the answer comes back through onlistLoaded or
        // isInternetAvailable.
        new PrefetchData(this, "n").execute();
    }

    @Override
    public void onlistLoaded(String[] themeNames) {
        boolean addItem = false;
        data.addAll(list);
        for (String themeName : themeNames) {
            // skip themes whose folder already exists locally
            for (HsItem localItem : list) {
                // A local item's folder name is the parent of its frame.png, so a local folder
                // "n_thumb_tv_2" hides the remote name "n_thumb_tv_2".
                if (new File(localItem.path).getParentFile().getName().equals(themeName)) {
                    addItem = false;
                    break;
                }
                addItem = true;
            }
            // With no local items the inner loop never runs and addItem would keep the previous
            // name's value, so every remote name is added.
            if (list.size() == 0) {
                addItem = true;
            }
            if (addItem) {
                // Remote rows point at the thumbnail; runOnGridItemClick strips "/name.png" from
                // it to get the theme's folder URL.
                String thumbUrl = "http://themes-service.example/slideshowmaker/themes/"
                        + themeName + ".png";
                data.add(new HsItem(thumbUrl, themeName, false));
            }
        }
        adapter.notifyDataSetChanged();
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void isInternetAvailable(boolean isAvailble) {
        // Only a false result acts: it dismisses the dialog, shows a toast and closes the screen.
        if (!isAvailble && pd != null && pd.isShowing()) {
            pd.dismiss();
            Utils.showToast(getApplicationContext(), "Connect to internet failed.");
            this.finish();
        }
    }

    class SimpleAdapter extends BaseAdapter {
        private class ViewHolder {
            ImageView imageView;
            TextView tvTitle, tvDownload;
            ImageButton btndownload;
            LinearLayout ll_row;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            // Rows are inflated once and then reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.raw_online_theme, null);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.icon);
                holder.tvTitle = convertView.findViewById(R.id.title);
                holder.tvDownload = convertView.findViewById(R.id.tvDownload);
                holder.btndownload = convertView.findViewById(R.id.btndownload);
                holder.ll_row = convertView.findViewById(R.id.ll_row);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HsItem mItem = (HsItem) getItem(position);

            Picasso.with(getApplicationContext()).load(mItem.path).into(holder.imageView);

            // "n_thumb_wooodn_1" becomes "wooodn_1", then "wooodn", shown as "Wooden Frame"; the
            // name left after the prefix must contain an underscore or substring throws.
            String fileName = mItem.filename.replace("n_thumb_", "");
            fileName = fileName.substring(0, fileName.lastIndexOf("_"));
            if (fileName.contains("wooodn")) {
                fileName = "Wooden Frame";
            } else if (fileName.contains("tv")) {
                fileName = "TV Frame";
            }
            holder.tvTitle.setText("" + fileName);
            if (mItem.isAvailable) {
                holder.tvDownload.setText("Apply");
            } else {
                holder.tvDownload.setText("Download");
            }
            // Listeners are set on every bind, so a recycled row acts on its current position; the
            // button and the row do the same thing.
            holder.btndownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    runOnGridItemClick(position);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    runOnGridItemClick(position);
                }
            });

            return convertView;
        }
    }

    void runOnGridItemClick(int pos) {
        HsItem mItem = data.get(pos);
        // A remote path such as ".../themes/n_thumb_tv_2.png" loses "/n_thumb_tv_2.png" to give
        // the folder DownloadData reads from; a local path is passed straight on.
        if (!mItem.isAvailable) {
            new DownloadData(this, mItem.path.replace("/" + mItem.filename + ".png", ""), mItem.filename).execute();

        } else {
            onDownloadCompleted(mItem.path);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDownloadStarted(String srcLink) {

    }

    @Override
    public void onDownloadInterrupted() {

        // Shown once per failed file, since DownloadData reports each failure separately.
        Utils.showToast(getApplicationContext(), "Error, Download interrupted.");
    }

    @Override
    public void onDownloadCompleted(String destPath) {

        Utils.isFromOnlineFrame = true;
        Utils.onlineFramePath = destPath.replace("file://", "").replace("/frame.png", "");
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void isInternetNotAvailable() {

        // Unlike the prefetch failure, which only closes the screen, this also starts
        // MainActivity.
        Utils.showToast(getApplicationContext(), "Internet connection failed.");
        this.finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
}
