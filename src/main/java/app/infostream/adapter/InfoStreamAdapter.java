/*
 * Feeds a RecyclerView with a paged list of posts and ad entries. Each row gets either a post
 * layout or an ad layout, and post rows show the author, text, voice, media, first comment and
 * action counters, with taps routed to an InfoStreamListener. The update methods change a post's
 * like, share or collect fields in place and then call notifyItemChanged with the "payload"
 * marker, so the payload-aware onBindViewHolder refreshes only the counters instead of rebinding
 * the whole row. lastLookPosition is shared between bindItem and resetLastLookPosition and pins
 * the last-look marker to a single row. setListener must be called before rows are tapped, because
 * several click handlers call the listener without a null check.
 */
package app.infostream.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.ad.ExpressAdViewHolder;
import app.comment.reply.MuteDialog;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import h.a.b.i.callbacks.ParamAction;
import h.a.b.i.ui.pingback.PingbackClient;
import app.crop.BaseFragment;
import app.crop.PagedLoadMoreAdapter;
import app.databinding.NewsImageItemBinding;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.PingBackRelativeLayout;
import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.voice.VoiceProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoStreamAdapter extends PagedLoadMoreAdapter<RecyclerView.ViewHolder, InfoStreamListItem> {
    public String tag = InfoStreamAdapter.class.getName();
    /**
     * -1 means no row holds the last-look marker yet. bindItem sets this to the first matching row
     * and afterwards shows the marker only at that position until resetLastLookPosition clears it.
     */
    public int lastLookPosition = -1;
    /**
     * When null, a long press on the post text is not consumed (the handler returns false), so the
     * press is not handled here.
     */
    public ParamAction<String> longPressCallback = null;
    /**
     * Passed to ImagePagerActivity.launchFromFragment when an image in a post or comment is
     * tapped.
     */
    public BaseFragment pageContext;

    public InfoStreamAdapter(BaseFragment pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * Receives every user action from bound post rows, and the retry from the load-more footer.
     */
    public InfoStreamListener listener;

    /**
     * Matches by post id rather than by object, so the incoming item can be a separate copy. Like,
     * share and collect fields are copied onto every loaded entry with the same id, and each match
     * gets a "payload" partial rebind. Entries with a null post id never match.
     */
    public void updateItemStatus(InfoStreamListItem data) {
        List<InfoStreamListItem> mDatas = getData();
        if (mDatas != null) {
            for (InfoStreamListItem mData : mDatas) {
                if (mData.getPostId() != null && mData.getPostId().equals(data.getPostId())) {
                    mData.setCountLike(data.getCountLike());
                    mData.setLike(data.isLike());
                    mData.setCountShare(data.getCountShare());
                    mData.setCollectStatus(data.getCollectStatus());
                    notifyItemChanged(mDatas.indexOf(mData), "payload");
                }
            }
        }
    }


    /**
     * Notifies the removal and the shift of later rows before removing the item from the backing
     * list. Example: 5 items, removing index 1 gives notifyItemRemoved(1) and a range change
     * starting at 1 with count 5 - 1 - 1 = 3.
     */
    public void removeItem(InfoStreamListItem data) {
        int position = getItems().indexOf(data);
        notifyItemRemoved(position);
        if (position != getItems().size()) {
            notifyItemRangeChanged(position, getItems().size() - 1 - position);
        }
        getItems().remove(data);

    }


    // 1: advert item with a loaded feed ad, 0: regular post item
    @Override
    public int getItemViewType(int position) {
        // Positions past the loaded data, such as a load-more footer, go to the base class. So do
        // ad entries whose feed ad has not loaded and entries of any other type.
        if (position < getData().size()) {
            InfoStreamListItem itemData = getData().get(position);
            if (itemData != null) {
                if (CommonUtilKt.isEqual(itemData.getType(), "ad") && itemData.getTtfeedAd() != null) {
                    return 1;
                }
                if (CommonUtilKt.isEqual(itemData.getType(), "data")) {
                    return 0;
                }
            }
        }
        return super.getItemViewType(position);
    }


    @Override
    public void onRetry() {
        // A retry from the paging footer is handled by the same listener call as tapping the
        // last-look marker.
        listener.onLastLookClick();
    }

    public void resetLastLookPosition() {
        lastLookPosition = -1;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind through the base class. Any payload means only the like,
        // collect and share state is refreshed on the existing views.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            // The cast relies on payload updates being sent only for post rows, which is what the
            // update methods do for post entries.
            InfoStreamViewHolder holder1 = (InfoStreamViewHolder) holder;
            // Only the first queued payload is inspected, and any payload other than "payload"
            // leaves the row unchanged.
            String data = (String) payloads.get(0);
            InfoStreamListItem item = getData().get(position);
            if (data.equals("payload")) {
                holder1.getLikeCountView().setSelected(item.isLike() == 1);
                // A count above zero shows the number. Zero or less shows a label instead: 3 likes
                // shows "3", while 0 shows the infostream_like string. Shares follow the same
                // rule.
                if (item.getCountLike() > 0) {
                    holder1.getLikeCountView().setText(String.valueOf(item.getCountLike()));
                } else {
                    holder1.getLikeCountView().setText(holder1.itemView.getContext().getString(R.string.infostream_like));
                }
                holder1.getCollectIcon().setSelected(item.getCollectStatus() == 1);
                if (item.getCountShare() > 0) {
                    holder1.getShareCountView().setText(String.valueOf(item.getCountShare()));
                } else {
                    holder1.getShareCountView().setText(holder1.itemView.getContext().getString(R.string.infostream_share));
                }
            }
        }
    }

    public void setLongPressCallback(ParamAction<String> action) {
        this.longPressCallback = action;
    }

    /**
     * Changes the like count only when the like state actually flips, so repeating a call with the
     * same flag does not count twice. Example: isLike 0 and 4 likes, like=true gives isLike 1 and
     * 5 likes, and a second like=true leaves 5. Unliking never takes the count below 0.
     */
    public void updateLikeStatus(Object data, boolean like) {
        if (getData() != null) {
            int index = getData().indexOf(data);
            if (!getData().isEmpty() && index <= getData().size() - 1 && index > -1) {
                InfoStreamListItem item = (InfoStreamListItem) data;
                if (like) {
                    if (item.isLike() != 1) {
                        item.setLike(1);
                        item.setCountLike(item.getCountLike() + 1);
                    }
                } else {
                    if (item.isLike() != 0) {
                        item.setLike(0);
                        if (item.getCountLike() > 0) {
                            item.setCountLike(item.getCountLike() - 1);
                        }
                    }
                }
                // The same object is written back at its own index, so the list keeps the instance
                // that was edited in place.
                getData().set(index, item);
            }
            notifyItemChanged(index, "payload");
        }
    }

    /**
     * Same notify-then-remove order as removeItem, but by position. The ad close button uses it to
     * drop an ad row.
     */
    public void removeItemAt(int position) {
        notifyItemRemoved(position);
        if (position != getItems().size()) {
            notifyItemRangeChanged(position, getItems().size() - 1 - position);
        }
        getItems().remove(position);
    }

    /**
     * Adds one share on every call with no per-user check. The row is refreshed through the
     * "payload" path.
     */
    public void updateShareCount(Object data) {
        if (getData() != null) {
            int index = getData().indexOf(data);
            if (!getData().isEmpty() && index <= getData().size() - 1 && index > -1) {
                InfoStreamListItem item = (InfoStreamListItem) data;
                item.setCountShare(item.getCountShare() + 1);
                getData().set(index, item);
            }
            notifyItemChanged(index, "payload");
        }
    }

    /**
     * Collecting sets the flag and stores primaryKey on the item. Uncollecting clears the flag and
     * sets the key to null. The passed object is edited directly, and its position is found with
     * indexOf.
     */
    public void updateCollectStatus(InfoStreamListItem data, boolean isCollect, String primaryKey) {
        if (getData() != null) {
            int loc = getData().indexOf(data);
            if (loc > -1 && loc < getData().size() && loc > -1) {
                InfoStreamListItem item = data;
                if (isCollect) {
                    if (item.getCollectStatus() != 1) {
                        item.setCollectStatus(1);
                    }
                    item.setPrimaryKey(primaryKey);
                } else {
                    if (item.getCollectStatus() != 0) {
                        item.setCollectStatus(0);
                    }
                    item.setPrimaryKey(null);
                }
                getData().set(loc, item);
            }
            notifyItemChanged(loc, "payload");
        }
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Only type 1 gets the ad layout. Every other type, including types from the base class,
        // gets the post layout.
        if (viewType != 1) {
            NewsImageItemBinding mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_infoflow_list, parent, false);
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT LayoutParams constants, so rows fill
            // the list width and wrap their height.
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, mBinding.getRoot(), -1, -2);
            vh = InfoStreamViewHolder.from(mBinding.getRoot());
        } else {
            // The ad layout is inflated without a parent, so its LayoutParams are set explicitly
            // on the next line.
            @SuppressLint("InflateParams") View adView = View.inflate(parent.getContext(), R.layout.ad_express_layout, null);
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, adView, -1, -2);
            vh = ExpressAdViewHolder.Companion.obtain(adView);
        }
        return vh;
    }

    /**
     * Attaches the show-pingback name plus item id and refer "flow" to the row root. Roots that
     * are not a PingBackRelativeLayout get nothing.
     */
    public final void reportItemShow(String postId, @NonNull InfoStreamViewHolder holder) {
        View itemView = holder.itemView;
        if (itemView instanceof PingBackRelativeLayout) {
            ((PingBackRelativeLayout) itemView).setPingback("fl_item_show.gif");
            Map<String, String> map = new HashMap<>();
            map.put("itemid", postId);
            map.put("refer", "flow");
            ((PingBackRelativeLayout) holder.itemView).setMap(map);
        }

    }

    /**
     * Binds one post into a recycled holder. Views are set in both branches so nothing is left
     * over from the previous item.
     */
    public final void bindItemContent(InfoStreamListItem item, int position, InfoStreamViewHolder holder) {
        if (!TextUtils.isEmpty(item.getPostId())) {
            reportItemShow(item.getPostId(), holder);
        }
        // When the avatar is empty, the default avatar shows without a pendant.
        String avatar = "";
        if (item.getAuthor() != null) {
            avatar = item.getAuthor().getAvatar();
        }
        holder.getCollectIcon().setSelected(item.getCollectStatus() == 1);
        String content = item.getContent();
        String voice = item.getVoice();
        List<ImageItem> images = item.getImgs();
        if (item.getAuthor() != null) {
            holder.getNicknameView().setText(item.getAuthor().nickname());
        } else {
            holder.getNicknameView().setText("");
        }

        if (!TextUtils.isEmpty(avatar)) {
            holder.getAvatarView().setAvatar(avatar);
            UserAvatar avatarView = holder.getAvatarView();
            // avatar is only non-empty when it came from a non-null author, so getAuthor() is safe
            // to dereference here.
            avatarView.setPendant(item.getAuthor().getPendantUrl());
        } else {
            holder.getAvatarView().setAvatar("");
            holder.getAvatarView().setPendant(null);
        }
        holder.getAvatarView().setAuthVisible(item.getAuthor() != null && item.getAuthor().getVerifyStatus() == 1);
        holder.getAvatarView().setAuthIcon(item.getAuthor() != null ? item.getAuthor().getVerifyIcon() : null);

        // Avatar and nickname taps do the same thing: send a profile-view pingback with the
        // viewer's id, then open the author's personal page. Nothing happens when the author or
        // uid is missing.
        holder.getAvatarView().setOnClickListener(v -> {
            if (item.getAuthor() != null && !TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });

        holder.getNicknameView().setOnClickListener(v -> {
            if (item.getAuthor() != null && !TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });

        if (!TextUtils.isEmpty(content)) {
            holder.getContentView().setVisibility(View.VISIBLE);
            holder.getContentView().setFullString(content);
            // Tapping the text opens the post the same way a row tap does. A long press hands the
            // text currently shown in the view to longPressCallback.
            holder.getContentView().setOnClickListener(v -> listener.onItemClick(item));
            holder.getContentView().setOnLongClickListener(v -> {
                if(longPressCallback!=null){
                    longPressCallback.invoke(holder.getContentView().getText().toString());
                    return true;
                }
                return false;
            });
        } else {
            holder.getContentView().setVisibility(View.GONE);
        }

        // Url and max are set before the visibility check, so a reused view never keeps the
        // previous post's voice. A missing duration gives a max of 0.
        holder.getVoiceView().setUrl(voice);
        if (item.getDuration() != null) {
            holder.getVoiceView().setMax(item.getDuration().intValue());
        } else {
            holder.getVoiceView().setMax(0);
        }

        if (!TextUtils.isEmpty(voice)) {
            holder.getVoiceView().setVisibility(View.VISIBLE);
            holder.getVoiceView().setOnClickListener(v -> {
                // The view registers itself on tap before the voice-view pingback is sent.
                holder.getVoiceView().register();
                PingbackClient.getInstance().sendViewInbox(item.getPostId(), "flow", "voice");
            });

            // The long-press handler is cleared when there is no voices data, so a recycled row
            // cannot fire the previous post's handler.
            if (item.getVoices() != null) {
                holder.getVoiceView().setOnLongClickListener(v -> {
                    if (listener != null) {
                        listener.onVoiceLongPress(item);
                    }
                    return true;
                });
            } else {
                holder.getVoiceView().setOnLongClickListener(null);
            }

        } else {
            holder.getVoiceView().setVisibility(View.GONE);
        }

        if (!AppUtils.isListEmpty(images)) {
            holder.getImagesView().setVisibility(View.VISIBLE);
            // Only the first row autoplays; other rows switch it off.
            holder.getImagesView().setAutoPlay(position == 0);

            // The near-end report carries the id of the first media entry, or an empty string when
            // the list, first entry or id is missing.
            holder.getImagesView().setChangeListener(new VideoPlayerPlay2.ChangeListener() {
                @Override
                public void onNearEnd() {
                    String imageId = "";
                    if (item.getImgs() != null && !item.getImgs().isEmpty() && item.getImgs().get(0).getId() != null) {
                        imageId = item.getImgs().get(0).getId();
                    }
                    PingbackClient.getInstance().sendEffectPlay(item.getPostId(), "flow", String.valueOf(imageId));
                }
            });

            holder.getImagesView().setList(images);
            // Tapping a non-mp4 entry tags every image with origin "flow_post" and opens the pager
            // over all their urls, starting at the tapped index with the view's measured size.
            // Tapping a video instead asks the listener to mute it (true).
            holder.getImagesView().setOnItemClickListener((view, idx, rect) -> {
                if (!images.get(idx).getType().equals("mp4")) {
                    List<String> urls = new ArrayList<>();
                    for (ImageItem image : images) {
                        image.setOrigin("flow_post");
                        urls.add(image.getImg());
                    }
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(),
                            view.getMeasuredHeight());
                    ImagePagerActivity.launchFromFragment(pageContext, urls, rect, idx, imageSize, new ImageExtraData(item, "flow"));
                } else {
                    listener.onVideoMuteToggle(item, true);
                }

            });

            // A long press on a video opens MuteDialog, which calls onVideoMuteToggle with false
            // when its listener fires. The row's context is cast to BaseActivity to get the
            // fragment manager.
            holder.getImagesView().setOnItemLongClickListener((view, position1, range) -> {
                if (images.get(position1).getType().equals("mp4")) {
                    MuteDialog muteDialog = new MuteDialog();
                    muteDialog.setListener(() -> listener.onVideoMuteToggle(item, false));
                    muteDialog.show(((BaseActivity) holder.itemView.getContext()).getSupportFragmentManager(), "mutePlay");
                }
            });
        } else {
            holder.getImagesView().setVisibility(View.GONE);
        }

        // Only the first comment in the list is shown in the row.
        if (item.getComment() != null && item.getComment().size() > 0) {
            holder.getCommentContainer().setVisibility(View.VISIBLE);
            CommentListItem comment = item.getComment().get(0);
            if (comment != null) {
                if (!TextUtils.isEmpty(comment.getContent())) {
                    holder.getCommentContentView().setVisibility(View.VISIBLE);
                    holder.getCommentContentView().setFullString(comment.getContent());
                    // Resetting the expanded state stops a reused row from opening already
                    // expanded from an earlier bind.
                    holder.getCommentContentView().setExpanded(false);

                    holder.getCommentContentView().setOnClickListener(v -> listener.onCommentClick(item));
                } else {
                    holder.getCommentContentView().setVisibility(View.GONE);
                }

                holder.getCommentVoiceView().setUrl(comment.getVoice());

                if (comment.getDuration() != null) {
                    holder.getCommentVoiceView().setMax(comment.getDuration().intValue());
                } else {
                    holder.getCommentVoiceView().setMax(0);
                }

                // Comment voice follows the same rules as the post voice: url and max are always
                // set, and the long press is only wired when voices data is present.
                if (!TextUtils.isEmpty(comment.getVoice())) {
                    holder.getCommentVoiceView().setVisibility(View.VISIBLE);
                    if (comment.getVoices() != null) {
                        holder.getCommentVoiceView().setOnLongClickListener(v -> {
                            if (listener != null) {
                                listener.onCommentVoiceLongPress(comment);
                            }
                            return true;
                        });
                    } else {
                        holder.getCommentVoiceView().setOnLongClickListener(null);
                    }
                } else {
                    holder.getCommentVoiceView().setVisibility(View.GONE);
                }

                // The like label joins the count and a string resource: 7 likes gives "7" followed
                // by infostream_info_like. Zero or less gives "0" followed by the same label.
                if (comment.getCount_like() > 0) {
                    holder.getCommentLikeCountView().setText(comment.getCount_like() + holder.itemView.getContext().getString(R.string.infostream_info_like));
                } else {
                    holder.getCommentLikeCountView().setText("0" + holder.itemView.getContext().getString(R.string.infostream_info_like));
                }

                if (!AppUtils.isListEmpty(comment.getImgs())) {
                    holder.getCommentImagesView().setVisibility(View.VISIBLE);
                    holder.getCommentImagesView().setList(comment.getImgs());

                    // Same pager launch as for post images, but each image gets origin
                    // "flow_comment" and the extra data is built from the comment.
                    holder.getCommentImagesView().setOnItemClickListener((view, idx, rect) -> {
                        List<String> urls = new ArrayList<>();
                        for (ImageItem image : comment.getImgs()) {
                            image.setOrigin("flow_comment");
                            urls.add(image.getImg());
                        }
                        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(),
                                view.getMeasuredHeight());
                        ImagePagerActivity.launchFromFragment(pageContext, urls, rect, idx, imageSize, new ImageExtraData(comment, "flow"));
                    });
                } else {
                    holder.getCommentImagesView().setVisibility(View.GONE);
                }
            }
        } else {
            holder.getCommentContainer().setVisibility(View.GONE);
        }


        //点击item事件
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });

        holder.getLikeCountView().setSelected(item.isLike() == 1);
        if (item.getCountLike() > 0) {
            holder.getLikeCountView().setText(String.valueOf(item.getCountLike()));
        } else {
            holder.getLikeCountView().setText(holder.itemView.getContext().getString(R.string.infostream_like));
        }

        if (item.getCountShare() > 0) {
            holder.getShareCountView().setText(String.valueOf(item.getCountShare()));
        } else {
            holder.getShareCountView().setText(holder.itemView.getContext().getString(R.string.infostream_share));
        }

        // The action bar is made visible on every bind, whatever the item holds.
        holder.getCommentBar().setVisibility(View.VISIBLE);
        // The collect toggle only forwards the tap. The collect state changes later through
        // updateCollectStatus.
        holder.getCollectIcon().setOnClickListener(v -> {
            listener.onCollectClick(item);
        });
        holder.getLikeLayout().setOnClickListener(v -> {
            listener.onShareClick(item);
        });

        // Reply count follows the counter rule: a positive count shows the number, otherwise the
        // comment string.
        if (item.getCountReply() > 0) {
            holder.getReplyCountView().setText(String.valueOf(item.getCountReply()));
        } else {
            holder.getReplyCountView().setText(holder.itemView.getContext().getString(R.string.comment));
        }
        // The comment preview area and the comment entry both open comments, and the more entry
        // opens the more-actions callback.
        holder.getCommentContainer().setOnClickListener(v -> listener.onCommentClick(item));

        holder.getCommentLayout().setOnClickListener(v -> listener.onCommentClick(item));

        holder.getMoreLayout().setOnClickListener(v -> listener.onMoreClick(item));
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, InfoStreamListItem item, int position) {
        if (holder instanceof InfoStreamViewHolder) {
            InfoStreamViewHolder holder1 = (InfoStreamViewHolder) holder;
            if (item != null) {
                bindItemContent(item, position, holder1);
            }
            // The marker shows at the pinned position. If nothing is pinned yet, it shows at the
            // first non-top row whose post id equals the cached LAST_LOOK id, and that row then
            // gets pinned. Example: cached id at position 7 sets lastLookPosition to 7; later
            // binds show the marker only at 7. A match at position 0 is ignored.
            String last = CacheManager.getInstance().getString(SettingKey.LAST_LOOK);
            if ((last != null && item != null && lastLookPosition == -1 && position != 0 && last.equals(item.getPostId())) || lastLookPosition == position) {
                lastLookPosition = position;
                holder1.getLastLookLayout().setVisibility(View.VISIBLE);
                holder1.getLastLookLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLastLookClick();
                    }
                });
            } else {
                holder1.getLastLookLayout().setVisibility(View.GONE);
            }
        } else if (holder instanceof ExpressAdViewHolder) {
            ExpressAdViewHolder ttHolder = (ExpressAdViewHolder) holder;
            ttHolder.bind(holder, item);
            // Closing the ad removes the row at the position this holder was bound with.
            ttHolder.getMAdClose().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItemAt(position);  // 删除广告
                }
            });
        }
    }


    public void setListener(InfoStreamListener listener) {
        this.listener = listener;
    }

    /**
     * Actions raised from post rows, with the tapped post or comment passed back to the host.
     */
    public interface InfoStreamListener {
        void onVoiceLongPress(InfoStreamListItem item);

        void onCommentVoiceLongPress(CommentListItem commentListItem);

        void onLastLookClick();

        void onVideoMuteToggle(InfoStreamListItem item, boolean mute);

        void onCommentClick(InfoStreamListItem item);

        void onItemClick(InfoStreamListItem item);

        void onCollectClick(InfoStreamListItem item);

        void onShareClick(InfoStreamListItem item);

        void onMoreClick(InfoStreamListItem item);
    }

    /**
     * Holds the child views of one post row, looked up once in the constructor.
     */
    public static class InfoStreamViewHolder extends RecyclerView.ViewHolder {
        public TextView nicknameView;
        public UserAvatar avatarView;
        public CollapsibleTextView contentView;
        public VoiceProgressView voiceView;
        public MultiImageView imagesView;

        public RelativeLayout commentContainer;
        public CollapsibleTextView commentContentView;
        public MultiImageView commentImagesView;
        public TextView commentLikeCountView;
        public VoiceProgressView commentVoiceView;
        //评论入口
        public FrameLayout commentLayout;
        //更多操作入口
        public FrameLayout moreLayout;
        //已看到位置布局
        public FrameLayout lastLookLayout;

        public ImageView collectIcon;
        public TextView likeCountView;
        public TextView shareCountView;
        public TextView timeView;

        public LinearLayout likeLayout;
        public TextView replyCountView;
        //分享
        public LinearLayout shareLayout;
        public LinearLayout commentBar;

        /**
         * Reuses a holder stored in the root view's tag, or creates one and stores it there, so
         * repeated calls for the same view return the same holder.
         */
        public static RecyclerView.ViewHolder from(View v) {
            InfoStreamViewHolder holder = (InfoStreamViewHolder) v.getTag();
            if (holder == null) {
                holder = new InfoStreamViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }

        /**
         * Each field is resolved by id from the post layout. An id that is missing from the
         * inflated layout leaves that field null.
         */
        public InfoStreamViewHolder(View itemView) {
            super(itemView);

            lastLookLayout = itemView.findViewById(R.id.container_last_look);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            contentView = itemView.findViewById(R.id.tv_content);
            voiceView = itemView.findViewById(R.id.view_voice_progress);
            imagesView = itemView.findViewById(R.id.view_image_collection);

            commentContainer = itemView.findViewById(R.id.container_reply);
            commentContentView = itemView.findViewById(R.id.tv_comment_text);
            commentImagesView = itemView.findViewById(R.id.view_comment_images);
            commentLikeCountView = itemView.findViewById(R.id.tv_comment_like_count);
            commentVoiceView = itemView.findViewById(R.id.view_comment_voice_progress);

            likeCountView = itemView.findViewById(R.id.tv_like_count);
            replyCountView = itemView.findViewById(R.id.tv_reply_count);
            likeLayout = itemView.findViewById(R.id.view_root);
            commentLayout = itemView.findViewById(R.id.view_close);
            moreLayout = itemView.findViewById(R.id.more_layout);
            shareCountView = itemView.findViewById(R.id.tv_share_count);
            commentBar = itemView.findViewById(R.id.container_action_bar);
            collectIcon = itemView.findViewById(R.id.btn_collect);
            shareLayout = itemView.findViewById(R.id.container_share);
            timeView = itemView.findViewById(R.id.tv_recent_time);
        }

        public TextView getNicknameView() {
            return nicknameView;
        }

        public UserAvatar getAvatarView() {
            return avatarView;
        }

        public CollapsibleTextView getContentView() {
            return contentView;
        }

        public VoiceProgressView getVoiceView() {
            return voiceView;
        }

        public MultiImageView getImagesView() {
            return imagesView;
        }

        public RelativeLayout getCommentContainer() {
            return commentContainer;
        }

        public CollapsibleTextView getCommentContentView() {
            return commentContentView;
        }

        public MultiImageView getCommentImagesView() {
            return commentImagesView;
        }

        public TextView getCommentLikeCountView() {
            return commentLikeCountView;
        }

        public VoiceProgressView getCommentVoiceView() {
            return commentVoiceView;
        }

        public TextView getLikeCountView() {
            return likeCountView;
        }

        public TextView getShareCountView() {
            return shareCountView;
        }

        public TextView getReplyCountView() {
            return replyCountView;
        }

        public ImageView getCollectIcon() {
            return collectIcon;
        }

        public LinearLayout getLikeLayout() {
            return likeLayout;
        }

        public FrameLayout getCommentLayout() {
            return commentLayout;
        }

        public FrameLayout getMoreLayout() {
            return moreLayout;
        }

        public FrameLayout getLastLookLayout() {
            return lastLookLayout;
        }

        public LinearLayout getCommentBar() {
            return commentBar;
        }
    }


}
