/*
 * Feeds a RecyclerView with a paged list of posts and inline express ads, choosing each row's type
 * from the item's type string and binding the author, text, voice, media, top comment and counters
 * into a view holder. User actions on a row go to an ItemActionListener that the host sets through
 * setListener, while image taps open an image pager through the host fragment. Like, share and
 * collect changes are first written into the list items and then redrawn with a "payload" partial
 * bind that touches only the counter views and the collect icon. A last-look marker is placed on
 * the first row whose post id matches a cached value and then stays at that position until
 * resetLastLook clears it.
 */
package app.infostream.resources;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comment.reply.MuteDialog;
import app.common.AppUtils;
import h.a.b.i.callbacks.ParamAction;
import h.a.b.i.ui.pingback.PingbackClient;
import app.crop.BaseFragment;
import app.crop.PagedLoadMoreAdapter;
import app.databinding.NewsImageItemBinding;
import app.result.CommonUtilKt;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.comment.ad.ExpressAdViewHolder;
import androidx.databinding.DataBindingUtil;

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
import im.priredor.topnews.repository.def.infostream.Advert;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.voice.VoiceProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every holder is typed as a plain RecyclerView.ViewHolder, so binding tells post rows from ad
 * rows with instanceof checks.
 */
public class InfoStreamAdapter extends PagedLoadMoreAdapter<RecyclerView.ViewHolder, InfoStreamListItem> {

    /**
     * Besides marking post rows, this is the fallback type: createItemViewHolder builds a post
     * holder for any view type other than TYPE_AD.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * Returned only when the item's type is "ad" and it carries a ttfeed ad object; an "ad" item
     * without that object falls through to the base class type.
     */
    private static final int TYPE_AD = 1;

    /**
     * Null until setListener is called. Several click handlers call it without a null check, so it
     * must be set before users can tap rows.
     */
    public ItemActionListener listener;
    /**
     * Fragment passed to ImagePagerActivity.launchFromFragment when a post or comment image is
     * tapped.
     */
    public BaseFragment host;
    public String tag = InfoStreamAdapter.class.getName();
    /**
     * Adapter position of the last-look marker, or -1 while it has not been placed. Once set,
     * bindItem shows the marker only at this position.
     */
    public int lastLookPosition = -1;
    /**
     * Receives the displayed post text on a long-press. When it is null, the long-press is not
     * consumed.
     */
    public ParamAction<String> longClickCallback = null;

    public InfoStreamAdapter(BaseFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onRetry() {
        listener.onLastLookClick();
    }

    /**
     * Back at -1, the next bind of a row with the cached post id places the marker again.
     */
    public void resetLastLook() {
        lastLookPosition = -1;
    }


    @Override
    public int getItemViewType(int position) {
        if (getData() == null ) {
            return super.getItemViewType(position);
        }
        // Positions past the data list are left to the base class, which may add extra rows after
        // the data.
        if (position < getData().size()) {
            Advert advert = getData().get(position);
            if (advert != null){
                if ((CommonUtilKt.isEqual(advert.getType(), "ad"))&&advert.getTtfeedAd() != null){
                    return TYPE_AD;
                }else if (CommonUtilKt.isEqual(advert.getType(), "data")){
                    return TYPE_ITEM;
                }
            }
        }
        return super.getItemViewType(position);
    }
    /**
     * 更新 上面 同步
     */
    public void syncItem(InfoStreamListItem info) {
        List<InfoStreamListItem> dataList = getData();
        if (dataList == null) {
            return;
        }
        for (InfoStreamListItem item : dataList) {
            if (item.getPostId() == null) {
                continue;
            }
            if (item.getPostId().equals(info.getPostId())) {
                item.setCountLike(info.getCountLike());
                item.setLike(info.isLike());
                item.setCountShare(info.getCountShare());
                item.setCollectStatus(info.getCollectStatus());
                // Redraws only the counters through the payload path, at the index of the first
                // element equal to this item.
                notifyItemChanged(dataList.indexOf(item), "payload");
            }
        }
    }



    /**
     * 删除一个item
     */
    public void removeItem2(int position) {
        notifyItemRemoved(position);
        if (position != getItems().size() - 1) {
            // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, getItems().size() - 1 - position);
        }
        getItems().remove(position);
    }

    /**
     * Used by the anonymous last-look click handler. Returns null before setListener.
     */
    public static ItemActionListener getListener(InfoStreamAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            // The cast requires the row to be a post row, because payloads come from the sync and
            // update methods for post items.
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Only the first payload is read, and it must be a String.
            String state = (String) payloads.get(0);
            InfoStreamListItem entity = getData().get(position);
            if (state.equals("payload")) {
                ItemViewHolder.getLikeCountView(itemViewHolder).setSelected(entity.isLike() == 1);
                // Example: a like count of 3 shows "3", while a count of 0 shows the like label
                // instead of a number.
                if (entity.getCountLike() > 0) {
                    ItemViewHolder.getLikeCountView(itemViewHolder).setText(String.valueOf(entity.getCountLike()));
                } else {
                    ItemViewHolder.getLikeCountView(itemViewHolder).setText(itemViewHolder.itemView.getContext().getString(R.string.commentlist_like));
                }
                ItemViewHolder.getCollectIcon(itemViewHolder).setSelected(entity.getCollectStatus() == 1);
                if (entity.getCountShare() > 0) {
                    ItemViewHolder.getShareCountView(itemViewHolder).setText(String.valueOf(entity.getCountShare()));
                } else {
                    ItemViewHolder.getShareCountView(itemViewHolder).setText(itemViewHolder.itemView.getContext().getString(R.string.share));
                }
            }
        }

    }

    public void setLongClickCallback(ParamAction<String> callback) {
        longClickCallback = callback;
    }

    /**
     * Toggles the like flag and keeps the count consistent with it. Liking an item that is already
     * liked changes nothing, so repeated calls never double count. Unliking never drops the count
     * below zero. The item must be an InfoStreamListItem, since it is cast once found.
     */
    public void updateLike(Object item, boolean isSetLike) {
        if (getData() == null)
            return;
        // indexOf matches by equals and gives -1 when the item is absent, so the guard below
        // leaves the data untouched in that case.
        int position = getData().indexOf(item);
        if (!getData().isEmpty() && position <= getData().size() - 1 && position > -1) {
            InfoStreamListItem info = (InfoStreamListItem) item;
            if (isSetLike) {
                // Example: with isLike 0 and count 7, liking gives isLike 1 and count 8. A second
                // call sees isLike 1 and leaves the count at 8.
                if (info.isLike() != 1) {
                    info.setLike(1);
                    info.setCountLike(info.getCountLike() + 1);
                }
            } else {
                if (info.isLike() != 0) {
                    info.setLike(0);
                    if (info.getCountLike() > 0) {
                        info.setCountLike(info.getCountLike() - 1);
                    }
                }
            }
            // Writes the same object back at its index, so the list keeps the mutated instance.
            getData().set(position, info);
        }
        notifyItemChanged(position, "payload");
    }

    /**
     * Each call adds exactly one share with no guard, so it should run once per completed share.
     */
    public void increaseShareCount(Object item) {
        if (getData() == null)
            return;
        int position = getData().indexOf(item);
        if (!getData().isEmpty() && position <= getData().size() - 1 && position > -1) {
            InfoStreamListItem info = (InfoStreamListItem) item;
            info.setCountShare(info.getCountShare() + 1);
            getData().set(position, info);
        }
        notifyItemChanged(position, "payload");
    }

    /**
     * Here isSetLike means collect. The key is stored as the item's primary key while the post is
     * collected and cleared to null on uncollect. The status is written only when it differs.
     */
    public void updateCollect(InfoStreamListItem item, boolean isSetLike, String key) {
        if (getData() == null)
            return;
        int position = getData().indexOf(item);
        if (position > -1 && position < getData().size() && position > -1) {
            if (isSetLike) {
                if (item.getCollectStatus() != 1) {
                    item.setCollectStatus(1);
                }
                item.setPrimaryKey(key);
            } else {
                if (item.getCollectStatus() != 0) {
                    item.setCollectStatus(0);
                }
                item.setPrimaryKey(null);
            }
            getData().set(position, item);
        }
        notifyItemChanged(position, "payload");
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_AD){
            // Inflated without a parent, so full-width, wrap-content RecyclerView layout params
            // are applied explicitly.
            View v = View.inflate(parent.getContext(), R.layout.ad_express_layout, null);
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return ExpressAdViewHolder.Companion.obtain(v);
        }else{
            // Inflated against the parent but not attached. The same full-width, wrap-content size
            // is then forced on the root.
            NewsImageItemBinding binding = (NewsImageItemBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_infoflow_list, parent, false);
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // fromView reuses a holder already stored in the root view's tag, if there is one.
            return ItemViewHolder.fromView(binding.getRoot());
        }
    }


    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only a PingBackRelativeLayout root gets the show pingback, with the post id as itemid and
     * "resource" as refer. Any other root is left untouched.
     */
    public final void bindPingback(String id, ItemViewHolder holder) {
        View view = holder.itemView;
        if (view instanceof PingBackRelativeLayout) {
            ((PingBackRelativeLayout) view).setPingback("fl_item_show.gif");
            Map<String, String> map = new HashMap<>();
            map.put("itemid", id);
            map.put("refer", "resource");
            ((PingBackRelativeLayout) holder.itemView).setMap(map);
        }
    }

    /**
     * Fills every part of a post row. Each view's visibility, content and listener is set on both
     * branches, so a recycled holder never keeps the previous post's state. Several handlers call
     * listener without a null check.
     */
    public final void bindItem(InfoStreamListItem item, int position, ItemViewHolder holder) {
        if (!TextUtils.isEmpty(item.getPostId())) {
            bindPingback(item.getPostId(), holder);
        }
        // Stays empty when there is no author, and the avatar view is then given "".
        String avatar = "";
        if (item.getAuthor() != null) {
            avatar = item.getAuthor().getAvatar();
        }

        //  status
        ItemViewHolder.getCollectIcon(holder).setSelected(item.getCollectStatus() == 1);

        String content = item.getContent();
        String voice = item.getVoice();
        List<ImageItem> imgList = item.getImgs();

        if (item.getAuthor() != null) {
            ItemViewHolder.getNicknameView(holder).setText(item.getAuthor().nickname());
        } else {
            ItemViewHolder.getNicknameView(holder).setText("");
        }

        ItemViewHolder.getAvatarView(holder).setAvatar(avatar);
        ItemViewHolder.getAvatarView(holder).setPendant(
                (item.getAuthor() != null) ? item.getAuthor().getPendantUrl() : null);
        ItemViewHolder.getAvatarView(holder).setAuthVisible(item.getAuthor() != null && item.getAuthor().getVerifyStatus() == 1);
        ItemViewHolder.getAvatarView(holder).setAuthIcon(
                (item.getAuthor() != null) ? item.getAuthor().getVerifyIcon() : null);
        // Avatar and nickname both open the author's page and send the same view pingback. Nothing
        // happens when there is no author or its uid is empty.
        ItemViewHolder.getAvatarView(holder).setOnClickListener(v -> {
            if (item.getAuthor() != null && !TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });
        ItemViewHolder.getNicknameView(holder).setOnClickListener(v -> {
            if (item.getAuthor() != null && !TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });

        // Post text is shown only when non-empty. Tapping it opens the item just like tapping the
        // row.
        if (!TextUtils.isEmpty(content)) {
            ItemViewHolder.getContentView(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getContentView(holder).setFullString(content);
            ItemViewHolder.getContentView(holder).setOnClickListener(v -> {
                listener.onItemClick(item);
            });

            // The text passed on is the view's current text, not the raw content string.
            ItemViewHolder.getContentView(holder).setOnLongClickListener(v -> {
                if (longClickCallback != null) {
                    longClickCallback.invoke(ItemViewHolder.getContentView(holder).getText().toString());
                    return true;
                }
                return false;
            });
        } else {
            ItemViewHolder.getContentView(holder).setVisibility(View.GONE);
        }

        // URL and length are set even when the voice view ends up hidden. A null duration gives a
        // maximum of 0.
        ItemViewHolder.getVoiceView(holder).setUrl(voice);
        if (item.getDuration() != null) {
            ItemViewHolder.getVoiceView(holder).setMax(item.getDuration().intValue());
        } else {
            ItemViewHolder.getVoiceView(holder).setMax(0);
        }
        if (!TextUtils.isEmpty(voice)) {
            ItemViewHolder.getVoiceView(holder).setVisibility(View.VISIBLE);

            // Tapping calls register on the voice view and sends a voice view pingback for the
            // post.
            ItemViewHolder.getVoiceView(holder).setOnClickListener(v -> {
                ItemViewHolder.getVoiceView(holder).register();
                PingbackClient.getInstance().sendViewInbox(item.getPostId(), "resource", "voice");
            });
            // A long-press handler is attached only when the item has a voices object. Otherwise
            // it is removed so a recycled row cannot fire the previous post's handler.
            if (item.getVoices() != null) {
                ItemViewHolder.getVoiceView(holder).setOnLongClickListener(v -> {
                    if (listener != null) {
                        listener.onVoiceLongClick(item);
                    }
                    return true;
                });
            } else {
                ItemViewHolder.getVoiceView(holder).setOnLongClickListener(null);
            }
        } else {
            ItemViewHolder.getVoiceView(holder).setVisibility(View.GONE);
        }

        if (!AppUtils.isListEmpty(imgList)) {
            ItemViewHolder.getImagesView(holder).setVisibility(View.VISIBLE);
            // Only the first row autoplays; other rows switch it off.
            ItemViewHolder.getImagesView(holder).setAutoPlay(position == 0);
            // When playback nears its end, sends an effect-play pingback with the first image's
            // id, or "" when the list or id is missing.
            ItemViewHolder.getImagesView(holder).setChangeListener(new VideoPlayerPlay2.ChangeListener() {
                @Override
                public void onNearEnd() {
                    String imageId = "";
                    if (item.getImgs() != null && !item.getImgs().isEmpty() && item.getImgs().get(0).getId() != null) {
                        imageId = item.getImgs().get(0).getId();
                    }
                    PingbackClient.getInstance().sendEffectPlay(item.getPostId(), "resource", String.valueOf(imageId));
                }
            });
            ItemViewHolder.getImagesView(holder).setList(imgList);
            ItemViewHolder.getImagesView(holder).setOnItemClickListener((view, index, views) -> {
                // Every image type must be non-null, because equals is called on it. Tapping a
                // non-video opens the pager on all images of the post, starting at the tapped
                // index.
                if (!imgList.get(index).getType().equals("mp4")) {

                    List<String> urlList = new ArrayList<>();
                    // Each image object is tagged with the "flow_post" origin before launch, which
                    // changes the shared items in place.
                    for (ImageItem kk : imgList) {
                        kk.setOrigin("flow_post");
                        urlList.add(kk.getImg());
                    }
                    ImagePagerActivity.ImageSize imageSize =
                            new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImageExtraData extraData = new ImageExtraData(item, "resource");
                    ImagePagerActivity.launchFromFragment(host, urlList, views, index, imageSize, extraData);
                } else {
                    // Tapping a video asks the listener to play it (isVideoPlay true).
                    listener.onVideoToggle(item, true);
                }
            });

            // Only video items react to a long-press. A mute dialog opens, and confirming it calls
            // onVideoToggle with false.
            ItemViewHolder.getImagesView(holder).setOnItemLongClickListener((view, index, views) -> {
                if (imgList.get(index).getType().equals("mp4")) {
                    MuteDialog muteDialog = new MuteDialog();
                    muteDialog.setListener(() -> listener.onVideoToggle(item, false));
                    // The cast requires the row's context to be a BaseActivity.
                    muteDialog.show(((BaseActivity) holder.itemView.getContext()).getSupportFragmentManager(), "mutePlay");
                }
            });
        } else {
            ItemViewHolder.getImagesView(holder).setVisibility(View.GONE);
        }

        // Only the first comment of the list is shown in the comment block.
        if (item.getComment() != null && item.getComment().size() > 0) {
            ItemViewHolder.getCommentBlock(holder).setVisibility(View.VISIBLE);
            CommentListItem commentListItem = item.getComment().get(0);
            if (commentListItem != null) {
                if (!TextUtils.isEmpty(commentListItem.getContent())) {
                    ItemViewHolder.getCommentContent(holder).setVisibility(View.VISIBLE);
                    ItemViewHolder.getCommentContent(holder).setFullString(commentListItem.getContent());
                    // Collapsed on each bind so a recycled row does not open already expanded.
                    ItemViewHolder.getCommentContent(holder).setExpanded(false);
                    ItemViewHolder.getCommentContent(holder).setOnClickListener(v -> {
                        listener.onCommentClick(item);
                    });
                } else {
                    ItemViewHolder.getCommentContent(holder).setVisibility(View.GONE);
                }

                ItemViewHolder.getCommentVoiceView(holder).setUrl(commentListItem.getVoice());
                if (commentListItem.getDuration() != null) {
                    ItemViewHolder.getCommentVoiceView(holder).setMax(commentListItem.getDuration().intValue());
                } else {
                    ItemViewHolder.getCommentVoiceView(holder).setMax(0);
                }

                if (!TextUtils.isEmpty(commentListItem.getVoice())) {
                    ItemViewHolder.getCommentVoiceView(holder).setVisibility(View.VISIBLE);
                    // A long-press on the comment voice reports the comment itself to the
                    // listener, not the post.
                    if (commentListItem.getVoices() != null ) {
                        ItemViewHolder.getCommentVoiceView(holder).setOnLongClickListener(v -> {
                            if (listener != null) {
                                listener.onCommentItemClick(commentListItem);
                            }
                            return true;
                        });
                    } else {
                        ItemViewHolder.getCommentVoiceView(holder).setOnLongClickListener(null);
                    }
                } else {
                    ItemViewHolder.getCommentVoiceView(holder).setVisibility(View.GONE);
                }

                // Example: 12 likes give "12" followed by the like-unit string. A count of 0 or
                // less gives "0" followed by it.
                if (commentListItem.getCount_like() > 0) {
                    ItemViewHolder.getCommentLikeCountView(holder).setText(commentListItem.getCount_like() + holder.itemView.getContext().getString(R.string.commentlist_zan));
                } else {
                    ItemViewHolder.getCommentLikeCountView(holder).setText("0" + holder.itemView.getContext().getString(R.string.commentlist_zan));
                }

                if (!AppUtils.isListEmpty(commentListItem.getImgs())) {
                    ItemViewHolder.getCommentImagesView(holder).setVisibility(View.VISIBLE);
                    ItemViewHolder.getCommentImagesView(holder).setList(commentListItem.getImgs());
                    // Comment images are tagged "flow_comment" and opened with the comment as
                    // extra data. Unlike post images, there is no video branch.
                    ItemViewHolder.getCommentImagesView(holder).setOnItemClickListener((view, index, views) -> {
                        List<String> urlList = new ArrayList<>();
                        for (ImageItem kk : commentListItem.getImgs()) {
                            kk.setOrigin("flow_comment");
                            urlList.add(kk.getImg());
                        }
                        ImagePagerActivity.ImageSize imageSize =
                                new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                        ImageExtraData extraData = new ImageExtraData(commentListItem, "resource");
                        ImagePagerActivity.launchFromFragment(host, urlList, views, index, imageSize, extraData);
                    });
                } else {
                    ItemViewHolder.getCommentImagesView(holder).setVisibility(View.GONE);
                }
            }

        } else {
            ItemViewHolder.getCommentBlock(holder).setVisibility(View.GONE);
        }

        // Only this whole-row handler checks that the listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
        // Same counter rules as the payload path, so a full bind and a partial bind draw identical
        // values.
        ItemViewHolder.getLikeCountView(holder).setSelected(item.isLike() == 1);
        if (item.getCountLike() > 0) {
            ItemViewHolder.getLikeCountView(holder).setText(String.valueOf(item.getCountLike()));
        } else {
            ItemViewHolder.getLikeCountView(holder).setText(holder.itemView.getContext().getString(R.string.commentlist_like));
        }
        if (item.getCountShare() > 0) {
            ItemViewHolder.getShareCountView(holder).setText(String.valueOf(item.getCountShare()));
        } else {
            ItemViewHolder.getShareCountView(holder).setText(holder.itemView.getContext().getString(R.string.share));
        }
        ItemViewHolder.getRepostBar(holder).setVisibility(View.VISIBLE);
        ItemViewHolder.getCollectIcon(holder).setOnClickListener(v -> {
            listener.onCollectClick(item);
        });
        ItemViewHolder.getShareLayout(holder).setOnClickListener(v -> {
            listener.onShareClick(item);
        });
        // With no replies, the reply view shows a label instead of 0.
        if (item.getCountReply() > 0) {
            ItemViewHolder.getReplyCountView(holder).setText(String.valueOf(item.getCountReply()));
        } else {
            ItemViewHolder.getReplyCountView(holder).setText(holder.itemView.getContext().getString(R.string.relpy_new));
        }
        // The comment block and the comment container both open the post's comments.
        ItemViewHolder.getCommentBlock(holder).setOnClickListener(v -> {
            listener.onCommentClick(item);
        });
        ItemViewHolder.getCommentContainer(holder).setOnClickListener(v -> {
            listener.onCommentClick(item);
        });

        // The more button reports a repost for the item.
        ItemViewHolder.getMoreLayout(holder).setOnClickListener(v -> {
            listener.onRepostClick(item);
        });
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, InfoStreamListItem item, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (item != null) {
                bindItem(item, position, itemViewHolder);
            }

            // The post id of the last-look position is read from the cache on every bind.
            String goInfoId = CacheManager.getInstance().getString(SettingKey.LAST_LOOK);
            // && binds tighter than ||, so this reads as (nothing placed yet, not row 0, item's id
            // equals the cached id) or (this is the remembered row). Example: with the cached id
            // matching the item at position 4, binding 4 sets lastLookPosition to 4. From then on,
            // only position 4 shows the marker.
            if (lastLookPosition == -1 && position != 0 && item != null && goInfoId.equals(item.getPostId())
                    || lastLookPosition == position) {
                lastLookPosition = position;
                ItemViewHolder.getLastLookLayout(itemViewHolder).setVisibility(View.VISIBLE);
                ItemViewHolder.getLastLookLayout(itemViewHolder).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InfoStreamAdapter.getListener(InfoStreamAdapter.this).onLastLookClick();
                            }
                        });
            } else {
                ItemViewHolder.getLastLookLayout(itemViewHolder).setVisibility(View.GONE);
            }
        }else if(holder instanceof ExpressAdViewHolder){
            ExpressAdViewHolder expressAdViewHolder = (ExpressAdViewHolder)holder;
            expressAdViewHolder.bind(holder,item);
            // Closing the ad removes its row at the position captured when it was bound.
            expressAdViewHolder.getMAdClose().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem2(position);
                }
            });
        }

    }

    /**
     * Callbacks for every row action. All of them are called on the main thread from click
     * handlers or from onRetry.
     */
    public interface ItemActionListener {
        void onLastLookClick();

        void onItemClick(InfoStreamListItem item);

        void onCommentClick(InfoStreamListItem item);

        /**
         * Fired by a long-press on the top comment's voice view when that comment has voices.
         */
        void onCommentItemClick(CommentListItem commentItem);

        void onRepostClick(InfoStreamListItem item);

        void onShareClick(InfoStreamListItem item);

        void onCollectClick(InfoStreamListItem item);

        /**
         * Fired by a long-press on the post voice view when the post has voices.
         */
        void onVoiceLongClick(InfoStreamListItem item);

        /**
         * True when a video image is tapped. False when muting is confirmed from the long-press
         * dialog.
         */
        void onVideoToggle(InfoStreamListItem item, boolean isVideoPlay);
    }

    /**
     * Caches the row's child views by id once, so binding does not search the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout lastLookLayout;

        public TextView nicknameView;
        public UserAvatar avatarView;
        public CollapsibleTextView contentView;
        public VoiceProgressView voiceView;
        public MultiImageView imagesView;

        public RelativeLayout commentBlock;
        public CollapsibleTextView commentContent;
        public MultiImageView commentImagesView;
        public TextView commentLikeCountView;
        public VoiceProgressView commentVoiceView;

        public TextView likeCountView;
        public TextView replyCountView;

        public LinearLayout shareLayout;

        public FrameLayout commentContainer;
        public FrameLayout moreLayout;
        public TextView shareCountView;

        public TextView statusText;

        public LinearLayout footerLayout;
        public LinearLayout repostBar;

        public ImageView collectIcon;


        /**
         * Every lookup runs once per inflated view. A view whose id is absent from the layout
         * leaves its field null.
         */
        public ItemViewHolder(View convertView) {
            super(convertView);
            lastLookLayout = convertView.findViewById(R.id.go_last_look_layout);
            nicknameView = convertView.findViewById(R.id.tv_nickname);
            avatarView = convertView.findViewById(R.id.iv_avatar);
            contentView = convertView.findViewById(R.id.tv_content);
            voiceView = convertView.findViewById(R.id.voiceView);
            imagesView = convertView.findViewById(R.id.images);

            commentBlock = convertView.findViewById(R.id.hot_comment_block);
            commentContent = convertView.findViewById(R.id.tv_comment);
            commentImagesView = convertView.findViewById(R.id.comment_images);
            commentLikeCountView = convertView.findViewById(R.id.tv_comment_like_count);
            commentVoiceView = convertView.findViewById(R.id.voiceView_comment);

            likeCountView = convertView.findViewById(R.id.tv_like);
            replyCountView = convertView.findViewById(R.id.tv_reply_count);
            shareLayout = convertView.findViewById(R.id.ll_share);

            commentContainer = convertView.findViewById(R.id.fl_comment_container);
            moreLayout = convertView.findViewById(R.id.fl_more_layout);

            shareCountView = convertView.findViewById(R.id.tv_share_count);

            repostBar = convertView.findViewById(R.id.ll_bottom_bar);
            collectIcon = convertView.findViewById(R.id.iv_collect);
            footerLayout = convertView.findViewById(R.id.layout_footer);
            statusText = convertView.findViewById(R.id.status_text);
        }


        /**
         * The holder is stored in the view's tag. A view that already carries one gets the same
         * holder back instead of a new lookup of its children.
         */
        public static RecyclerView.ViewHolder fromView(View view) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder == null) {
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        /**
         * The static getters below only return the matching field. The adapter reaches every child
         * view through them.
         */
        public static FrameLayout getLastLookLayout(ItemViewHolder holder) {
            return holder.lastLookLayout;
        }

        public static TextView getNicknameView(ItemViewHolder holder) {
            return holder.nicknameView;
        }

        public static UserAvatar getAvatarView(ItemViewHolder holder) {
            return holder.avatarView;
        }

        public static CollapsibleTextView getContentView(ItemViewHolder holder) {
            return holder.contentView;
        }

        public static VoiceProgressView getVoiceView(ItemViewHolder holder) {
            return holder.voiceView;
        }

        public static MultiImageView getImagesView(ItemViewHolder holder) {
            return holder.imagesView;
        }

        public static RelativeLayout getCommentBlock(ItemViewHolder holder) {
            return holder.commentBlock;
        }

        public static CollapsibleTextView getCommentContent(ItemViewHolder holder) {
            return holder.commentContent;
        }

        public static MultiImageView getCommentImagesView(ItemViewHolder holder) {
            return holder.commentImagesView;
        }

        public static TextView getCommentLikeCountView(ItemViewHolder holder) {
            return holder.commentLikeCountView;
        }

        public static VoiceProgressView getCommentVoiceView(ItemViewHolder holder) {
            return holder.commentVoiceView;
        }

        public static TextView getLikeCountView(ItemViewHolder holder) {
            return holder.likeCountView;
        }

        public static TextView getReplyCountView(ItemViewHolder holder) {
            return holder.replyCountView;
        }

        public static LinearLayout getShareLayout(ItemViewHolder holder) {
            return holder.shareLayout;
        }

        public static FrameLayout getCommentContainer(ItemViewHolder holder) {
            return holder.commentContainer;
        }

        public static FrameLayout getMoreLayout(ItemViewHolder holder) {
            return holder.moreLayout;
        }

        public static TextView getShareCountView(ItemViewHolder holder) {
            return holder.shareCountView;
        }

        public static LinearLayout getRepostBar(ItemViewHolder holder) {
            return holder.repostBar;
        }

        public static ImageView getCollectIcon(ItemViewHolder holder) {
            return holder.collectIcon;
        }

    }
}
