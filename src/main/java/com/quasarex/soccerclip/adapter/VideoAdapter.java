/*
 * Backs a list view with the given Video list, one row per entry built from the video_item layout:
 * the title goes into a TextView and the image URL goes to ImageManager for the thumbnail. The
 * list is kept by reference, so the row count always follows its current size.
 */
package com.quasarex.soccerclip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.redmanit.imagemanager.ImageManager;
import com.quasarex.soccerclip.R;
import com.quasarex.soccerclip.utils.Video;

import java.util.List;

/**
 * One row per video: its title and its thumbnail, loaded through ImageManager.
 */
public class VideoAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Video> mVideos;

	public VideoAdapter(Context context, List<Video> videos) {
		mContext = context;
		mVideos = videos;
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row position, so it follows the position rather than the video.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only a fresh row is inflated, with attachToRoot false
		// because the list view adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.video_item, parent, false);
		}
		Video video = mVideos.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(video
				.getTitle());
		// This runs on every bind, recycled rows included, so a reused thumbnail view is pointed
		// at the current video's image each time.
		ImageManager.getInstance().displayImage(video.getImage(),
				(ImageView) convertView.findViewById(R.id.iv_thumbnail));
		return convertView;
	}
}
