/*
 * Shows the topic ranking in a paging list with three row styles picked by position: a top card
 * for rank 1, header cards for ranks 2 and 3, and plain rows for the rest. createItemViewHolder
 * inflates the layout for the view type that getItemType gives and wraps it in the matching
 * holder. bindItem then fills that holder, numbering rows from position + 1 and giving each of the
 * first three ranks its own colors and backgrounds. The top card also shows topCover as its
 * background when that is set. A tap on any row passes its topic to the current
 * OnTopicClickListener.
 */
package app.topic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.crop.PagingAdapter;

import com.netease.nim.uikit.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import im.priredor.topnews.repository.def.topic.TopicBean;

/**
 * @Package: app.topic.adapter
 * @ClassName: TopicSquareListAdapter
 * @Description: 话题广场列表
 */
public final class TopicSquareListAdapter extends PagingAdapter<RecyclerView.ViewHolder, TopicBean> {

    /**
     * Holds the class's simple name, assigned in the static block below.
     */
    public static final String TAG;

    /**
     * Receives the topic of the row that was tapped.
     */
    public interface OnTopicClickListener {
        void onItemClick(TopicBean topicBean);
    }


    /**
     * Source of the assets, resources and Glide requests used while binding; Glide.with(activity)
     * ties those image loads to this activity's lifecycle.
     */
    public final Activity activity;
    /**
     * Image source for the top card's background. It starts as an empty string, and nothing is
     * loaded while it is null or empty.
     */
    public String topCover;
    /**
     * Null until setClickListener is called; taps on rows are ignored while it stays null.
     */
    public OnTopicClickListener clickListener;

    public static final class TopicSquareListAdapterFactory {
        public TopicSquareListAdapterFactory() {
        }
    }

    public final OnTopicClickListener getClickListener() {
        return clickListener;
    }

    public final void setClickListener(OnTopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the views of the rank-one card, including the background image that shows topCover.
     */
    public static final class TopViewHolder extends RecyclerView.ViewHolder {

        public static final TopViewHolderFactory factory = new TopViewHolderFactory();

        public static final class TopViewHolderFactory {
            /**
             * Reuses a holder already stored as the view's tag, or else builds one and stores it
             * there. For the views that createItemViewHolder inflates, the tag holds no holder
             * yet, so a new one is built.
             */
            public final TopViewHolder from(View convertView) {
                TopViewHolder holder;
                Object tag = convertView.getTag();
                // A tag of any other type counts as no holder and is overwritten.
                if (!(tag instanceof TopViewHolder)) {
                    tag = null;
                }
                holder = (TopViewHolder) tag;
                if (holder == null) {
                    holder = new TopViewHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }

            public TopViewHolderFactory() {
            }
        }

        public final View container;
        public final ImageView ivBg;
        public final TextView title;
        public final TextView titleNum;
        public final TextView intro;
        public final TextView count;
        public final View bgIcon;
        public final ImageView icon;

        /**
         * Looks up each view once, so later binds do not search the tree again. The inflated
         * layout must define all eight ids for bindItem to work.
         */
        public TopViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.iv_bg);
            this.ivBg = (ImageView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_title);
            this.title = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_title_num);
            this.titleNum = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_intro);
            this.intro = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_count);
            this.count = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.container);
            this.container = findViewById;
            findViewById = itemView.findViewById(R.id.iv_bg_icon);
            this.bgIcon = findViewById;
            findViewById = itemView.findViewById(R.id.iv_icon);
            this.icon = (ImageView) findViewById;
        }

        public final View getContainer() {
            return this.container;
        }

        public final ImageView getIvBg() {
            return this.ivBg;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final TextView getTitleNum() {
            return this.titleNum;
        }

        public final TextView getIntro() {
            return this.intro;
        }

        public final TextView getCount() {
            return this.count;
        }

        public final View getIvBgIcon() {
            return this.bgIcon;
        }

        public final ImageView getIvIcon() {
            return this.icon;
        }
    }

    /**
     * Holds the views of a plain row: rank number, title and icon only.
     */
    public static final class NormalViewHolder extends RecyclerView.ViewHolder {

        public static final NormalViewHolderFactory factory = new NormalViewHolderFactory();

        public static final class NormalViewHolderFactory {
            /**
             * Reuses the view's tag in the same way as TopViewHolderFactory.from.
             */
            public final NormalViewHolder from(View convertView) {
                NormalViewHolder holder;
                Object tag = convertView.getTag();
                if (!(tag instanceof NormalViewHolder)) {
                    tag = null;
                }
                holder = (NormalViewHolder) tag;
                if (holder == null) {
                    holder = new NormalViewHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }

            public NormalViewHolderFactory() {
            }
        }

        public final TextView title;
        public final TextView titleNum;
        public final ImageView icon;

        public final ImageView getIcon() {
            return this.icon;
        }

        public NormalViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tv_title);
            this.title = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_title_num);
            this.titleNum = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.iv_icon);
            this.icon = (ImageView) findViewById;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final TextView getTitleNum() {
            return this.titleNum;
        }
    }

    /**
     * Holds the views of the rank-two and rank-three cards; unlike the top card, it has no
     * background image view.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public static final HeaderViewHolderFactory factory = new HeaderViewHolderFactory();

        public static final class HeaderViewHolderFactory {
            /**
             * Reuses the view's tag in the same way as TopViewHolderFactory.from.
             */
            public final HeaderViewHolder from(View convertView) {
                HeaderViewHolder holder;
                Object tag = convertView.getTag();
                if (!(tag instanceof HeaderViewHolder)) {
                    tag = null;
                }
                holder = (HeaderViewHolder) tag;
                if (holder == null) {
                    holder = new HeaderViewHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }

            public HeaderViewHolderFactory() {
            }
        }

        public final View container;
        public final TextView title;
        public final TextView titleNum;
        public final TextView intro;
        public final TextView count;
        public final View bgIcon;
        public final ImageView icon;

        public final View getContainer() {
            return this.container;
        }

        public final View getBgIcon() {
            return this.bgIcon;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public HeaderViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tv_title);
            this.title = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_title_num);
            this.titleNum = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_intro);
            this.intro = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.tv_count);
            this.count = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.container);
            this.container = findViewById;
            findViewById = itemView.findViewById(R.id.iv_bg_icon);
            this.bgIcon = findViewById;
            findViewById = itemView.findViewById(R.id.iv_icon);
            this.icon = (ImageView) findViewById;
        }

        public final TextView getCount() {
            return this.count;
        }

        public final TextView getIntro() {
            return this.intro;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final TextView getTitleNum() {
            return this.titleNum;
        }
    }

    static {
        new TopicSquareListAdapterFactory();
        String simpleName = TopicSquareListAdapter.class.getSimpleName();
        TAG = simpleName;
    }

    public TopicSquareListAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.topCover = "";
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any view type other than 0 or 1 is treated as a plain row.
        switch (viewType) {
            case 0:
                // Inflating with a null parent drops the layout root's layout parameters, which is
                // why the size is set right after.
                itemView = View.inflate(parent.getContext(), R.layout.item_topic_square_top, null);
                break;
            case 1:
                itemView = View.inflate(parent.getContext(), R.layout.item_topic_square_header, null);
                break;
            default:
                itemView = View.inflate(parent.getContext(), R.layout.item_topic_square_normal, null);
                break;
        }
        // Passes -1 and -2, the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, as
        // the width and height.
        AppUtils.setViewSize(RecyclerView.LayoutParams.class, itemView, -1, -2);
        // This switch must stay in step with the one above, because each holder looks up the views
        // of its own layout.
        switch (viewType) {
            case 0:
                return TopViewHolder.factory.from(itemView);
            case 1:
                return HeaderViewHolder.factory.from(itemView);
            default:
                return NormalViewHolder.factory.from(itemView);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, TopicBean item, int position) {
        // A null item or holder binds nothing, so the row keeps its previous click listener and
        // content.
        if (item == null || holder == null) {
            return;
        }
        // The listener is set again on every bind, so a recycled row reports the topic it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read at tap time, so a listener set after binding still applies
                // to rows that are already bound.
                OnTopicClickListener listener = getClickListener();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        // The bold number font is read from the app's assets on each bind and applied only to the
        // rank number.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/NumberBold.ttf");
        if (holder instanceof TopViewHolder) {
            CharSequence charSequence = topCover;
            boolean isEmpty = charSequence == null || charSequence.length() == 0;
            // With an empty topCover, the background keeps whatever it showed before.
            if (!isEmpty) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                requestBuilder.load(topCover);
                requestBuilder.into(((TopViewHolder) holder).getIvBg());
            }
            TopViewHolder topHolder = (TopViewHolder) holder;
            topHolder.getTitleNum().setTypeface(font);
            TextView titleNum = topHolder.getTitleNum();
            StringBuilder stringBuilder = new StringBuilder();
            // Ranks are 1-based: position 0 shows '1.' and position 9 shows '10.'.
            stringBuilder.append(position + 1);
            stringBuilder.append(".");
            titleNum.setText(stringBuilder.toString());
            topHolder.getTitle().setText(item.getName());
            topHolder.getIntro().setText(item.getIntro());
            // The count is followed by a fixed participation label; a count of 25 gives
            // '25人·正在参与'.
            topHolder.getCount().setText(String.valueOf(item.getCount_num()) + "人·正在参与");
            // The rank-one colors and backgrounds are set on every bind; only position 0 ever gets
            // this holder type.
            topHolder.getTitleNum().setTextColor(activity.getResources().getColor(R.color.topic_rank_first_text));
            topHolder.getTitle().setTextColor(activity.getResources().getColor(R.color.topic_rank_first_text));
            topHolder.getIntro().setTextColor(activity.getResources().getColor(R.color.topic_rank_first_text));
            topHolder.getCount().setTextColor(activity.getResources().getColor(R.color.topic_rank_first_text));
            topHolder.getIvBgIcon().setBackgroundResource(R.drawable.topic_rank_first_icon_bg);
            topHolder.getContainer().setBackgroundResource(R.drawable.topic_rank_first_card_bg);
            // With no icon, the view is made INVISIBLE and keeps its space; it is shown again when
            // a later item has an icon. Both branches set visibility because rows are recycled.
            isEmpty = TextUtils.isEmpty(item.getIcon());
            if (isEmpty) {
                topHolder.getIvIcon().setVisibility(View.INVISIBLE);
            } else {
                topHolder.getIvIcon().setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                requestBuilder.load(item.getIcon());
                requestBuilder.into(topHolder.getIvIcon());
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Positions 1 and 2 are the only ones that getItemType maps to this holder, giving
            // ranks 2 and 3 their own colors and backgrounds. Any other position would keep the
            // styling from its last bind.
            switch (position) {
                case 1:
                    headerHolder.getTitleNum().setTextColor(activity.getResources().getColor(R.color.topic_rank_second_text));
                    headerHolder.getTitle().setTextColor(activity.getResources().getColor(R.color.topic_rank_second_text));
                    headerHolder.getIntro().setTextColor(activity.getResources().getColor(R.color.topic_rank_second_text));
                    headerHolder.getCount().setTextColor(activity.getResources().getColor(R.color.topic_rank_second_text));
                    headerHolder.getBgIcon().setBackgroundResource(R.drawable.topic_rank_second_icon_bg);
                    headerHolder.getContainer().setBackgroundResource(R.drawable.topic_rank_second_card_bg);
                    break;
                case 2:
                    headerHolder.getTitleNum().setTextColor(activity.getResources().getColor(R.color.topic_rank_third_text));
                    headerHolder.getTitle().setTextColor(activity.getResources().getColor(R.color.topic_rank_third_text));
                    headerHolder.getIntro().setTextColor(activity.getResources().getColor(R.color.topic_rank_third_text));
                    headerHolder.getCount().setTextColor(activity.getResources().getColor(R.color.topic_rank_third_text));
                    headerHolder.getBgIcon().setBackgroundResource(R.drawable.topic_rank_third_icon_bg);
                    headerHolder.getContainer().setBackgroundResource(R.drawable.topic_rank_third_card_bg);
                    break;
            }
            // Numbering, text and icon follow the same rules as the top card.
            headerHolder.getTitleNum().setTypeface(font);
            TextView titleNum = headerHolder.getTitleNum();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(position + 1);
            stringBuilder.append(".");
            titleNum.setText(stringBuilder.toString());
            headerHolder.getTitle().setText(item.getName());
            headerHolder.getIntro().setText(item.getIntro());
            headerHolder.getCount().setText(String.valueOf(item.getCount_num()) + "人·正在参与");
            boolean isEmpty = TextUtils.isEmpty(item.getIcon());
            if (isEmpty) {
                headerHolder.getIcon().setVisibility(View.INVISIBLE);
            } else {
                headerHolder.getIcon().setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                requestBuilder.load(item.getIcon());
                requestBuilder.into(headerHolder.getIcon());
            }
        } else if (holder instanceof NormalViewHolder) {
            // Plain rows get only the rank number, title and icon. No colors are set here, so the
            // layout's own colors apply.
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            normalHolder.getTitleNum().setTypeface(font);
            TextView titleNum = normalHolder.getTitleNum();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(position + 1);
            stringBuilder.append(".");
            titleNum.setText(stringBuilder.toString());
            normalHolder.getTitle().setText(item.getName());
            boolean isEmpty = TextUtils.isEmpty(item.getIcon());
            if (isEmpty) {
                normalHolder.getIcon().setVisibility(View.INVISIBLE);
            } else {
                normalHolder.getIcon().setVisibility(View.VISIBLE);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                requestBuilder.load(item.getIcon());
                requestBuilder.into(normalHolder.getIcon());
            }
        }
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old background until they bind
     * again.
     */
    public final void setTopCover(String topCover) {
        this.topCover = topCover;
    }

    /**
     * Position 0 gives type 0 (top card), positions 1 and 2 give type 1 (header cards), and
     * position 3 onward gives type 2 (plain rows).
     */
    @Override
    public int getItemType(int position) {
        int i;
        switch (position) {
            case 0:
                i = 0;
                break;
            case 1:
                i = 1;
                break;
            case 2:
                i = 1;
                break;
            default:
                i = 2;
                break;
        }
        return i;
    }
}
