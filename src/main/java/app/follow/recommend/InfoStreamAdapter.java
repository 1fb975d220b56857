/*
 * Feeds a RecyclerView with three kinds of stream rows: posts, express ads and a
 * user-recommendation grid. getItemViewType picks the kind from each item's type string, and
 * createItemViewHolder builds the matching holder. bindItem then dispatches on the holder's class,
 * while partial rebinds carrying "payload" or "refreshlead" only redraw counters or run the lead
 * animation. Row actions are forwarded to the PostActionListener, and setLikeState, setCollected,
 * incrementShareCount and syncItemState change items in place and post "payload" rebinds. An ad
 * row's close button opens a dialog whose choice removes that row through removeItemAt.
 */
package app.follow.recommend;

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
import androidx.recyclerview.widget.RecyclerView;

import com.priredor.kkadvertise.R;

import h.a.b.i.callbacks.ParamAction;
import app.comment.reply.MuteDialog;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.crop.BaseFragment;
import app.crop.PagedLoadMoreAdapter;
import app.databinding.ListItemBinding;
import app.databinding.NewsItemBinding;
import h.a.b.i.ui.pingback.PingbackClient;
import app.comment.ad.ExpressAdViewHolder;

import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.PingBackRelativeLayout;
import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.voice.VoiceProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoStreamAdapter extends PagedLoadMoreAdapter<RecyclerView.ViewHolder, InfoStreamListItem> {

    /**
     * The fragment that owns the list. It launches the image pager, and through getHost it gives
     * the ad dialog the activity whose fragment manager shows it.
     */
    public BaseFragment host;
    /**
     * Receives the row actions; set through setListener. Several click handlers and onRetry call
     * it without a null check, so it has to be set before rows can be tapped or retried.
     */
    public PostActionListener listener;
    public UserRecommendAdapter.OnFollowClickListener userRecommendCallback;
    public String TAG = InfoStreamAdapter.class.getName();
    public UserRecommendAdapter userRecommendAdapter = null;

    public SpacingDecoration darkDecoration = null;
    public SpacingDecoration lightDecoration = null;

    /**
     * Read at the moment of the long press rather than at bind, so a listener set later also
     * applies to rows already on screen. While it is null, the long press is left unconsumed.
     */
    public ParamAction<String> contentLongClickListener = null;

    public InfoStreamAdapter(BaseFragment fragment) {
        this.host = fragment;
    }

    /**
     * Static accessor that AdSelectClickListener uses to reach the fragment and, through it, the
     * activity.
     */
    public static BaseFragment getHost(InfoStreamAdapter adapter) {
        return adapter.host;
    }

    public static PostActionListener getListener(InfoStreamAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, InfoStreamListItem item, int position) {
        if (holder instanceof PostViewHolder) {
            PostViewHolder holder1 = (PostViewHolder) holder;
            if (item != null) {
                bindPostItem(item, position, holder1);
            }
        } else if (holder instanceof ExpressAdViewHolder) {
            ExpressAdViewHolder holder1 = (ExpressAdViewHolder) holder;
            // The ad holder binds itself from the item; the adapter only wires the close button.
            holder1.bind(holder, item);
            holder1.getMAdClose().setOnClickListener(new AdSelectClickListener(this, position));
        } else if (holder instanceof UserRecommendHolder) {
            bindUserRecommend(item, (UserRecommendHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            // Payloads are cast to String, so only string payloads may be posted to this adapter.
            String info = (String) payloads.get(0);
            InfoStreamListItem item = getData().get(position);
            if (info.equals("payload")) {
                PostViewHolder holderNew = (PostViewHolder) holder;
                PostViewHolder.getLikeCountView(holderNew).setSelected(item.isLike() == 1);
                // A count of zero or less shows the label string instead of a number: 0 likes
                // shows the infostream_like text, while 3 likes shows "3".
                if (item.getCountLike() > 0) {
                    PostViewHolder.getLikeCountView(holderNew).setText(String.valueOf(item.getCountLike()));
                } else {
                    PostViewHolder.getLikeCountView(holderNew).setText(holderNew.itemView.getContext().getString(R.string.infostream_like));
                }
                PostViewHolder.getCollectIcon(holderNew).setSelected(item.getCollectStatus() == 1);
                if (item.getCountShare() > 0) {
                    PostViewHolder.getShareCountView(holderNew).setText(String.valueOf(item.getCountShare()));
                } else {
                    PostViewHolder.getShareCountView(holderNew).setText(holderNew.itemView.getContext().getString(R.string.infostream_share));
                }
            } else if (info.equals("refreshlead")) {
                UserRecommendHolder holderNew = (UserRecommendHolder) holder;
                RefreshLeadAnimator.Companion.start(UserRecommendHolder.getMoreView(holderNew), UserRecommendHolder.getIconView(holderNew));
            }
        }
    }

    /**
     * Restyles the recommendation block for the header slot or for an in-feed slot, then fills the
     * holder's own grid adapter.
     */
    private void bindUserRecommend(InfoStreamListItem item, UserRecommendHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // Only the header slot hides the more view. Elsewhere its visibility is left as the layout
        // or an earlier bind set it.
        if (isHeaderSlot()) {
            UserRecommendHolder.getMoreView(holder).setVisibility(View.GONE);
        }
        UserRecommendHolder.getTitleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the block's position as it was at this bind.
                listener.onUserRecommendMore(position);
            }
        });

        // Every spacing decoration on the grid is removed before one is added, so a rebind leaves
        // exactly one on the grid instead of stacking spacing. Removing a decoration that is not
        // attached does nothing.
        RecyclerView grid = UserRecommendHolder.getRecyclerView(holder);
        for (int i = grid.getItemDecorationCount() - 1; i >= 0; i--) {
            if (grid.getItemDecorationAt(i) instanceof SpacingDecoration) {
                grid.removeItemDecorationAt(i);
            }
        }
        if (isHeaderSlot()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            UserRecommendHolder.getRecyclerView(holder).removeItemDecoration(lightDecoration);
            UserRecommendHolder.getRecyclerView(holder).removeItemDecoration(darkDecoration);
            UserRecommendHolder.getRecyclerView(holder).addItemDecoration(darkDecoration);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_bg));
            UserRecommendHolder.getRecyclerView(holder).removeItemDecoration(lightDecoration);
            UserRecommendHolder.getRecyclerView(holder).removeItemDecoration(darkDecoration);
            UserRecommendHolder.getRecyclerView(holder).addItemDecoration(lightDecoration);
        }

        // Each type-2 holder's grid adapter and both decorations are created with the holder, so
        // they exist before any type-2 bind. The click callback is reapplied on every bind so the
        // latest one set is used.
        UserRecommendAdapter gridAdapter = (UserRecommendAdapter) grid.getAdapter();
        if (userRecommendCallback != null) {
            gridAdapter.setClickListener(userRecommendCallback);
        }
        // An empty or missing user list hides the grid without calling submitData, so the grid
        // adapter keeps its earlier data.
        if (!AppUtils.isListEmpty(item.getList())) {
            UserRecommendHolder.getRecyclerView(holder).setVisibility(View.VISIBLE);
            gridAdapter.submitData(item.getList());
        } else {
            UserRecommendHolder.getRecyclerView(holder).setVisibility(View.GONE);
        }
    }

    /**
     * Only rows whose root is a PingBackRelativeLayout are tagged. This method only attaches the
     * show pingback name and a parameter map, with the post id and refer "focus", to that layout.
     */
    private void reportItemShow(String postId, PostViewHolder postViewHolder) {
        if (postViewHolder.itemView instanceof PingBackRelativeLayout) {
            ((PingBackRelativeLayout) postViewHolder.itemView).setPingback("fl_item_show.gif");
            Map<String, String> map = new HashMap<>();
            map.put("itemid", postId);
            map.put("refer", "focus");
            ((PingBackRelativeLayout) postViewHolder.itemView).setMap(map);
        }
    }

    /**
     * Fills every part of a post row from the item and rewires every click handler on each bind,
     * because holders are recycled between items. Content, voice and images are each shown or
     * hidden depending on whether the item carries that data.
     */
    private void bindPostItem(final InfoStreamListItem item, final int position, PostViewHolder holder) {
        if (!TextUtils.isEmpty(item.getPostId())) {
            reportItemShow(item.getPostId(), holder);
        }
        String avatar = item.getAuthor() != null ? item.getAuthor().getAvatar() : "";
        PostViewHolder.getCollectIcon(holder).setSelected(item.getCollectStatus() == 1);

        String content = item.getContent();
        String voice = item.getVoice();
        final List<ImageItem> imgs = item.getImgs();

        if (item.getAuthor() != null) {
            PostViewHolder.getNicknameView(holder).setText(item.getAuthor().nickname());
        } else {
            PostViewHolder.getNicknameView(holder).setText("");
        }
        // When the date is empty, the time view keeps its current visibility and text.
        if (!TextUtils.isEmpty(item.getAdddatetime())) {
            PostViewHolder.getTimeView(holder).setVisibility(View.VISIBLE);
            PostViewHolder.getTimeView(holder).setText(item.getAdddatetime());
        }
        // A non-empty avatar can only come from a non-null author, so the pendant lookup reads
        // getAuthor() without a check.
        if (!TextUtils.isEmpty(avatar)) {
            PostViewHolder.getAvatarView(holder).setAvatar(avatar);
            PostViewHolder.getAvatarView(holder).setPendant(item.getAuthor().getPendantUrl());
        } else {
            PostViewHolder.getAvatarView(holder).setAvatar("");
            PostViewHolder.getAvatarView(holder).setPendant(null);
        }
        PostViewHolder.getAvatarView(holder).setAuthVisible((item.getAuthor() != null) && (item.getAuthor().getVerifyStatus() == 1));
        PostViewHolder.getAvatarView(holder).setAuthIcon(item.getAuthor() != null ? item.getAuthor().getVerifyIcon() : null);

        // The avatar and the nickname behave the same. With a non-empty uid they send the
        // profile-view pingback (viewer uid, source "flow") and then open the author's page. A
        // missing author or an empty uid makes the tap do nothing.
        PostViewHolder.getAvatarView(holder).setOnClickListener(v -> {
            if (item.getAuthor() != null && !TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });
        PostViewHolder.getNicknameView(holder).setOnClickListener(v -> {
            if (item.getAuthor() != null && !TextUtils.isEmpty(item.getAuthor().getUid())) {
                PingbackClient.getInstance().sendMpgView(item.getAuthor().getUid(), UserPreference.INSTANCE.getUserId(), "flow");
                PersonalPageActivity.invoke(v.getContext(), item.getAuthor().getUid());
            }
        });

        // A tap on the content reports onItemClick, the same as a tap on the row. A long press
        // hands the view's current text to contentLongClickListener.
        if (!TextUtils.isEmpty(content)) {
            PostViewHolder.getContentView(holder).setVisibility(View.VISIBLE);
            PostViewHolder.getContentView(holder).setFullString(content);
            PostViewHolder.getContentView(holder).setOnClickListener(v -> {
                listener.onItemClick(item);
            });
            PostViewHolder.getContentView(holder).setOnLongClickListener(v -> {
                ParamAction<String> longClickListener = contentLongClickListener;
                if (longClickListener != null) {
                    longClickListener.invoke(PostViewHolder.getContentView(holder).getText().toString());
                    return true;
                }
                return false;
            });
        } else {
            PostViewHolder.getContentView(holder).setVisibility(View.GONE);
        }
        // The URL and max are set even when voice is empty, and a null duration gives a max of 0.
        PostViewHolder.getVoiceView(holder).setUrl(voice);
        if (item.getDuration() != null) {
            PostViewHolder.getVoiceView(holder).setMax(item.getDuration().intValue());
        } else {
            PostViewHolder.getVoiceView(holder).setMax(0);
        }
        if (!TextUtils.isEmpty(voice)) {
            PostViewHolder.getVoiceView(holder).setVisibility(View.VISIBLE);
            // A tap registers the voice view and sends a voice view pingback for the post under
            // "focus".
            PostViewHolder.getVoiceView(holder).setOnClickListener(v -> {
                PostViewHolder.getVoiceView(holder).register();
                PingbackClient.getInstance().sendViewInbox(item.getPostId(), "focus", "voice");
            });
            // With no voices, the long-press listener is cleared so that a recycled holder does
            // not keep one from an earlier item.
            if (item.getVoices() != null) {
                PostViewHolder.getVoiceView(holder).setOnLongClickListener(v -> {
                    PostActionListener actionListener = listener;
                    if (actionListener != null) {
                        actionListener.onVoiceLongClick(item);
                    }
                    return true;
                });
            } else {
                PostViewHolder.getVoiceView(holder).setOnLongClickListener(null);
            }
        } else {
            PostViewHolder.getVoiceView(holder).setVisibility(View.GONE);
        }
        if (!AppUtils.isListEmpty(imgs)) {
            PostViewHolder.getImagesView(holder).setVisibility(View.VISIBLE);
            // Only the first row autoplays; other rows switch it off.
            PostViewHolder.getImagesView(holder).setAutoPlay(position == 0);
            // Near the end of playback, sends a play pingback with the first image's id. An empty
            // list or a null first id sends an empty string instead.
            PostViewHolder.getImagesView(holder).setChangeListener(new VideoPlayerPlay2.ChangeListener() {
                @Override
                public void onNearEnd() {
                    String fId = "";
                    if (item.getImgs() != null && !item.getImgs().isEmpty() && item.getImgs().get(0).getId() != null) {
                        fId = item.getImgs().get(0).getId();
                    }
                    PingbackClient.getInstance().sendEffectPlay(item.getPostId(), "focus", String.valueOf(fId));
                }
            });
            PostViewHolder.getImagesView(holder).setList(imgs);
            // A tap on a non-video item marks every ImageItem's origin as "flow_post", then opens
            // the pager at pos with all of the post's image URLs and the tapped view's measured
            // size. A tap on an "mp4" item calls onMuteToggle with true instead.
            PostViewHolder.getImagesView(holder).setOnItemClickListener((v, pos, urls) -> {
                //点击在这里处理
                if (!imgs.get(pos).getType().equals("mp4")) {
                    List<String> list = new ArrayList<>();
                    for (ImageItem itm : imgs) {
                        itm.setOrigin("flow_post");
                        list.add(itm.getImg());
                    }
                    final ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    ImagePagerActivity.launchFromFragment(host, list, urls, pos, imageSize, new ImageExtraData(item, "focus"));
                } else {
                    listener.onMuteToggle(item, true);
                }
            });

            //长按视频资源有声设置
            PostViewHolder.getImagesView(holder).setOnItemLongClickListener((v, pos, urls) -> {
                // Only "mp4" items react. Confirming the mute dialog calls onMuteToggle with
                // false, and the cast requires the row's context to be a BaseActivity.
                if (imgs.get(pos).getType().equals("mp4")) {
                    MuteDialog muteDialog2 = new MuteDialog();
                    muteDialog2.setListener(() -> {
                        listener.onMuteToggle(item, false);
                    });
                    muteDialog2.show(((BaseActivity) holder.itemView.getContext()).getSupportFragmentManager(), "mutePlay");
                }
            });
        } else {
            PostViewHolder.getImagesView(holder).setVisibility(View.GONE);
        }
        // A tap on the row itself reports onItemClick, and only when a listener is set.
        holder.itemView.setOnClickListener(v -> {
            PostActionListener actionListener = listener;
            if (actionListener != null) {
                actionListener.onItemClick(item);
            }
        });
        // Uses the same counter rules as the "payload" path in onBindViewHolder, so a full bind
        // and a partial bind show the same values.
        PostViewHolder.getLikeCountView(holder).setSelected(item.isLike() == 1);
        if (item.getCountLike() > 0) {
            PostViewHolder.getLikeCountView(holder).setText(String.valueOf(item.getCountLike()));
        } else {
            PostViewHolder.getLikeCountView(holder).setText(holder.itemView.getContext().getString(R.string.infostream_like));
        }
        if (item.getCountShare() > 0) {
            PostViewHolder.getShareCountView(holder).setText(String.valueOf(item.getCountShare()));
        } else {
            PostViewHolder.getShareCountView(holder).setText(holder.itemView.getContext().getString(R.string.infostream_share));
        }
        PostViewHolder.getCollectIcon(holder).setOnClickListener(v -> listener.onCollectClick(item));
        PostViewHolder.getBottomBar(holder).setOnClickListener(v -> listener.onCommentClick(item));

        // Zero replies shows the ic_reply string instead of a number.
        if (item.getCountReply() > 0) {
            PostViewHolder.getReplyCountView(holder).setText(String.valueOf(item.getCountReply()));
        } else {
            PostViewHolder.getReplyCountView(holder).setText(holder.itemView.getContext().getString(R.string.ic_reply));
        }
        PostViewHolder.getLikeButton(holder).setOnClickListener(v -> listener.onLikeClick(item));
        PostViewHolder.getShareButton(holder).setOnClickListener(v -> listener.onShareClick(item));
    }

    /**
     * Looks up the post row's views once, at construction. The static getters return those fields.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView nicknameView;
        public TextView timeView;
        public UserAvatar avatarView;
        public CollapsibleTextView contentView;
        public VoiceProgressView voiceView;
        public MultiImageView imagesView;
        public LinearLayout bottomBar;
        public TextView likeCountView;
        public TextView replyCountView;
        public FrameLayout likeButton;
        public FrameLayout shareButton;
        public TextView shareCountView;
        public ImageView collectIcon;


        public PostViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            timeView = itemView.findViewById(R.id.tv_time);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            contentView = itemView.findViewById(R.id.tv_nickcontent);
            voiceView = itemView.findViewById(R.id.voice_view);
            imagesView = itemView.findViewById(R.id.images_view);
            likeCountView = itemView.findViewById(R.id.like_count);
            replyCountView = itemView.findViewById(R.id.reply_count);
            bottomBar = itemView.findViewById(R.id.ll_like_reply_count);
            likeButton = itemView.findViewById(R.id.like_button);
            shareButton = itemView.findViewById(R.id.share_button);
            shareCountView = itemView.findViewById(R.id.share_count);
            collectIcon = itemView.findViewById(R.id.collect_icon);
        }

        public static TextView getLikeCountView(PostViewHolder holder) {
            return holder.likeCountView;
        }

        public static ImageView getCollectIcon(PostViewHolder holder) {
            return holder.collectIcon;
        }

        public static VoiceProgressView getVoiceView(PostViewHolder holder) {
            return holder.voiceView;
        }

        public static MultiImageView getImagesView(PostViewHolder holder) {
            return holder.imagesView;
        }

        public static LinearLayout getBottomBar(PostViewHolder holder) {
            return holder.bottomBar;
        }

        public static TextView getReplyCountView(PostViewHolder holder) {
            return holder.replyCountView;
        }

        public static FrameLayout getLikeButton(PostViewHolder holder) {
            return holder.likeButton;
        }

        public static FrameLayout getShareButton(PostViewHolder holder) {
            return holder.shareButton;
        }

        public static TextView getShareCountView(PostViewHolder holder) {
            return holder.shareCountView;
        }

        public static TextView getNicknameView(PostViewHolder holder) {
            return holder.nicknameView;
        }

        public static TextView getTimeView(PostViewHolder holder) {
            return holder.timeView;
        }

        public static UserAvatar getAvatarView(PostViewHolder holder) {
            return holder.avatarView;
        }

        public static CollapsibleTextView getContentView(PostViewHolder holder) {
            return holder.contentView;
        }

        /**
         * Reuses a holder cached in the view's tag, and creates and caches one only when the tag
         * is null. The cast assumes any tag already set is a PostViewHolder.
         */
        public static RecyclerView.ViewHolder from(View view) {
            PostViewHolder holder = (PostViewHolder) view.getTag();
            if (holder == null) {
                holder = new PostViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Holds the recommendation block's title, user grid, more view and its icon. The grid's
     * adapter and layout manager are attached in createItemViewHolder, not here.
     */
    public static class UserRecommendHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView recyclerView;
        public View moreView;
        public ImageView iconView;

        public UserRecommendHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            recyclerView = view.findViewById(R.id.rv_user_recommend);
            moreView = view.findViewById(R.id.more);
            iconView = view.findViewById(R.id.icon_more);
        }

        public static TextView getTitleView(UserRecommendHolder holder) {
            return holder.titleView;
        }

        public static View getMoreView(UserRecommendHolder holder) {
            return holder.moreView;
        }

        public static ImageView getIconView(UserRecommendHolder holder) {
            return holder.iconView;
        }

        public static RecyclerView getRecyclerView(UserRecommendHolder holder) {
            return holder.recyclerView;
        }

        /**
         * Uses the same tag caching as PostViewHolder.from.
         */
        public static RecyclerView.ViewHolder from(View view) {
            UserRecommendHolder holder = (UserRecommendHolder) view.getTag();
            if (holder == null) {
                holder = new UserRecommendHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflated with a null parent, so the view has no layout params until the next line
            // sets them.
            View adView = View.inflate(parent.getContext(), R.layout.ad_express_layout, null);
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, adView, -1, -2);
            return ExpressAdViewHolder.Companion.obtain(adView);
        } else if (viewType == 2) {
            ListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_user_refresh, parent, false);
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, binding.getRoot(), -1, -2);
            RecyclerView.ViewHolder holder = UserRecommendHolder.from(binding.getRoot());
            Context context = holder.itemView.getContext();
            // Every new type-2 holder replaces the shared decorations and userRecommendAdapter.
            // updateUserRecommend therefore reaches only the most recently created grid.
            darkDecoration = new SpacingDecoration(context.getResources().getDimensionPixelSize(R.dimen.rec_tag_divider), context.getResources().getDimensionPixelSize(R.dimen.rec_tag_divider_vertical), ContextCompat.getColor(context, R.color.white));
            lightDecoration = new SpacingDecoration(context.getResources().getDimensionPixelSize(R.dimen.rec_tag_divider), context.getResources().getDimensionPixelSize(R.dimen.rec_tag_divider_vertical), ContextCompat.getColor(context, R.color.list_divider_bg));
            userRecommendAdapter = new UserRecommendAdapter();
            UserRecommendHolder.getRecyclerView(((UserRecommendHolder) holder)).setAdapter(userRecommendAdapter);
            // Two columns, so a list of five users fills three rows.
            UserRecommendHolder.getRecyclerView(((UserRecommendHolder) holder)).setLayoutManager(new GridLayoutManager(context, 2));
            return holder;
        } else {
            NewsItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_followpost_list, parent, false);
            AppUtils.setViewSize(RecyclerView.LayoutParams.class, binding.getRoot(), -1, -2);
            return PostViewHolder.from(binding.getRoot());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getData() == null) {
            return super.getItemViewType(position);
        }
        if (position < getData().size()) {
            InfoStreamListItem item = getData().get(position);
            if (item != null) {
                if (CommonUtilKt.isEqual(item.getType(), "ad")) {
                    if (item.getTtfeedAd() != null) {
                        return 1;
                    }
                }
                if (CommonUtilKt.isEqual(item.getType(), "user_recommend")) {
                    return 2;
                } else if (CommonUtilKt.isEqual(item.getType(), "data")) {
                    return 0;
                }
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onRetry() {
        listener.onRefresh();
    }

    /**
     * Every row action the adapter does not handle itself goes through these callbacks.
     */
    public interface PostActionListener {
        void onCommentClick(InfoStreamListItem item);

        void onLikeClick(InfoStreamListItem item);

        void onShareClick(InfoStreamListItem item);

        void onRefresh();

        /**
         * Receives the recommendation block's position as of its last bind.
         */
        void onUserRecommendMore(int position);

        void onCollectClick(InfoStreamListItem item);

        void onVoiceLongClick(InfoStreamListItem item);

        void onItemClick(InfoStreamListItem item);

        /**
         * result is true from a tap on a video item and false from confirming the mute dialog.
         */
        void onMuteToggle(InfoStreamListItem item, boolean result);//静音同步开关
    }

    /**
     * Posts the "refreshlead" payload to position 0 only outside the header slot. onBindViewHolder
     * casts that row's holder to UserRecommendHolder, so row 0 has to be the recommendation block
     * when this runs.
     */
    public void refreshLead() {
        if (!isHeaderSlot()) {
            notifyItemChanged(0, "refreshlead");
        }
    }

    /**
     * Copies like state, like count, share count and collect status from item into every loaded
     * item with the same post id, and rebinds each with "payload". Reply count and other fields
     * are not copied, and items with a null post id never match. Example: if two rows share post
     * p1, both take the new counts and two notifications are posted.
     */
    public void syncItemState(InfoStreamListItem item) {
        List<InfoStreamListItem> list = getData();
        if (list != null) {
            for (InfoStreamListItem item1 : list) {
                if (item1.getPostId() != null && item1.getPostId().equals(item.getPostId())) {
                    item1.setCountLike(item.getCountLike());
                    item1.setLike(item.isLike());
                    item1.setCountShare(item.getCountShare());
                    item1.setCollectStatus(item.getCollectStatus());
                    notifyItemChanged(list.indexOf(item1), "payload");
                }
            }
        }
    }

    /**
     * Stored here and applied to the grid adapter on each recommendation bind, so it reaches a
     * grid at that grid's next bind.
     */
    public void setUserRecommendCallback(UserRecommendAdapter.OnFollowClickListener callback) {
        this.userRecommendCallback = callback;
    }

    /**
     * When needSwitch is set, the lead animation is queued first. The data then goes to the most
     * recently created grid adapter, provided any recommendation holder has been created.
     */
    public void updateUserRecommend(UserRecommend data, boolean needSwitch) {
        if (needSwitch) {
            refreshLead();
        }
        if (userRecommendAdapter != null) {
            userRecommendAdapter.updateItem(data);
        }
    }

    /**
     * An in-range position is replaced in place and rebound, which pushes its user list to its own grid. Any
     * other position replaces the whole data set. For example, with 3 items and position 5 the
     * list becomes just [item].
     */
    public void setItem(InfoStreamListItem item, int position) {
        if (getData() != null && getData().size() > position) {
            getData().set(position, item);
            notifyItemChanged(position);
        } else {
            List<InfoStreamListItem> infoStreamItems = new ArrayList<>();
            infoStreamItems.add(item);
            setItems(infoStreamItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Applies a like or unlike to an item found in the list, and changes the count only when the
     * state flips. Liking an item with isLike 0 and 4 likes gives 1 and 5, and liking it again
     * changes nothing. Unliking with 0 likes clears the flag but keeps the count at 0. When o is
     * found it must be an InfoStreamListItem, because of the cast.
     */
    public void setLikeState(Object o, boolean like) {
        if (getData() != null) {
            int position = getData().indexOf(o);
            if (!getData().isEmpty() && position <= getData().size() - 1 && position > -1) {
                InfoStreamListItem item = (InfoStreamListItem) o;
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
                getData().set(position, item);
            }
            notifyItemChanged(position, "payload");
        }

    }

    /**
     * Collecting sets the flag and stores key; uncollecting clears both. The row is then refreshed
     * with "payload", which redraws the collect icon; the key itself is not displayed.
     */
    public void setCollected(InfoStreamListItem item, boolean collect, String key) {
        if (getData() != null) {
            int position = getData().indexOf(item);
            if (position > -1 && position < getData().size()) {
                if (position > -1) {
                    if (collect) {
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
            }
            notifyItemChanged(position, "payload");
        }
    }

    /**
     * Adds one share to the item if it is found. For example, 0 becomes 1 and the row's share
     * label changes from the infostream_share text to "1".
     */
    public void incrementShareCount(Object o) {
        if (getData() != null) {
            int position = getData().indexOf(o);
            if (!getData().isEmpty() && position <= getData().size() - 1 && position > -1) {
                InfoStreamListItem item = (InfoStreamListItem) o;
                item.setCountShare(item.getCountShare() + 1);
                getData().set(position, item);
            }
            notifyItemChanged(position, "payload");
        }
    }

    public void setContentLongClickListener(ParamAction<String> contentLongClickListener) {
        this.contentLongClickListener = contentLongClickListener;
    }

    /**
     * Rows from idx onward are notified so they rebind and refresh the positions captured in their
     * click listeners. For example, with 5 items and idx 2, rows are rebound from 2 with a count
     * of 2. The data list is changed only after the notifications.
     */
    public void removeItem(final InfoStreamListItem item) {
        List<InfoStreamListItem> list = getItems();
        int idx = list.indexOf(item);
        notifyItemRemoved(idx);
        if ((idx != getItems().size())) {
            notifyItemRangeChanged(idx, getItems().size() - 1 - idx);
        }
        list.remove(item);
    }

    public void setListener(PostActionListener l) {
        listener = l;
    }

    /**
     * Removes by index, notifying before removing as removeItem does. The range count uses the
     * size before removal: with 5 items and position 1, rows are rebound from 1 with a count of 3,
     * the rows that followed it. This refreshes the position captured by each ad row's close
     * listener.
     */
    public void removeItemAt(int position) {
        List<InfoStreamListItem> list = getItems();
        notifyItemRemoved(position);
        if ((position != getItems().size())) {
            notifyItemRangeChanged(position, getItems().size() - 1 - position);
        }
        list.remove(position);
    }
}
