/*
 * Shows a list of bitmaps as RecyclerView items, one per position, each drawn into the ImageView
 * with id iv_big inside an inflated item_video_cover_frame layout. onCreateViewHolder inflates the
 * item and the holder looks up its ImageView once, so onBindViewHolder only positions the item and
 * swaps the bitmap. The single SpacingDecoration instance is shared by every bind: each call
 * resets its spacing and edge margin, then applies it to the bound view with that view's position
 * and the current item count.
 */
package app.comment.reply;


import im.priredor.topnews.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.ui.spacing.SpacingDecoration;

import java.util.ArrayList;

public final class BitmapPagerAdapter extends RecyclerView.Adapter<BitmapPagerAdapter.BitmapViewHolder> {
    /**
     * Holds the list it was given by setBitmaps, so changes the caller makes to that list later
     * are what getItemCount and onBindViewHolder read; it must stay non-null because getItemCount
     * calls size() on it.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public final Context context;
    /**
     * One decoration reused for all items, so it is set up again on every bind rather than once
     * per view.
     */
    public final SpacingDecoration layoutHelper = new SpacingDecoration();
    public BitmapPagerAdapter(Context mContext) {
        this.context = mContext;
    }


    /**
     * Only swaps the reference, with no notify call here, so a visible list redraws only when
     * something else tells the adapter its data changed.
     */
    public final void setBitmaps(ArrayList<Bitmap> arrayList) {
        this.bitmaps = arrayList;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(BitmapViewHolder bitmapViewHolder, int i) {
        SpacingDecoration spacingDecoration = this.layoutHelper;
        spacingDecoration.setSpacing(0);

        // The edge margin is half the screen width in integer division, for example 540 on a
        // 1080-wide screen or 539 on a 1079-wide one.
        spacingDecoration.setEdgeMargin(AppUtils.getScreenWidth() / 2);
        SpacingDecoration spacingDecoration2 = this.layoutHelper;
        View view = bitmapViewHolder.itemView;
        // Passing the position and the total count lets the decoration treat the first and last
        // items apart from the middle ones.
        spacingDecoration2.decorate(view, i, getItemCount());
        bitmapViewHolder.getImageView().setImageBitmap(this.bitmaps.get(i));
    }

    @Override
    public BitmapViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_cover_frame, viewGroup, false);
        return new BitmapViewHolder(inflate);
    }

    public final class BitmapViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public BitmapViewHolder(View view) {
            super(view);
            // The cast assumes the item layout's iv_big view is an ImageView; looking it up once
            // here keeps findViewById out of every bind.
            View findViewById = view.findViewById(R.id.iv_big);
            this.imageView = (ImageView) findViewById;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}
