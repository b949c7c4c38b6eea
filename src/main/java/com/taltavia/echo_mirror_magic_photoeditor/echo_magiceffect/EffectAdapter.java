/*
 * Gives the list one holder per entry of OldJars.backgroundResIds. The holder is nothing but its
 * ImageView, so binding only swaps that view's image resource.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

// Shows the backgrounds of OldJars.backgroundResIds as square thumbnails, in that order.
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ThumbnailHolder> {

	static class ThumbnailHolder extends RecyclerView.ViewHolder {
		ThumbnailHolder(ImageView thumbnail) {
			super(thumbnail);
		}
	}

	@Override
	public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// As tall as the layout makes the list, which may not be measured yet.
		int size = parent.getLayoutParams().height;
		ImageView thumbnail = new ImageView(parent.getContext());
		// Both sides take the list's layout height, so the thumbnails come out square.
		thumbnail.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new ThumbnailHolder(thumbnail);
	}

	/**
	 * The position indexes backgroundResIds directly, so item n always shows entry n. OldJarsTest
	 * decodes the same index to check a tap.
	 */
	@Override
	public void onBindViewHolder(ThumbnailHolder holder, int position) {
		((ImageView) holder.itemView).setImageResource(OldJars.backgroundResIds[position]);
	}

	@Override
	public int getItemCount() {
		// One item per array entry. An empty array would give an empty list.
		return OldJars.backgroundResIds.length;
	}
}
