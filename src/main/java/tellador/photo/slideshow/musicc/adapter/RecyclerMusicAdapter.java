/*
 * Lists music tracks as full-width rows with alternating shades. A toggle is checked on the row
 * whose index equals Utils.audioSelected. Tapping a row stores its index and name in Utils and
 * passes its path to hideMusicList on the static VideoMakerMain.mContext, which must be a
 * VideoMakerMain.
 */
package tellador.photo.slideshow.musicc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import love.photo.slideshow.musicc.R;
import love.photo.slideshow.musicc.VideoMakerMain;

import tellador.photo.slideshow.musicc.model.MusicModel;

import photo.slideshow.utils.Utils;

public class RecyclerMusicAdapter extends
		RecyclerView.Adapter<RecyclerMusicAdapter.ViewHolder> {
	ArrayList<MusicModel> data;
	private LayoutInflater infalter;

	public RecyclerMusicAdapter(Context c, ArrayList<MusicModel> data) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvName;
		ToggleButton tb;
		LinearLayout musicBackPanel;

		public ViewHolder(View convertView) {
			super(convertView);
			tvName = convertView.findViewById(R.id.row_title);
			tb = convertView.findViewById(R.id.toggleButton1);
			musicBackPanel = convertView
					.findViewById(R.id.musicPanel);

		}
	}

	@Override
	public int getItemCount() {
		return data.size();

	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.tvName.setText(data.get(position).name);

		ViewGroup.LayoutParams lp = holder.musicBackPanel.getLayoutParams();
		lp.width = Utils.width;
		// LayoutParams sizes are in pixels, so the 80 is not scaled for screen density.
		lp.height = 80;
		holder.musicBackPanel.setLayoutParams(lp);

		// Odd positions get the lighter shade and even positions the darker one, so neighbouring
		// rows always differ.
		if (position % 2 == 1)
			holder.musicBackPanel.setBackgroundColor(Color.parseColor("#CAC9C7"));
		else
			holder.musicBackPanel.setBackgroundColor(Color.parseColor("#BDBDBD"));

		// Both branches set the toggle because a recycled holder may still carry the checked state
		// from another row.
		if (Utils.audioSelected == position)
			holder.tb.setChecked(true);
		else
			holder.tb.setChecked(false);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this row's toggle is checked at tap time; other rows keep their state until
				// they are bound again, since no notify call follows.
				holder.tb.setChecked(true);
				Utils.audioSelected = position;
				Utils.audioName = data.get(position).name;
				((VideoMakerMain)VideoMakerMain.mContext).hideMusicList(data.get(position).path);
			}
		});

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = infalter.inflate(R.layout.media_select_row, null);
		
		// The view is inflated without a parent, so its params are set here to the full screen
		// width with a wrapped height.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(Utils.width, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return new ViewHolder(convertView);
	}

}
