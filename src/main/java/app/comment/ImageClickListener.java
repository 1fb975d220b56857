/*
 * Opens the image pager when an image in a comment's grid is tapped. It first tags each of the
 * comment's images with an origin: "flow_comment" for a top-level comment, or "flow_replycomment"
 * when the comment has a reply comment id. It then collects their non-null full image URLs. The
 * tapped view's measured size, the grid's own data list, the tapped position and an ImageExtraData
 * built from the comment go with the launch, using the row's context.
 */
package app.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ImageClickListener implements MultiImageView.OnItemClickListener {
    public final CommentListItem item;
    public final CommentMessageAdapter.CommentViewHolder holder;

    public ImageClickListener(CommentListItem commentListItem, CommentMessageAdapter.CommentViewHolder commentViewHolder) {
        this.item = commentListItem;
        this.holder = commentViewHolder;
    }

    @Override
    public final void onItemClick(View view, int position, List<ImageItem> data) {
        ArrayList<String> arrayList = new ArrayList<>();
        List<ImageItem> imgs = this.item.getImgs();
        if (imgs != null) {
            for (ImageItem imageItem : imgs) {
                // setOrigin changes the comment's own ImageItem objects, so the origin stays on
                // them after the pager opens.
                imageItem.setOrigin(TextUtils.isEmpty(this.item.getReply_comment_id()) ? "flow_comment" : "flow_replycomment");
                String img = imageItem.getImg();
                // Images without a URL are left out of this list but stay in data, so the two
                // lists can differ in length; three images with one null URL give two URLs.
                if (img != null) {
                    arrayList.add(img);
                }
            }
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(measuredWidth, measuredHeight);
            View itemView = this.holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            Context context = itemView.getContext();
            ImagePagerActivity.launch(context, arrayList, data, position, imageSize, new ImageExtraData(this.item, null, 2, null));
            return;
        }
        // A comment whose image list is null at tap time throws a NullPointerException here
        // instead of opening the pager.
        Intrinsics.throwNpe();
        throw null;
    }
}
