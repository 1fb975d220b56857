/*
 * Turns the square feed's list of posts into RecyclerView rows of three kinds: post cards, express
 * ad rows and a two-column grid of recommended users, chosen per position by getItemType and built
 * by createItemViewHolder. A data index becomes an adapter position by adding
 * getHeaderViewCount(), and every insert, remove and refresh here does that conversion. A full
 * bind goes through bindItem. A notify carrying the "payload" string takes the shorter path in
 * onBindViewHolder, which redraws only the like count and follow button. User actions are
 * forwarded to the single InfoStreamListener, and the host fragment supplies context for comment
 * lists and the image pager.
 */
package app.feed.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.result.CommonUtilKt;
import h.a.b.i.callbacks.ParamAction;
import h.a.b.i.ui.pingback.PingbackClient;
import app.crop.BaseFragment;
import app.crop.PagedLoadMoreAdapter;
import app.comment.ad.ExpressAdViewHolder;
import app.ui.widget.list.ListDividerDecoration;
import app.comment.reply.MuteDialog;
import app.follow.recommend.SpacingDecoration;
import app.follow.recommend.UserRecommendAdapter;
import app.databinding.InfoStreamItemBinding;
import app.databinding.ListItemBinding;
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
import im.priredor.topnews.repository.def.infostream.Advert;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.voice.VoiceProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流列表适配器 内容卡片
 */
public class InfoStreamAdapter extends PagedLoadMoreAdapter<RecyclerView.ViewHolder ,InfoStreamListItem> {

    /**
     * Receives every click on a card. Many handlers call it without a null check, so it must be
     * set before users can tap rows.
     */
    public InfoStreamListener listener;
    /**
     * Fragment that owns the list; used for resources, the comment adapters' context and launching
     * the image pager.
     */
    public BaseFragment host;
    /**
     * Follow-click handler given to the shared recommendation adapter each time a recommendation
     * row is bound.
     */
    public UserRecommendAdapter.OnFollowClickListener tagListener;
    public String className = InfoStreamAdapter.class.getName();
    /**
     * Adapter position of the "last looked" marker row, or -1 while none has been found; fixed by
     * the first matching bind in bindItem and cleared by resetLastLook.
     */
    public int lastLookPosition = -1;
    /**
     * One recommendation adapter shared by every recommendation row; created lazily the first time
     * such a row holder is made.
     */
    public UserRecommendAdapter tagAdapter = null;

    /**
     * Listener and tag listener start null and are set later through their setters.
     */
    public InfoStreamAdapter(BaseFragment host) {
        this.host = host;
    }

    /**
     * Static accessor for the listener; bindTagHolder's anonymous click handler reads it through
     * this.
     */
    public static InfoStreamListener getListener(InfoStreamAdapter infoStreamAdapter) {
        return infoStreamAdapter.listener;
    }

    /**
     * 点赞改变
     */
    public void updateItem(InfoStreamListItem lisItem) {
        List<InfoStreamListItem> list = getData();
        if (null == list) {
            return;
        }
        // Matches cards by post id rather than by object identity, so a copy of a post that came
        // back from another screen still updates the card shown here. Cards with a null id never
        // match.
        for (InfoStreamListItem item : list) {
            if (item.getPostId() != null && item.getPostId().equals(lisItem.getPostId())) {
                item.setCountLike(lisItem.getCountLike());
                item.setLike(lisItem.isLike());
                item.setCountShare(lisItem.getCountShare());
                item.setCollectStatus(lisItem.getCollectStatus());
                if (item.getAuthor() != null && lisItem.getAuthor() != null) {
                    item.getAuthor().setStatus(lisItem.getAuthor().getStatus());
                }
                // The "payload" argument sends the refresh to the partial path in
                // onBindViewHolder. Only like state and follow state are redrawn there, even
                // though share count and collect status are copied too.
                notifyItemChanged(list.indexOf(item) + getHeaderViewCount(), "payload");
            }
        }
    }

    /**
     * Receives the full text of a post's content when the content view is long-pressed; while
     * null, the long press is not consumed.
     */
    public ParamAction<String> longClickCallback = null;

    public void removeItem(InfoStreamListItem item) {
        //先拿到需要索引
        int index = getItems().indexOf(item);
        // Example: header count 1, five items, item at index 2: removal is reported at position 3,
        // and positions 3 onward for 5 - 1 - 2 = 2 rows are marked changed, so those rows rebind
        // and pick up their new positions in their click lambdas.
        notifyItemRemoved(index + getHeaderViewCount());
        if (index != getItems().size()) {
            notifyItemRangeChanged(index + getHeaderViewCount(), getItems().size() - 1 - index);
        }
        getItems().remove(item);
    }

    @Override
    public void onRetry() {
        this.listener.onLastLookClick();
    }

    /**
     * Lets the next bind that meets the cached last-looked post id place the marker again.
     */
    public void resetLastLook() {
        lastLookPosition = -1;
    }

    //重写onBindViewHolder方法,使用payloads
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload, the row is fully rebound by the base class.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            if (!(holder instanceof ItemViewHolder)) {
                return;
            }
            // Only the exact string "payload" takes the partial path. A payload of another type
            // fails the cast, stays null and is ignored here.
            String p = null;
            try {
                p = (String) payloads.get(0);
            } catch (Exception e) {
            }
            if (!"payload".equals(p)) {
                return;
            }
            // Converts the adapter position back to a data index; a negative index means a header
            // row, which has no data.
            int itemIndex = position - getHeaderViewCount();
            if (itemIndex < 0) {
                return;
            }
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            if (getData() != null && getData().get(itemIndex) != null) {
                Context context = viewHolder.itemView.getContext();
                InfoStreamListItem lisItem = getData().get(itemIndex);
                // Like count text: a positive count shows the number, and zero or less shows the
                // plain "like" label, matching bindItem.
                ItemViewHolder.getLikeCountView(viewHolder).setSelected(lisItem.isLike() == 1);
                if (lisItem.getCountLike() > 0) {
                    ItemViewHolder.getLikeCountView(viewHolder).setText(String.valueOf(lisItem.getCountLike()));
                } else {
                    ItemViewHolder.getLikeCountView(viewHolder).setText(context.getString(R.string.like));
                }
                if (lisItem.getAuthor() == null) {
                    return;
                }
                // Follow status 0 or 3 shows an unselected "follow" button, 1 shows "followed" and
                // 2 shows "mutual follow". Any other value leaves the button as it was last drawn,
                // so a recycled view can keep an earlier card's state.
                switch (lisItem.getAuthor().getStatus()) {
                    case 0:
                    case 3:
                        ItemViewHolder.getFollowButton(viewHolder).setSelected(false);
                        ItemViewHolder.getFollowButton(viewHolder).setText(context.getString(R.string.follow));
                        break;
                    case 1:
                        ItemViewHolder.getFollowButton(viewHolder).setSelected(true);
                        ItemViewHolder.getFollowButton(viewHolder).setText(context.getString(R.string.has_follow));
                        break;
                    case 2:
                        ItemViewHolder.getFollowButton(viewHolder).setSelected(true);
                        ItemViewHolder.getFollowButton(viewHolder).setText(context.getString(R.string.mutual_follow));
                        break;
                }
            }
        }
    }

    /**
     * Stored for use when content views are bound, so it must be set before rows are bound to take
     * effect on them.
     */
    public void setLongClickCallback(ParamAction<String> longClickCallback) {
        this.longClickCallback = longClickCallback;
    }


    /**
     * 替换某条动态数据
     *
     * @param e 要刷新的数据
     */
    public void replaceItem(Object e) {
        if (getData() == null) {
            return;
        }
        // indexOf uses equals, so e must be found in the data list before the cast below is
        // reached. A missing item returns early and nothing is notified.
        int index = getData().indexOf(e);
        if (index < 0) {
            return;
        }
        InfoStreamListItem item = (InfoStreamListItem) e;
        getData().set(index, item);
        notifyItemChanged(index + getHeaderViewCount(), "payload");
    }

    /**
     * Same notify arithmetic as removeItem, with a known index; the ad row's close button calls
     * this with the position captured when the row was bound.
     */
    public void removeItemAt(int position) {
        notifyItemRemoved(position + getHeaderViewCount());
        if (position != getItems().size()) {
            notifyItemRangeChanged(position + getHeaderViewCount(), getItems().size() - 1 - position);
        }
        getItems().remove(position);
    }

    /**
     * @param e    动态类型model
     * @param isUp 点赞还是取消攒
     */
    public void setLikeState(Object e, boolean isUp) {
        if (getData() == null) {
            return;
        }
        // A missing item or an empty list still gets a payload notify, at the position index +
        // header count, before the method returns without changing any data.
        int index = getData().indexOf(e);
        if (getData().isEmpty() || index > getData().size() - 1 || index <= -1) {
            notifyItemChanged(index + getHeaderViewCount(), "payload");
            return;
        }
        if (!(e instanceof InfoStreamListItem)) {
            return;
        }
        InfoStreamListItem item = (InfoStreamListItem) e;
        // Guarded so repeated calls don't double count. Example: count 4, not liked, isUp true
        // gives liked and count 5; calling again leaves 5. Unliking never takes the count below 0.
        if (isUp) {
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
        getData().set(index, item);
        notifyItemChanged(index + getHeaderViewCount(), "payload");
    }

    public void setCollectState(InfoStreamListItem model, boolean isUp, String primaryKey) {
        if (getData() == null) {
            return;
        }
        // The model passed in is itself changed and written back at its index. When it is not in
        // the list, nothing is changed, but the notify below still runs with index -1.
        int index = getData().indexOf(model);
        if (index > -1 && index < getData().size()) {
            if (index > -1) {
                if (isUp) {
                    if (model.getCollectStatus() != 1) {
                        model.setCollectStatus(1);
                    }
                    // The primary key is kept while the post is collected and cleared to null when
                    // it is uncollected.
                    model.setPrimaryKey(primaryKey);
                } else {
                    if (model.getCollectStatus() != 0) {
                        model.setCollectStatus(0);
                    }
                    model.setPrimaryKey(null);
                }
                getData().set(index, model);
            }
        }
        notifyItemChanged(index + getHeaderViewCount(), "payload");
    }


    /**
     * Holds the views of one post card. The static getters below only return these fields, and the
     * adapter reads the views through them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout headerFrame;
        public TextView nicknameView;
        public TextView verifyView;
        public TextView followButton;
        public UserAvatar avatarView;
        public CollapsibleTextView contentView;
        public VoiceProgressView voicePlayer;
        public MultiImageView imageGrid;
        public RecyclerView commentList;
        public ImageView collectIcon;
        public TextView sourceView;
        public LinearLayout bottomBar;
        public TextView likeButton;
        public TextView likeCountView;
        public TextView replyCountView;
        public LinearLayout footerLayout;
        public LinearLayout replyLayout;
        public LinearLayout shareLayout;
        public FrameLayout mediaContainer;

        public ItemViewHolder(View view) {
            super(view);
            headerFrame = view.findViewById(R.id.header_frame);
            nicknameView = view.findViewById(R.id.nickname);
            verifyView = view.findViewById(R.id.tv_verify);
            followButton = view.findViewById(R.id.follow_button);
            avatarView = view.findViewById(R.id.avatar);
            contentView = view.findViewById(R.id.text);
            voicePlayer = view.findViewById(R.id.voiceProgress);
            // The image and video grid is the view with id media_container, while mediaContainer
            // below is the separate view with id media_container_big.
            imageGrid = view.findViewById(R.id.media_container);
            footerLayout = view.findViewById(R.id.footerLayout);
            commentList = view.findViewById(R.id.comment_list);
            likeButton = view.findViewById(R.id.likeButton);
            likeCountView = view.findViewById(R.id.likeCount);
            replyLayout = view.findViewById(R.id.replyLayout);
            replyCountView = view.findViewById(R.id.replyCount);
            mediaContainer = view.findViewById(R.id.media_container_big);
            shareLayout = view.findViewById(R.id.shareLayout);
            collectIcon = view.findViewById(R.id.collectIcon);
            bottomBar = view.findViewById(R.id.bottom_bar);
            sourceView = view.findViewById(R.id.yuanchuang);
        }

        public static TextView getLikeCountView(ItemViewHolder viewHolder) {
            return viewHolder.likeCountView;
        }

        public static TextView getFollowButton(ItemViewHolder viewHolder) {
            return viewHolder.followButton;
        }

        /**
         * Reuses a holder stored in the view's tag; a freshly inflated view has no tag, so a new
         * holder is created and cached on it.
         */
        public static RecyclerView.ViewHolder obtain(View itemView) {
            ItemViewHolder viewHolder = (ItemViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new ItemViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
            return viewHolder;
        }

        public static MultiImageView getImageGrid(ItemViewHolder viewHolder) {
            return viewHolder.imageGrid;
        }

        public static TextView getLikeButton(ItemViewHolder viewHolder) {
            return viewHolder.likeButton;
        }

        public static LinearLayout getShareLayout(ItemViewHolder viewHolder) {
            return viewHolder.shareLayout;
        }

        public static LinearLayout getReplyLayout(ItemViewHolder viewHolder) {
            return viewHolder.replyLayout;
        }

        public static TextView getReplyCountView(ItemViewHolder viewHolder) {
            return viewHolder.replyCountView;
        }

        public static LinearLayout getFooterLayout(ItemViewHolder viewHolder) {
            return viewHolder.footerLayout;
        }

        public static FrameLayout getMediaContainer(ItemViewHolder viewHolder) {
            return viewHolder.mediaContainer;
        }

        public static FrameLayout getHeaderFrame(ItemViewHolder viewHolder) {
            return viewHolder.headerFrame;
        }

        public static RecyclerView getCommentList(ItemViewHolder viewHolder) {
            return viewHolder.commentList;
        }

        public static ImageView getCollectIcon(ItemViewHolder viewHolder) {
            return viewHolder.collectIcon;
        }

        public static TextView getNicknameView(ItemViewHolder viewHolder) {
            return viewHolder.nicknameView;
        }

        public static TextView getVerifyView(ItemViewHolder viewHolder) {
            return viewHolder.verifyView;
        }

        public static UserAvatar getAvatarView(ItemViewHolder viewHolder) {
            return viewHolder.avatarView;
        }

        public static CollapsibleTextView getContentView(ItemViewHolder viewHolder) {
            return viewHolder.contentView;
        }

        public static VoiceProgressView getVoicePlayer(ItemViewHolder viewHolder) {
            return viewHolder.voicePlayer;
        }
    }

    /**
     * Holder for a recommendation row: a title, and a recycler that displays the shared
     * recommendation adapter.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView tagRecycler;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            tagRecycler = itemView.findViewById(R.id.tagRecycler);
        }

        public static TextView getTitleView(TagViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        public static RecyclerView getTagRecycler(TagViewHolder viewHolder) {
            return viewHolder.tagRecycler;
        }

        public static RecyclerView.ViewHolder obtain(View itemView) {
            TagViewHolder viewHolder = (TagViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new TagViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }

    /**
     * 关注推荐用户后刷新推荐列表
     *
     * @param user     关注的人的信息
     * @param isFollow 关注还是取关
     */
    public void followRecommend(UserRecommend user, boolean isFollow) {
        // Passes the followed user to the shared recommendation adapter so its card can redraw;
        // the isFollow flag is not read here.
        tagAdapter.updateItem(user);
    }

    /**
     * Only cards whose root is a PingBackRelativeLayout get the impression event name and its
     * "itemid"/"refer" parameters; other roots are left alone.
     */
    public final void bindPingback(String itemId, ItemViewHolder itemViewHolder) {
        if (itemViewHolder.itemView instanceof PingBackRelativeLayout) {
            ((PingBackRelativeLayout) itemViewHolder.itemView).setPingback("fl_item_show.gif");
            Map<String, String> map = new HashMap<>();
            map.put("itemid", itemId);
            map.put("refer", "square");
            ((PingBackRelativeLayout) itemViewHolder.itemView).setMap(map);
        }
    }

    @Override
    public int getItemType(int position) {
        if (getData() == null) {
            return super.getItemType(position);
        }

        Advert advert = null;
        // Position is shifted by the header count, and positions outside the data, such as headers
        // and the footer, fall through to the base type.
        int pos = position - getHeaderViewCount();
        if (pos < getData().size() && pos >= 0) {
            advert = getData().get(pos);
        }
        if (advert != null) {
            // An "ad" entry counts as an ad row only when its feed ad object is present; without
            // it, the entry falls through to the base type.
            if (CommonUtilKt.isEqual(advert.getType(), "ad") && advert.getTtfeedAd() != null) {
                return 1;
            }
            if (CommonUtilKt.isEqual(advert.getType(), "data")) {
                return 0;
            }
            if (CommonUtilKt.isEqual(advert.getType(), "user_recommend")) {
                return 3;
            }
        }
        // Types 0, 1 and 3 are decided here; every other case keeps the base class's type.
        return super.getItemType(position);
    }


    /**
     * Type 1 builds an ad holder and type 3 a recommendation holder; every other type, including
     * 0, gets a post card with its own comment list.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                View view = View.inflate(parent.getContext(), R.layout.ad_express_layout, null);
                // The view is inflated with no parent, so RecyclerView layout params are set by
                // hand: -1 is match parent and -2 is wrap content.
                AppUtils.setViewSize(RecyclerView.LayoutParams.class, view, -1, -2);
                viewHolder = ExpressAdViewHolder.Companion.obtain(view);

                break;
            case 3:
                ListItemBinding tagViewBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_user_refresh, parent, false);
                AppUtils.setViewSize(RecyclerView.LayoutParams.class, tagViewBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder = TagViewHolder.obtain(tagViewBinding.getRoot());
                Context context = viewHolder.itemView.getContext();
                TagViewHolder viewHolder1 = (TagViewHolder) viewHolder;
                TagViewHolder.getTagRecycler(viewHolder1).addItemDecoration(new SpacingDecoration(context.getResources().getDimensionPixelSize(R.dimen.rec_tag_divider), context.getResources().getDimensionPixelSize(R.dimen.rec_tag_divider_vertical), ContextCompat.getColor(context, R.color.common_bg_color)));
                // Every recommendation row holder shows this same adapter instance, so its data is
                // whatever the last bound row submitted.
                if (tagAdapter == null) {
                    tagAdapter = new UserRecommendAdapter();
                }
                TagViewHolder.getTagRecycler(viewHolder1).setAdapter(tagAdapter);
                TagViewHolder.getTagRecycler(viewHolder1).setLayoutManager(new GridLayoutManager(context, 2));
                break;
            default:
                ItemViewHolder itemHolder;
                InfoStreamItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_square_list, parent, false);
                AppUtils.setViewSize(RecyclerView.LayoutParams.class, binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemHolder = (ItemViewHolder) ItemViewHolder.obtain(binding.getRoot());
                // Each card gets its own comment adapter. The listener is copied into it only
                // here, so a listener set after a holder exists never reaches that holder's
                // comment adapter.
                CommentAdapter adapter = new CommentAdapter(host);
                if (listener != null) {
                    adapter.setListener(listener);
                }
                ItemViewHolder.getCommentList(itemHolder).setLayoutManager(new LinearLayoutManager(host.getContext()));
                ItemViewHolder.getCommentList(itemHolder).addItemDecoration(new ListDividerDecoration(host.getContext().getResources().getDimensionPixelSize(R.dimen.view_2dp), 0));
                ItemViewHolder.getCommentList(itemHolder).setAdapter(adapter);
                viewHolder = itemHolder;
                break;
        }
        return viewHolder;
    }

    /**
     * Binds every part of a post card and wires its click handlers. Each handler captures this
     * item, so the views must be rebound whenever the item at a position changes.
     */
    public final void bindItem(InfoStreamListItem item, int position, ItemViewHolder holder) {
        if (!TextUtils.isEmpty(item.getPostId())) {
            bindPingback(item.getPostId(), holder);
        }
        String avatar = "";
        String uid = "";
        if (item.getAuthor() != null) {
            avatar = item.getAuthor().getAvatar();
            uid = item.getAuthor().getUid();
        }
        // 自己发布的内容不显示关注按钮
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, UserPreference.INSTANCE.getUserId())) {
            ItemViewHolder.getFollowButton(holder).setVisibility(View.GONE);
        } else {
            ItemViewHolder.getFollowButton(holder).setVisibility(View.VISIBLE);
            // Reached only when the author is non-null, because uid stays empty without an author.
            // Status values map the same way as on the payload path in onBindViewHolder.
            switch (item.getAuthor().getStatus()) {
                case 0:
                case 3:
                    ItemViewHolder.getFollowButton(holder).setSelected(false);
                    ItemViewHolder.getFollowButton(holder).setText(host.getResources().getString(R.string.follow));
                    break;
                case 1:
                    ItemViewHolder.getFollowButton(holder).setSelected(true);
                    ItemViewHolder.getFollowButton(holder).setText(host.getResources().getString(R.string.has_follow));
                    break;
                case 2:
                    ItemViewHolder.getFollowButton(holder).setSelected(true);
                    ItemViewHolder.getFollowButton(holder).setText(host.getResources().getString(R.string.mutual_follow));
                    break;
            }
            ItemViewHolder.getFollowButton(holder).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFollowClick(item);
                }
            });
        }


        // 收藏状态显示
        ItemViewHolder.getCollectIcon(holder).setSelected(item.getCollectStatus() == 1);

        String content = item.getContent();
        String voice = item.getVoice();


        // Author fields fall back to null or 0, so a post with no author shows no verification
        // line and no badge.
        String verifyName = item.getAuthor() == null ? null : item.getAuthor().getVerifyname();
        int verifyStatus = item.getAuthor() == null ? 0 : item.getAuthor().getVerifyStatus();
        String introduce = item.getAuthor() == null ? null : item.getAuthor().getIntroduce();
        List<ImageItem> lists = item.getImgs();

        if (item.getAuthor() != null) {
            ItemViewHolder.getNicknameView(holder).setText(item.getAuthor().nickname());
        } else {
            ItemViewHolder.getNicknameView(holder).setText("");
        }

        // Verification line priority: the verified name when verify status is 1, else the author's
        // introduction, else the line is hidden.
        if (!TextUtils.isEmpty(verifyName) && verifyStatus == 1) {
            ItemViewHolder.getVerifyView(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getVerifyView(holder).setText(verifyName);
        } else if (!TextUtils.isEmpty(introduce)) {
            ItemViewHolder.getVerifyView(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getVerifyView(holder).setText(introduce);
        } else {
            ItemViewHolder.getVerifyView(holder).setVisibility(View.GONE);
            ItemViewHolder.getVerifyView(holder).setText("");
        }

        // A pendant is only set together with a non-empty avatar; an empty avatar also clears the
        // pendant so a recycled view keeps neither.
        if (!TextUtils.isEmpty(avatar)) {
            ItemViewHolder.getAvatarView(holder).setAvatar(avatar);
            ItemViewHolder.getAvatarView(holder).setPendant(item.getAuthor().getPendantUrl());
        } else {
            ItemViewHolder.getAvatarView(holder).setAvatar("");
            ItemViewHolder.getAvatarView(holder).setPendant(null);
        }
        ItemViewHolder.getAvatarView(holder).setAuthVisible(item.getAuthor() != null && item.getAuthor().getVerifyStatus() == 1);
        ItemViewHolder.getAvatarView(holder).setAuthIcon(item.getAuthor() != null ? item.getAuthor().getVerifyIcon() : null);


        // Avatar and nickname taps do the same thing: send a profile-view event and open the
        // author's personal page, when the author has a uid.
        ItemViewHolder.getAvatarView(holder).setOnClickListener(v -> {
            if (item.getAuthor() == null) {
                return;
            }
            if (!TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });

        ItemViewHolder.getNicknameView(holder).setOnClickListener(v -> {
            if (item.getAuthor() == null) {
                return;
            }
            if (!TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });


        //文本处理
        if (!TextUtils.isEmpty(content)) {
            ItemViewHolder.getContentView(holder).setVisibility(View.VISIBLE);
            ItemViewHolder.getContentView(holder).setFullString(content);
            // A long press returns true only when longClickCallback exists, so without it the
            // press reaches other handlers.
            ItemViewHolder.getContentView(holder).setOnClickListener(v -> listener.onItemClick(item));
            ItemViewHolder.getContentView(holder).setOnLongClickListener(v -> {
                if (null != longClickCallback) {
                    longClickCallback.invoke(ItemViewHolder.getContentView(holder).getText().toString());
                    return true;
                } else {
                    return false;
                }
            });
        } else {
            ItemViewHolder.getContentView(holder).setVisibility(View.GONE);
        }


        //语音处理
        ItemViewHolder.getVoicePlayer(holder).setUrl(voice);
        // The voice view's url and maximum are set even when the post has no voice; a missing
        // duration gives a maximum of 0.
        if (item.getDuration() != null) {
            ItemViewHolder.getVoicePlayer(holder).setMax(item.getDuration().intValue());
        } else {
            ItemViewHolder.getVoicePlayer(holder).setMax(0);
        }
        if (!TextUtils.isEmpty(voice)) {
            ItemViewHolder.getVoicePlayer(holder).setVisibility(View.VISIBLE);
            // A tap registers the player and sends a voice-view event for this post.
            ItemViewHolder.getVoicePlayer(holder).setOnClickListener(view -> {
                ItemViewHolder.getVoicePlayer(holder).register();
                PingbackClient.getInstance().sendViewInbox(item.getPostId(), "square", "voice");
            });
            // The long-press handler is set only when the voice list exists, and is cleared
            // otherwise so a recycled view does not keep a handler for another post.
            if (item.getVoices() != null) {
                ItemViewHolder.getVoicePlayer(holder).setOnLongClickListener(v -> {
                    if (listener != null) {
                        listener.onVoiceLongClick(item);
                    }
                    return true;
                });
            } else {
                ItemViewHolder.getVoicePlayer(holder).setOnLongClickListener(null);
            }
        } else {
            ItemViewHolder.getVoicePlayer(holder).setVisibility(View.GONE);
        }

        //图片和视频处理
        if (!AppUtils.isListEmpty(lists)) {
            ItemViewHolder.getImageGrid(holder).setVisibility(View.VISIBLE);
            // Only the card at adapter position 0 autoplays its media.
            ItemViewHolder.getImageGrid(holder).setAutoPlay(position == 0);
            // When playback nears its end, a play event is sent with the id of the first media
            // item, or an empty string if it has none.
            ItemViewHolder.getImageGrid(holder).setChangeListener(new VideoPlayerPlay2.ChangeListener() {
                @Override
                public void onNearEnd() {
                    String effectId = "";
                    if (item.getImgs() != null && !item.getImgs().isEmpty() && item.getImgs().get(0).getId() != null) {
                        effectId = item.getImgs().get(0).getId();
                    }
                    PingbackClient.getInstance().sendEffectPlay(item.getPostId(), "square", String.valueOf(effectId));
                }
            });
            ItemViewHolder.getImageGrid(holder).setList(lists);
            ItemViewHolder.getImageGrid(holder).setOnItemClickListener((view, index, finalUrls) -> {
                // A tap on a non-mp4 entry opens the image pager with every image url in the post.
                // A tap on an mp4 asks the listener to show the video.
                if (!"mp4".equals((lists.get(index)).getType())) {
                    List<String> urls = new ArrayList<>();
                    // Each image is marked with the "flow_post" origin before the pager opens, and
                    // the tapped view's measured size is passed as the image size.
                    for (ImageItem imageModel : (List<ImageItem>) lists) {
                        imageModel.setOrigin("flow_post");
                        urls.add(imageModel.getImg());
                    }
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.launchFromFragment(host, urls, finalUrls, index, imageSize, new ImageExtraData(item, "square"));
                } else {
                    listener.onVideoToggle(item, true);
                }
            });
            // Long-pressing a video opens the mute dialog, whose confirm calls onVideoToggle with
            // false. The cast requires the card's context to be a BaseActivity.
            ItemViewHolder.getImageGrid(holder).setOnItemLongClickListener((view, index, finalUrls) -> {
                if ("mp4".equals((lists.get(index)).getType())) {
                    MuteDialog dialog = new MuteDialog();
                    dialog.setListener(() -> listener.onVideoToggle(item, false));
                    dialog.show(((BaseActivity) holder.itemView.getContext()).getSupportFragmentManager(), "mutePlay");
                }
            });
        } else {
            ItemViewHolder.getImageGrid(holder).setVisibility(View.GONE);
        }

        //评论区处理
        if (item.getComment() != null && item.getComment().size() > 0) {
            ((CommentAdapter) ItemViewHolder.getCommentList(holder).getAdapter()).setStreamItem(item);
            ItemViewHolder.getCommentList(holder).setVisibility(View.VISIBLE);
        } else {
            ItemViewHolder.getCommentList(holder).setVisibility(View.GONE);
        }

        //分享、点赞、评论事件处理
        ItemViewHolder.getLikeButton(holder).setOnClickListener(v -> {
            if (listener != null) {
                listener.onLikeClick(item, true);
            }
        });
        // Like state is drawn the same way as on the payload path, so full and partial binds
        // agree.
        ItemViewHolder.getLikeCountView(holder).setSelected(item.isLike() == 1);
        if (item.getCountLike() > 0) {
            ItemViewHolder.getLikeCountView(holder).setText(String.valueOf(item.getCountLike()));
        } else {
            ItemViewHolder.getLikeCountView(holder).setText(holder.itemView.getContext().getString(R.string.like));
        }

        ItemViewHolder.getShareLayout(holder).setVisibility(View.VISIBLE);

        ItemViewHolder.getCollectIcon(holder).setOnClickListener(view -> {
            listener.onCollectClick(item);
        });

        // The reply count shows the number when it is positive, and the "reply" label otherwise.
        ItemViewHolder.getReplyLayout(holder).setOnClickListener(v -> listener.onCommentClick(item));
        if (item.getCountReply() > 0) {
            ItemViewHolder.getReplyCountView(holder).setText(String.valueOf(item.getCountReply()));
        } else {
            ItemViewHolder.getReplyCountView(holder).setText(holder.itemView.getContext().getString(R.string.reply));
        }
        // The like button passes true for entry, while the footer and the big media container pass
        // false.
        ItemViewHolder.getFooterLayout(holder).setOnClickListener(v -> listener.onLikeClick(item, false));
        ItemViewHolder.getMediaContainer(holder).setOnClickListener(v -> listener.onLikeClick(item, false));
        // A tap anywhere else on the card opens the post, the same as a tap on its text.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, InfoStreamListItem item, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            if (item != null) {
                bindItem(item, position, holder);
            }
            String itemId = "";
            if (item != null) {
                itemId = item.getPostId();
            }
            // The post id saved under LAST_LOOK marks where the user stopped reading last time.
            String st = CacheManager.getInstance().getValue(SettingKey.LAST_LOOK);
            // Example: the saved id matches the post at position 5 and no marker exists yet, so 5
            // is stored and shows the marker. From then on only position 5 shows it until
            // resetLastLook. Position 0 never starts the marker.
            if ((lastLookPosition == -1 && position != 0 && st.equals(itemId)) || lastLookPosition == position) {
                lastLookPosition = position;
                ItemViewHolder.getHeaderFrame(holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getHeaderFrame(holder).setOnClickListener(v -> listener.onLastLookClick());
            } else {
                ItemViewHolder.getHeaderFrame(holder).setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof ExpressAdViewHolder) {
            if (item != null) {
                ExpressAdViewHolder holder = (ExpressAdViewHolder) viewHolder;
                holder.bind(viewHolder, item);
                // The close button removes the ad at the position captured when it was bound.
                holder.getMAdClose().setOnClickListener(v -> {
                    removeItemAt(position);
                });
            }
        } else if (viewHolder instanceof TagViewHolder && item != null) {
            bindTagHolder(item, (TagViewHolder) viewHolder, position);
        }
    }

    /**
     * Binds a recommendation row: a title tap reports the row's position, the shared adapter gets
     * the follow listener, and the user list is submitted.
     */
    public final void bindTagHolder(InfoStreamListItem item, TagViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        TagViewHolder.getTitleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener(InfoStreamAdapter.this).onTagClick(position);
            }
        });
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg_color));
        // The follow listener is set on the shared adapter, so all recommendation rows report to
        // the same handler.
        if (tagListener != null) {
            tagAdapter.setClickListener(tagListener);
        }
        // An empty or missing user list hides the grid instead of submitting nothing.
        if (!AppUtils.isListEmpty(item.getList())) {
            TagViewHolder.getTagRecycler(viewHolder).setVisibility(View.VISIBLE);
            ((UserRecommendAdapter) TagViewHolder.getTagRecycler(viewHolder).getAdapter()).submitData(item.getList());
        } else {
            TagViewHolder.getTagRecycler(viewHolder).setVisibility(View.GONE);
        }
    }

    public void setListener(InfoStreamListener listener) {
        this.listener = listener;
    }

    public void setTagListener(UserRecommendAdapter.OnFollowClickListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * 更新某条动态数据
     *
     * @param data     新的数据
     * @param position 要刷新的位置
     */
    public void setItemAt(InfoStreamListItem data, int position) {
        // An in-range position is replaced in place. Otherwise the whole list becomes just this
        // one item, and the position notified below may not match its new index.
        if (getData() != null && getData().size() > position) {
            getData().set(position, data);
        } else {
            List<InfoStreamListItem> dataList = new ArrayList<>();
            dataList.add(data);
            setItems(dataList);
        }
        notifyItemChanged(position + getHeaderViewCount());
    }

    /**
     * Callbacks for user actions on feed rows; the adapter only forwards events and never changes
     * data itself in response.
     */
    public interface InfoStreamListener {
        void onVoiceLongClick(InfoStreamListItem item);

        void onFollowClick(InfoStreamListItem item);

        void onCollectClick(InfoStreamListItem item);

        /**
         * entry is true when the like button itself was tapped and false for taps on the footer or
         * media container.
         */
        void onLikeClick(InfoStreamListItem item, boolean entry);

        void onItemClick(InfoStreamListItem item);

        void onLastLookClick();

        void onCommentClick(InfoStreamListItem item);

        void onVideoToggle(InfoStreamListItem item, boolean show);

        /**
         * Receives the adapter position of the recommendation row whose title was tapped.
         */
        void onTagClick(int position);

        void onItemPositionClick(InfoStreamListItem item, int clickPosition);
    }
}
