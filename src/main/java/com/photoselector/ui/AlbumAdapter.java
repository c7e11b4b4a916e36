/*
 * Feeds an album list view. Each row shows the album's most recent picture through the universal
 * image loader, the album's name, its count with the 张 suffix, and a check mark only when the
 * album's check flag is set. The adapter keeps the list it was constructed with and refills that
 * same list in place on update, so the caller's list object holds the new content as well.
 */
package com.photoselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.R;
import com.photoselector.model.AlbumModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：最近一张图片、名称、张数，选中的一行打勾
 */
public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AlbumModel> models;

	public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
		this.context = context;
		this.models = models;
	}

	/**
	 * Replaces the contents rather than the reference, then tells the list view to rebind its
	 * rows.
	 */
	public void update(List<AlbumModel> list) {
		models.clear();
		models.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A new row is inflated only once, and its four views are cached in a
		// ViewHolder stored as the tag, so a rebind skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_album, null);
			holder = new ViewHolder();
			holder.ivAlbum = (ImageView) convertView.findViewById(R.id.iv_album_la);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_la);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count_la);
			holder.ivIndex = (ImageView) convertView.findViewById(R.id.iv_index_la);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlbumModel album = models.get(position);
		ImageLoader.getInstance().displayImage("file://" + album.getRecent(), holder.ivAlbum);
		// 名称为""的是"最近照片"
		holder.tvName.setText(album.getName().equals("") ? "最近照片" : album.getName());
		holder.tvCount.setText(album.getCount() + "张");
		holder.ivIndex.setVisibility(album.isCheck() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView ivAlbum;
		TextView tvName;
		TextView tvCount;
		ImageView ivIndex;
	}
}
