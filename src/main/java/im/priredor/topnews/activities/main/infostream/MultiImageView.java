/*
 * Lays out a list of ImageItem entries in one of three ways, chosen by item count and the first
 * item's type: one sized image, rows of square thumbnails, or a single video player. Nothing real
 * is built until onMeasure sees an exact width. It stores that width once in measuredWidth and
 * replays setList. setList picks the column count, derives the cell and single-image sizes,
 * refreshes the shared LayoutParams and calls rebuildViews. rebuildViews creates each child
 * through createImageView or createVideoItemView, which read those LayoutParams and attach
 * listeners that report the position and current list to the registered callbacks.
 */
package im.priredor.topnews.activities.main.infostream;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import cn.jzvd.JZDataSource;

import im.priredor.topnews.R;
import im.priredor.topnews.PrireDorApp;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 展示多张图片集合的View。实现原理为（LinearLayout + ImageView）组成的条目；
 * 1，单个条目时，按照原图的缩放比例展示图片，
 * 2，两个条目时，以1/3屏幕宽度作为参考边长的正方形展示；
 * 3，四个条目时，特殊处理，按照2 x 2 的样式展示；
 * 4，大于等于3个条目时，按照每三列组成一个正方形；
 */

public class MultiImageView extends LinearLayout
{

    // 图片列表
    public List<ImageItem> imageList;

    // 图片的点击事件
    public OnItemClickListener onItemClickListener;

    // 图片的长按事件
    public OnItemLongClickListener onItemLongClickListener;

    // 图片的间距
    public int spacing;

    // 一行的图片列数
    public int imageRowCount;

    // 除开单张大图时的边长
    public int squareSize = 0;

    // 单张大图时的高度和宽度
    public int imageWidth, imageHeight;

    // View的一个容器宽度，用来保证能够重绘
    public int measuredWidth = 0;

    //窄图的宽高比
    public float narrowRatio = 0.5f;
    //正方形图的宽高比
    public float squareRatio = 1f;
    //宽图的宽高比
    public float wideRatio = 3f;
    //瘦高图在正文区最高时所占屏幕的比例
    public float tallMinScale = 0.33f;
    //正文区域大图时图片占正文的比例
    public float midScale = 0.5f;
    //宽图最宽时所占正文的比例
    public float wideMaxScale = 0.91f;

    /**
     * Handed to each video player built in createVideoItemView, and only when non-null at that
     * moment, so it must be set before setList to reach the player.
     */
    public VideoPlayerPlay2.ChangeListener changeListener;


    /**
     * 单张大图时的样式布局
     */
    public LinearLayout.LayoutParams singleImageParams;
    /**
     * 第一列的样式布局
     */
    public LinearLayout.LayoutParams firstColumnParams;

    /**
     * Read when the video view is built, so changing it does not affect a player that already
     * exists.
     */
    public boolean autoPlay = false;

    /**
     * Item types are lowercased before being compared with this, so "MP4" also counts as video.
     */
    public String videoType = "mp4";

    /**
     * 其他列的样式布局
     */
    public LinearLayout.LayoutParams otherColumnParams;

    /**
     * 行的样式布局
     */
    public LinearLayout.LayoutParams rowParams;

    /**
     * These counts are compared with the list size and the column count in setList to choose a
     * sizing branch.
     */
    public int singleCount = 1;
    public int twoColumns = 2;
    public int fourColumns = 4;

    /**
     * With autoLayout false, updateImageRowCount leaves imageRowCount as it came from XML or
     * setImageRowCount.
     */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public boolean autoLayout = true;

    /**
     * Leaves spacing and imageRowCount at 0, so the row count comes from updateImageRowCount while
     * autoLayout is on.
     */
    public MultiImageView(Context context)
    {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (attrs != null)
        {
            // Attributes are read by index: 0 is the spacing dimension (default 0 px) and 1 is the
            // column count (default 3).
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiImageView);
            spacing = (int) a.getDimension(0, 0);

            this.imageRowCount = a.getInteger(1, 3);
            a.recycle();
        }
    }

    /**
     * Returns a new listener on each call. Both callbacks return false, so Glide still delivers
     * the loaded or error drawable to the target itself.
     */
    public RequestListener<Drawable> getRequest(){
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Limits a GIF to a single play. The reflective write also sets its private
                // maxLoopCount field to 0, and any failure there is swallowed so the image still
                // shows.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(1);
                    try {
                        Field field =  resource.getClass().getDeclaredField("maxLoopCount");
                        field.setAccessible(true);
                        field.set(resource,0);
                    }catch (Throwable th){

                    }
                }
                return false;
            }
        };
        return listener;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken only once. After a nonzero width is stored, later passes skip this
        // block, so sizes are not recomputed if the width changes.
        if (measuredWidth == 0) {
            int availableWidth = getAvailableWidth(widthMeasureSpec);
            // An AT_MOST or UNSPECIFIED pass yields 0, which matches the stored 0 and keeps the
            // placeholder. The first exact width replays setList to rebuild with real sizes.
            if(availableWidth!=measuredWidth) {
                measuredWidth = availableWidth;
                if (null != imageList && imageList.size() > 0) {
                    setList(imageList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only an EXACTLY spec gives a nonzero width, and the left and right padding are subtracted from it.
     * AT_MOST and UNSPECIFIED give 0, which keeps the placeholder until an exact width arrives.
     */
    public final int getAvailableWidth(int widthMeasureSpec) {
        int size = 0;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                size = widthSpecSize - getPaddingLeft() - getPaddingRight();
                break;
            case MeasureSpec.AT_MOST:
                size = Math.min(size, widthSpecSize);
                break;
        }
        return size;
    }

    /**
     * 设置显示
     */
    @SuppressWarnings("unchecked")
    public void setList(List<ImageItem> imageList) throws IllegalArgumentException
    {
        // Null is rejected, but an empty list is accepted; once measured, rebuildViews then adds
        // no children.
        if (null == imageList)
        {
            throw new IllegalArgumentException("imageList is null...");
        }
        this.imageList = imageList;
        // The column count must be set before the size math below, which divides by it.
        updateImageRowCount(imageList);
        if(measuredWidth>0) {
              // Square edge for n columns with n-1 gaps: a width of 1000 with spacing 10 and 3
              // columns gives (1000 - 20) / 3 = 326.
              squareSize=(measuredWidth-(imageRowCount-1)* spacing)/imageRowCount;
              if(this.imageList!=null && this.imageList.size()==singleCount){
                  ImageItem singleImage=this.imageList.get(0);
                  // This is width over height. A zero height gives Infinity or NaN rather than an
                  // exception, and both fall through to the final else below as a midScale square.
                  float ratio = singleImage.getWidth() / (float) singleImage.getHeight();
                  // Images take this branch, while a null or mp4 type takes the branch below.
                  // Image sizes are set here only when imageRowCount is 1; otherwise the previous
                  // imageWidth and imageHeight stay.
                  if(singleImage.getType()!=null && !videoType.equals(singleImage.getType().toLowerCase())) {
                      if(imageRowCount==1) {
                          float scaleWidth, h_w_ratio;
                          // Tall images between narrowRatio and square scale linearly from
                          // tallMinScale to midScale of the width. Ratio 0.75 gives 0.5 * 0.17 +
                          // 0.33 = 0.415, so a width of 1000 yields 415 x 553.
                          if (ratio >= narrowRatio && ratio < squareRatio) {
                              scaleWidth = ((ratio - narrowRatio) / (squareRatio - narrowRatio)) * (midScale - tallMinScale) + tallMinScale;
                              h_w_ratio = ratio;
                          } else if(ratio < squareRatio){
                              h_w_ratio = 1f;
                              scaleWidth = midScale;
                          }else if (ratio >= squareRatio && ratio <= wideRatio) {
                              h_w_ratio = ratio;
                              scaleWidth = ((ratio - squareRatio) / (wideRatio - squareRatio)) * (wideMaxScale - midScale) + midScale;
                          } else {
                              h_w_ratio = 1f;
                              scaleWidth = midScale;
                          }
                          this.imageWidth = (int) ((measuredWidth * scaleWidth));
                          this.imageHeight = (int) ((scaleWidth / h_w_ratio) * measuredWidth);
                      }
                  }else {
                       // Content narrower than 2:3 gets a 3:4 box at 55% of the width in one
                       // column (1000 gives 550 x 733), or at 45% otherwise. Anything else fills
                       // the width at 16:9, so 1000 gives 1000 x 562.
                       if(ratio<2f/3){
                           if(imageRowCount==1){
                               imageWidth = measuredWidth * 55 / 100;
                           }else {
                               imageWidth = measuredWidth * 45 / 100;
                           }
                           imageHeight = imageWidth * 4 / 3;
                       }else {
                           // 视频
                           imageWidth = measuredWidth;
                           imageHeight = imageWidth * 9 / 16;
                       }
                  }
              }else if(this.imageRowCount == twoColumns || this.imageRowCount == fourColumns){
                  // Two- and four-column grids divide by n+1, so their cells match the
                  // three-column edge. A width of 1000 with spacing 10 and 2 columns gives (1000 -
                  // 20) / 3 = 326 instead of 495.
                  squareSize = (measuredWidth - spacing * imageRowCount) / (imageRowCount + 1);
              }
            // 更新布局
            updateLayoutParams();
        }
        // This runs even before a width is known, so the placeholder replaces any stale children.
        rebuildViews();
    }

    /**
     * 设置照片的点击回调
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置面片的长按回调
     */
    public void setOnItemLongClickListener(OnItemLongClickListener l)
    {
        onItemLongClickListener = l;
    }

    /**
     * 设置每行的图片数量
     */
    public void setImageRowCount(int maxEachRowItemCount)
    {
        this.imageRowCount = maxEachRowItemCount;
    }

    /**
     * Chooses the columns from the count: 1 item gives one column, 2 or 4 give two (a 2 x 2 grid
     * for four), and any other count, including 0, gives three.
     */
    public final void updateImageRowCount(List<ImageItem> imageList) {
        if(autoLayout) {
            if (imageList.size() == 1) {
                this.setImageRowCount(1);
            } else if (imageList.size() == 2 || imageList.size() == 4) {
                this.setImageRowCount(2);
            } else {
                this.setImageRowCount(3);
            }
        }
    }

    /**
     * 点击回调
     */
    public interface OnItemClickListener
    {
        /**
         * @param view      点中的view
         * @param position  点中的pos
         * @param imageList 大图的路径
         *                  <br>
         */
        void onItemClick(View view, int position, List<ImageItem> imageList);
    }

    /**
     * 长按回调
     */
    public interface OnItemLongClickListener
    {
        void onItemLongClick(View view, int position, List<ImageItem> imageList);
    }

    /**
     * 重置数据和布局
     */
    public final void rebuildViews()
    {
        setOrientation(LinearLayout.VERTICAL);
        // Every call discards all children, so each setList recreates every image and video view
        // and reloads it through Glide.
        this.removeAllViews();

        // Until an exact width is known, an empty View holds the place; onMeasure later replaces
        // it.
        if (this.measuredWidth == 0)
        {
            addView(new View(getContext()));
            return;
        }
        if (imageList == null || imageList.size() == 0)
        {
            return;
        }
        // 单张图片显示样式
        ImageItem firstItem = imageList.get(0);
        // The first item decides the layout for the whole list. An image type builds the grid,
        // while a null or mp4 type shows only item 0 as a video and ignores the rest.
        if(firstItem.getType()!=null && !videoType.equals(firstItem.getType().toLowerCase())) {
            // The single full-size branch needs both one item and one column; a single item with
            // more columns is laid out as a one-cell grid.
            if (imageList.size() == 1 && this.imageRowCount == 1) {
                ImageView iv = createImageView(0, false);
                addView(iv);
            }
            else {
                int totalCount = imageList.size();
                // The row count is the ceiling of count over columns, so 5 items in 3 columns give
                // 2 rows.
                int oneCount = totalCount / this.imageRowCount + (totalCount % this.imageRowCount > 0 ? 1 : 0);
                for (int pos = 0; pos < oneCount; pos++) {
                    LinearLayout row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setLayoutParams(rowParams);
                    // Top padding on each row after the first makes the vertical gap equal to the
                    // horizontal spacing.
                    if (pos != 0) {
                        row.setPadding(0, spacing, 0, 0);
                    }
                    // 最后一行
                    int columns = this.imageRowCount;
                    if (totalCount % columns != 0)
                        columns = totalCount % columns;
                    if (totalCount == 4)
                        columns = 2;

                    if (pos != oneCount - 1)
                        columns = this.imageRowCount;

                    addView(row);

                    // Items are numbered row by row, so row 1 of a three-column grid starts at
                    // item 3.
                    int offset = this.imageRowCount * pos;
                    for (int pox = 0; pox < columns; pox++) {

                        ImageView iv;
                        iv = createImageView(pox + offset, true);
                        row.addView(iv);

                    }
                }
            }
        }else {
            addView(createVideoItemView(0,false,autoPlay));
        }
    }

    /**
     * Called only after a width is known. The params built here are shared by every child, and
     * otherColumnParams adds the left spacing that separates cells in a row.
     */
    public final void updateLayoutParams() {
        // 单张图片的参数
        this.singleImageParams = new LayoutParams(imageWidth, imageHeight);
        // 多张图第一列的参数
        this.firstColumnParams = new LayoutParams(squareSize, squareSize);
        // 多张图其他列的参数
        this.otherColumnParams = new LayoutParams(squareSize, squareSize);
        this.otherColumnParams.setMargins(spacing, 0, 0, 0);
        // 一行的参数
        this.rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setChangeListener(VideoPlayerPlay2.ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Builds a player for one item. Its img value goes through the app proxy's getProxyUrl as the
     * only playback source, and thumb is loaded as the still cover.
     */
    public final View createVideoItemView(final int position, boolean isThumb , boolean autoPlay){
        ImageItem imageItem=imageList.get(position);
        View itemView=View.inflate(getContext(), R.layout.include_video_play2,null);
        VideoPlayerPlay2 mVideoPlayer = itemView.findViewById(R.id.video_player);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("高清", PrireDorApp.getProxy(getContext()).getProxyUrl(imageItem.getImg()));
        JZDataSource proxy =new JZDataSource(map);
        proxy.looping = true;
        proxy.currentUrlIndex = 0;
        /* 禁用起音时声音 */
        proxy.headerMap.put("VolumeNum",false);
        mVideoPlayer.setUp(proxy,1);
        if(isThumb) {
            // In a grid, the first cell of each row (position % columns == 0) has no left margin;
            // the other cells use the spaced params.
            itemView.setLayoutParams(position % imageRowCount == 0 ? firstColumnParams : otherColumnParams);
        }else {
            itemView.setLayoutParams(singleImageParams);
        }
        // The view id comes from the item's hashCode, so items with equal hash codes get the same
        // id.
        itemView.setId(imageItem.hashCode());
        // Taps on the video surface, cover and control bar all report this position, while long
        // presses are wired on the surface and cover only.
        mVideoPlayer.textureViewContainer.setOnClickListener(new ItemClickListener(position));
        mVideoPlayer.thumbImageView.setOnClickListener(new ItemClickListener(position));
        mVideoPlayer.bottomContainer.setOnClickListener(new ItemClickListener(position));
        mVideoPlayer.textureViewContainer.setOnLongClickListener(new ItemLongClickListener(position));
        mVideoPlayer.thumbImageView.setOnLongClickListener(new ItemLongClickListener(position));
        if(changeListener!=null){
            mVideoPlayer.setChangeListener(changeListener);
        }
        // The cover is decoded as a center-cropped bitmap, so an animated thumbnail shows only a
        // still frame.
        RequestBuilder builder = Glide.with(getContext()).asBitmap().apply(new RequestOptions().centerCrop());
        builder.load(imageItem.getThumb());
        builder.into(mVideoPlayer.thumbImageView);
        if (autoPlay){
            mVideoPlayer.startVideo();
        }
        return itemView;
    }

    /**
     * Keeps an index inside the list: with 3 items, -1 becomes 0 and 5 becomes 2. On an empty list
     * it returns -1.
     */
    public final int clampIndex(int value) {
        if (value < 0) {
            return 0;
        } else if (value >= imageList.size()) {
            return imageList.size() - 1;
        }
        return value;
    }

    /**
     * 根据不同的状态，创建ImageView
     */
    public final ImageView createImageView(final int pos, boolean isThumb)
    {
        ImageItem item = imageList.get(clampIndex(pos)); // 防止索引越界
        ColorFilterImageView iv = new ColorFilterImageView(getContext());
        iv.setTagRoundRadius(
                getContext().getResources().getDimensionPixelSize(R.dimen.multi_image_tag_round_radius));
        iv.setRoundRadius(
                getContext().getResources().getDimensionPixelSize(R.dimen.multi_image_round_radius));

        // Tags the cell "GIF" when the type is gif in all-lower or all-upper case, "长图" when
        // getLongPic is 1, and empty otherwise.
        if (item!=null&&item.getType() != null && (item.getType().equals("gif") || item.getType().equals("GIF"))) {
            iv.setTag("GIF");
        } else if (item.getLongPic() == 1) {
            iv.setTag("长图");
        } else {
            iv.setTag("");
        }

        if (isThumb)
        {
            // Thumbnails fill their square by cropping, while the single image below is stretched
            // with FIT_XY to the size computed in setList.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(pos % imageRowCount == 0 ? firstColumnParams : otherColumnParams);

        }
        else
        {
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(singleImageParams);

        }
        iv.setId(item.hashCode());
        iv.setOnClickListener(new ItemClickListener(pos));

        // Each request gets a fresh listener from getRequest for GIF loop control. The same
        // placeholder color shows while loading and on failure.
        RequestBuilder builder = Glide.with(iv).load(item.getThumb());
        builder.listener(getRequest());
        RequestBuilder mode = (RequestBuilder) ((RequestBuilder) builder.placeholder(R.color.multi_image_placeholder)).error(R.color.multi_image_placeholder);
        mode.into(iv);

        imageList.set(pos, item);
        return iv;
    }

    /**
     * Captures the position when created but reads the list through getImageList at tap time, so
     * the callback gets whatever list was last passed to setList.
     */
    public class ItemClickListener implements OnClickListener
    {

        public int position;

        public ItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            if (onItemClickListener != null)
            {
                onItemClickListener.onItemClick(v, position, getImageList());
            }
        }
    }

    public class ItemLongClickListener implements OnLongClickListener
    {
        public int position;

        public ItemLongClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v)
        {
            if (getOnItemLongClickListener() != null)
            {
                getOnItemLongClickListener().onItemLongClick(v, position, getImageList());
            }
            // Returning false leaves the long press unconsumed, so Android may also deliver a
            // click to the same view when the finger lifts.
            return false;
        }
    }

    private List<ImageItem> getImageList()
    {
        return imageList;
    }

    private OnItemLongClickListener getOnItemLongClickListener()
    {
        return onItemLongClickListener;
    }

    /**
     * Affects only video views built afterwards, such as on the next setList.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
