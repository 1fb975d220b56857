/*
 * Full-screen swipeable viewer for a list of image URLs, started through the static launch helpers
 * that pack URLs, optional ImageItem metadata, a start position, an overlay size and extra data
 * into the intent. onCreate builds the two view models, then initViews reads the intent, sets up
 * the pendant button or page counter and hands the lists to ImagePagerAdapter, which builds one
 * page per URL with zoomable image, download, collect-star and share controls. Collect toggles run
 * through ImageCollectViewModel, and its LiveData observers copy the new status into imageItems
 * via updateCollectedItem, which records each touched item in changedItems. finish returns those
 * items to the caller and posts them on the event bus, while the avatar view model handles picking
 * and uploading a new avatar in person-page mode.
 */
package im.priredor.topnews.activities.main.infostream;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.tencent.tauth.Tencent;

import app.permission.PermissionHelper;
import h.a.b.i.ui.pingback.PingbackClient;
import app.storage.StoragePaths;
import app.comment.HtmlContentDialog;
import app.comment.reply.ShareDialogFragment;
import h.a.b.g.widget.CircularProgressDrawable;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.viewmodel.AvatarViewModel;
import app.viewmodel.ImageCollectViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.auth.pendant.PendantSelectActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.login.Avatar;
import im.priredor.topnews.repository.def.star.ImageCollectModel;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePagerActivity extends SuperActivity {
    public TextView counter;
    public AvatarViewModel avatarViewModel;
    /**
     * URLs of all pages in page order; its size is the counter's denominator and the adapter's
     * page count. Null when the intent carried no "imgurls" extra.
     */
    public ArrayList<String> imageUrls;
    /**
     * Optional metadata parallel to imageUrls by index; the adapter is given this same list, so
     * collect status written into these objects is what the pages read back.
     */
    public ArrayList<ImageItem> imageItems;
    /**
     * Size of the empty overlay ImageView centred on each page; null means no overlay is added.
     */
    public ImageSize imageSize;
    /**
     * Index of the page shown first, read from the intent with default 0.
     */
    public int position;
    /**
     * Post id and source tag for pingbacks; they start as empty strings rather than null, so the
     * TextUtils.isEmpty checks just skip sending when no InfoStreamListItem owner or refer is
     * supplied.
     */
    public String postId = "";
    public String refer = "";
    public ImageCollectViewModel collectViewModel;
    /**
     * Items whose collect status changed while the viewer was open, filled by updateCollectedItem
     * and sent back in finish; an item toggled twice is still reported once, with its final
     * status.
     */
    public Set<ImageItem> changedItems = new HashSet<>();
    public ImagePagerAdapter adapter;
    /**
     * Set at the end of onCreate; onStop compares against it to decide whether the view lasted
     * over 5 seconds.
     */
    public long startTime = 0;
    /**
     * Optional context for the shown images: its owner supplies postId and the collect owner, its
     * refer the pingback source, and its mere presence enables the share button.
     */
    public ImageExtraData extraData;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception from normal touch dispatch is printed and the event reported as unhandled
        // (false), so a failing child view does not crash the viewer.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void finish() {
        // Results are attached before super.finish so a caller started through launchForResult or
        // launchFromFragment receives them; with no changed items no result is set here. The event
        // bus post also reaches listeners that did not start this activity for a result.
        if (changedItems.size() > 0) {
            Intent intent = new Intent();
            // The owner is null when no extraData was passed.
            ImageCollectModel list =
                    new ImageCollectModel(new ArrayList<>(changedItems),
                            extraData == null ? null : extraData.getImageOwner());
            intent.putExtra("imagechanged", list);
            setResult(4011, intent);
            LiveEventBus.get("event_update_image_collect").post(list);
        }
        super.finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_image_pager;
    }

    public void initViews() {
        // counter must be found before setupPendantButton, which changes its visibility, and
        // getIntentData must run before extraData, position and the lists are read below.
        ViewPager imagePager = findViewById(R.id.pager);
        counter = findViewById(R.id.tv_counter);
        getIntentData();

        setupPendantButton();
        if (extraData != null) {
            refer = extraData.getRefer();
            Object img = extraData.getImageOwner();
            if (img != null && img instanceof InfoStreamListItem) {
                postId = ((InfoStreamListItem) img).getPostId();
            }
        }

        // Local copies captured by the page listener: the values fixed here are the ones every
        // later page pingback uses.
        String refer = this.refer;
        String postId = this.postId;
        this.getIntent().getStringExtra("type");
        adapter = new ImagePagerAdapter(this, imageSize, extraData);
        adapter.setImageUrls(imageUrls);
        adapter.setImageItems(imageItems);
        imagePager.setAdapter(adapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                if (imageUrls != null) {
                    // The counter is one-based, e.g. index 2 of 5 URLs reads 3/5.
                    counter.setText(index + 1 + "/" + imageUrls.size());
                }
                // A view pingback goes out for every page the user lands on, but only when both
                // refer and postId are non-empty.
                if (!TextUtils.isEmpty(refer) && !TextUtils.isEmpty(postId)) {
                    PingbackClient.getInstance().sendViewInbox(postId, refer, "pic");
                }
            }
        });
        imagePager.setCurrentItem(position);
        if (imageUrls != null) {
            counter.setText(position + 1 + "/" + imageUrls.size());
        }
        // ViewPager starts on page 0 and does not report selecting the page it is already on, so
        // for a start position of 0 the first pingback is sent here by hand; for any other start
        // position setCurrentItem triggers onPageSelected instead.
        if (position == 0) {
            if (!TextUtils.isEmpty(refer) && !TextUtils.isEmpty(postId)) {
                PingbackClient.getInstance().sendViewInbox(postId, refer, "pic");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 4009, a successful result replays the collect toggle for the item stored as
        // login-pending, with the callback saved alongside it.
        if (requestCode == 4009) {
            if (resultCode == Activity.RESULT_OK && collectViewModel.getLoginPendingItem() != null) {
                collectViewModel.toggleCollect(collectViewModel.getLoginPendingItem(), extraData, collectViewModel.getOnFinish());
            }
        } else if (requestCode == 10103) {
            if (data == null) {
                CommonUtilKt.showToastResource(R.string.share_qq_error);
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        } else if (requestCode == 10104) {
            if (data == null) {
                CommonUtilKt.showToastResource(R.string.share_qq_error);
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        } else if (requestCode == 11103) {
            if (data == null) {
                CommonUtilKt.showToastResource(R.string.share_qq_error);
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        } else if (requestCode == 11104) {
            if (data == null) {
                CommonUtilKt.showToastResource(R.string.share_qq_error);
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        }

        // This switch runs for every request code, including those handled above: any OK result is
        // offered to the avatar view model and any cancel shows the cancel-upload toast.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (null != avatarViewModel) {
                    avatarViewModel.handleUploadResult(this, requestCode, data);
                }
                break;
            case Activity.RESULT_CANCELED:
                AppUtils.showToast(getString(R.string.cancel_upload));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // View models are created before initViews because the adapter's star listeners and
        // observeViewModels both use them; the status bar is set to black with light icons and the
        // layout fits system windows.
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(android.R.color.black)
                .keyboardEnable(true)
                .statusBarDarkFont(false, 0.2f)
                .fitsSystemWindows(true)
                .init();
        collectViewModel = new ViewModelProvider(this).get(ImageCollectViewModel.class);
        avatarViewModel = new ViewModelProvider(this).get(AvatarViewModel.class);
        initViews();
        observeViewModels();
        startTime = System.currentTimeMillis();
        // Installs the Glide-based loader that BigImageView uses when loadBigImage calls
        // showImage.
        BigImageViewer.initialize(com.github.piasy.biv.loader.glide.GlideImageLoader.with(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends an effective-view pingback once more than 5000 ms have passed since onCreate;
        // startTime is never reset, so stops at 8 s and again at 20 s each send one.
        if (System.currentTimeMillis() - startTime > 5000L) {
            PingbackClient.getInstance().sendEffectViewInbox("pic", postId, postId, refer);
        }
    }

    /**
     * Starts in person-page mode at the first image with no ImageItems or extraData, so collect
     * stars and sharing stay hidden; isPerson chooses between the change-avatar and pendant
     * actions.
     */
    public static void launchForPerson(Context context, @NonNull List<String> imgurls, Boolean isFromPersonPage, Boolean isPerson, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("imgurls", new ArrayList<>(imgurls));
        intent.putExtra("position", 0);
        intent.putExtra("imagesize", imageSize);
        intent.putExtra("isFromPersonPage", isFromPersonPage);
        intent.putExtra("isPerson", isPerson);
        context.startActivity(intent);
    }

    /**
     * Plain viewer opened at the given position, without item metadata, extra data or a result.
     */
    public static void launchAt(Context context, @NonNull List<String> imgurls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("imgurls", new ArrayList<>(imgurls));
        intent.putExtra("position", position);
        intent.putExtra("imagesize", imageSize);
        context.startActivity(intent);
    }

    /**
     * "想要头像挂件"按钮
     */
    public final void setupPendantButton() {
        // Both mode flags come straight from the intent and default to false; counter must already
        // be assigned.
        boolean isFromPersonPage = getIntent().getBooleanExtra("isFromPersonPage", false);
        boolean isPerson = getIntent().getBooleanExtra("isPerson", false);
        TextView pendantButton = findViewById(R.id.avatar_pendant_button);
        // Person-page mode swaps the counter for the button; otherwise the button is gone and the
        // counter shows.
        if (isFromPersonPage) {
            counter.setVisibility(View.INVISIBLE);
            pendantButton.setVisibility(View.VISIBLE);
            if (isPerson) {
                pendantButton.setText("点击更换头像");
                pendantButton.setTextColor(getResources().getColor(R.color.grey_999));
                pendantButton.setBackgroundResource(R.drawable.shape_change_avatar);
            } else {
                pendantButton.setText("想要头像挂件?");
                pendantButton.setTextColor(getResources().getColor(R.color.green_0DAD17));
                pendantButton.setBackgroundResource(R.drawable.shape_img_pager_pendant_button);
            }
            pendantButton.setOnClickListener(view -> {
                // On one's own profile the image picker opens for a new avatar, whose upload
                // result arrives through onActivityResult and avatarLiveData; on another profile
                // it goes to pendant selection, or to login when there is no access token.
                if (isPerson) {
                    openPendantPicker();
                } else {
                    // 给"想要头像挂件"按钮添加点击事件：Activity跳转
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        PendantSelectActivity.Companion.launch(this);
                    } else {
                        LoginActivity.companion.start(this);
                    }
                }
            });
        } else {
            counter.setVisibility(View.VISIBLE);
            pendantButton.setVisibility(View.GONE);
        }
    }

    public final void openPendantPicker() {
        // Does nothing until onCreate has assigned the avatar view model.
        if (null != avatarViewModel) {
            avatarViewModel.showImagePicker(this);
        }
    }

    /**
     * Full viewer with item metadata and extra data, started without expecting a result; changes
     * still reach other screens through the event bus post in finish.
     */
    public static void launch(@NonNull Context context, @NonNull List<String> imgurls, @NonNull List<ImageItem> imageItems, int position, ImageSize imageSize, ImageExtraData extraData) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("imgurls", new ArrayList(imgurls));
        intent.putExtra("imgitems", new ArrayList(imageItems));
        intent.putExtra("position", position);
        intent.putExtra("imagesize", imageSize);
        intent.putExtra("extra", extraData);
        context.startActivity(intent);
    }

    /**
     * Same extras as launch, but started for result with request code 4010 so the caller receives
     * the changed items set in finish.
     */
    public static void launchForResult(@NonNull Activity activity, @NonNull List<String> imgurls, @NonNull List<ImageItem> imageItems, int position, ImageSize imageSize, ImageExtraData extraData) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("imgurls", new ArrayList(imgurls));
        intent.putExtra("imgitems", new ArrayList(imageItems));
        intent.putExtra("position", position);
        intent.putExtra("imagesize", imageSize);
        intent.putExtra("extra", extraData);
        activity.startActivityForResult(intent, 4010);
    }

    /**
     * Fragment variant of launchForResult; the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void launchFromFragment(@NonNull Fragment fragment, @NonNull List<String> imgurls, @NonNull List<ImageItem> imageItems, int position, ImageSize imageSize, ImageExtraData extraData) {
        Intent intent = new Intent(fragment.getContext(), ImagePagerActivity.class);
        intent.putExtra("imgurls", new ArrayList(imgurls));
        intent.putExtra("imgitems", new ArrayList(imageItems));
        intent.putExtra("position", position);
        intent.putExtra("imagesize", imageSize);
        intent.putExtra("extra", extraData);
        fragment.startActivityForResult(intent, 4010);
    }

    public final void getIntentData() {
        // Missing extras leave the lists, imageSize and extraData null and position 0; imgitems
        // and extra are read back as Serializable, matching how the launch helpers put them.
        position = getIntent().getIntExtra("position", 0);
        imageUrls = getIntent().getStringArrayListExtra("imgurls");
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imgitems");
        imageSize = (ImageSize) getIntent().getSerializableExtra("imagesize");
        extraData = (ImageExtraData) getIntent().getSerializableExtra("extra");
    }

    public final void observeViewModels() {
        // A successful collect marks the view model's current item collected (status 1), gives it
        // the primary key of the first returned record, or null when none came back, and merges it
        // into imageItems.
        collectViewModel.getStarListLiveData().observe(this, resource -> {
            if (resource != null) {
                switch (resource.status) {
                    case ERROR:
                        String message = resource.message;
                        if (message != null) {
                            CommonUtilKt.showToast(message);
                        }
                        break;
                    case SUCCESS:
                        ImageItem image = collectViewModel.getCollectItem();
                        if (image != null) {
                            image.setCollectStatus(1);
                            String primaryKey = resource.data != null && resource.data.size() > 0 ? resource.data.get(0).getOtsInfo().getPrimaryKey() : null;
                            image.setPrimaryKey(primaryKey);
                            updateCollectedItem(collectViewModel.getCollectItem());
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // A successful uncollect clears the key and sets status 0 before merging.
        collectViewModel.getResultLiveData().observe(this, resource -> {
            if (resource != null) {
                switch (resource.status) {
                    case ERROR:
                        String message = resource.message;
                        if (message != null) {
                            CommonUtilKt.showToast(message);
                        }
                        break;
                    case SUCCESS:
                        ImageItem uncollectItem = collectViewModel.getUncollectItem();
                        if (uncollectItem != null) {
                            uncollectItem.setPrimaryKey(null);
                            uncollectItem.setCollectStatus(0);
                            updateCollectedItem(uncollectItem);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // A successful avatar upload posts the new avatar value on the event bus and closes the
        // viewer; error code 50104 gets its message shown as HTML in a dialog, any other error a
        // toast.
        avatarViewModel.getAvatarLiveData().observe(this, avatar -> {
            if (avatar != null) {
                switch (avatar.status) {
                    case SUCCESS:
                        if (avatar.data != null) {
                            LiveEventBus.get("event_update_avatar").post(((Avatar) avatar.data).getAvatar());
                            finish();
                        }
                        break;
                    case ERROR:
                        if (avatar.code == 50104) {
                            HtmlContentDialog dialog =
                                    new HtmlContentDialog();
                            dialog.setContent(avatar.message);
                            dialog.show(getSupportFragmentManager(), "");
                        } else {
                            AppUtils.showToast(avatar.message);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Updates only the first list entry that is the same object, has the same non-empty id, or has
     * the same img value. For example, a separate copy with id "7" held by the view model updates
     * the list's entry with id "7". Status and key are copied onto that entry, and the entry is
     * recorded in changedItems. When imageItems is null nothing is matched and the pending
     * callback is not run.
     */
    public final void updateCollectedItem(ImageItem image) {
        if (null != imageItems) {
            for (ImageItem imageItem : imageItems) {
                if (imageItem == image ||
                        (imageItem.getId() != null && !TextUtils.isEmpty(imageItem.getId()) && imageItem.getId().equals(image.getId())) ||
                        (imageItem.getImg() != null && imageItem.getImg().equals(image.getImg()))) {
                    imageItem.setCollectStatus(image.getCollectStatus());
                    imageItem.setPrimaryKey(image.getPrimaryKey());
                    // 只传输有改变的item
                    changedItems.add(imageItem);
                    break;
                }
            }
            // The saved callback runs once and is then cleared, so a later result cannot fire it
            // again.
            if (collectViewModel.getOnFinish() != null) {
                collectViewModel.getOnFinish().invoke();
                collectViewModel.setOnFinish(null);
            }
        }
    }

    /**
     * Builds one page per URL and shares the activity's imageItems list, so the star callbacks see
     * the values updateCollectedItem writes.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public List<String> imageUrls = new ArrayList<>();
        public List<ImageItem> imageItems = new ArrayList<>();
        /**
         * Per-page flag, parallel to imageUrls, telling whether the download button shows: true
         * for URLs starting with http, cleared once the file is saved.
         */
        public List<Boolean> collectedFlags = new ArrayList<>();
        /**
         * Overwritten by each instantiateItem call, so it holds the overlay of the most recently
         * built page.
         */
        public ImageView overlayView = null;
        public LayoutInflater inflater;
        public Context context;
        public ImageSize imageSize;
        public ImageExtraData extraData;

        public ImagePagerAdapter(Context context, ImageSize imageSize, ImageExtraData extraData) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageSize = imageSize;
            this.extraData = extraData;
        }

        public void setImageItems(List<ImageItem> imageItems) {
            // A null list keeps the empty default, so later size checks need no null test.
            if (imageItems != null) this.imageItems = imageItems;
        }

        public void setImageUrls(List<String> imageUrls) {
            if (imageUrls != null) {
                this.imageUrls = imageUrls;
                for (String image : imageUrls) {
                    // Local paths and null entries get false, so their pages never show a download
                    // button.
                    collectedFlags.add(image != null && image.startsWith("http"));
                }
            }
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view.equals(object);
        }

        /**
         * 负责完成对当前图片的展示
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, because the view is added to the container at index 0
            // further down.
            View view = inflater.inflate(R.layout.item_pager_image, container, false);
            if (view == null) return view;

            BigImageView bigImageView = view.findViewById(R.id.photoView);
            bigImageView.setImageViewFactory(new com.github.piasy.biv.view.GlideImageViewFactory());
            // Tapping the image closes the viewer, which also returns changed items through
            // finish.
            bigImageView.setOnClickListener(v -> ((Activity) context).finish());

            ImageView ivCollect = view.findViewById(R.id.iv_collect);
            ImageView ivStar = view.findViewById(R.id.iv_star);
            ImageView shareView = view.findViewById(R.id.iv_share);
            ImageView progressView = view.findViewById(R.id.pb_progress);
            // With a size given, an empty centre-cropped ImageView of that size is stacked over
            // the image; this relies on the page root being a FrameLayout.
            if (imageSize != null) {
                overlayView = new ImageView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        imageSize.getWidth(), imageSize.getHeight());
                params.gravity = Gravity.CENTER;
                overlayView.setLayoutParams(params);
                overlayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout layout = (FrameLayout) view;
                layout.addView(overlayView);
            }

            if (collectedFlags.get(position)) {
                ivCollect.setVisibility(View.VISIBLE);
            } else {
                ivCollect.setVisibility(View.GONE);
            }

            String url = imageUrls.get(position);

            ImageItem image = null;

            if (imageItems != null && imageItems.size() > position) {
                image = imageItems.get(position);
            }

            // The star shows only for items with id, origin and collect type, selected when
            // collect status is 1.
            if (image != null && image.getId() != null && image.getOrigin() != null && image.getCollectType() != null) {
                ivStar.setVisibility(View.VISIBLE);
                ivStar.setSelected(image.getCollectStatus() == 1);
            } else {
                ivStar.setVisibility(View.GONE);
            }
            ImageItem finalImage = image;
            // Logged in, the toggle runs now; otherwise the item and callback go to requireLogin,
            // and onActivityResult can replay a login-pending item. Each callback re-reads the
            // list entry at this position, which updateCollectedItem has updated, and returns null
            // as the Kotlin Unit-returning function requires.
            ivStar.setOnClickListener(v -> {
                if (finalImage == null) return;
                if (UserPreference.INSTANCE.hasAccessToken()) {
                    collectViewModel.toggleCollect(finalImage, extraData,
                            () -> {
                                ImageItem img = null;
                                if (imageItems != null && imageItems.size() > position) {
                                    img = imageItems.get(position);
                                }
                                if (img != null)
                                    ivStar.setSelected(img.getCollectStatus() == 1);
                                return null;
                            });
                } else {
                    collectViewModel.requireLogin(ImagePagerActivity.this, finalImage,
                            () -> {
                                ImageItem img = null;
                                if (imageItems != null && imageItems.size() > position) {
                                    img = imageItems.get(position);
                                }
                                if (img != null)
                                    ivStar.setSelected(img.getCollectStatus() == 1);
                                return null;
                            });
                }
            });
            loadBigImage(progressView, bigImageView, url, finalImage);
            container.addView(view, 0);
            // Sharing is offered only when extra data was passed; the share item carries this
            // page's URL.
            if (extraData == null) {
                shareView.setVisibility(View.GONE);
            } else {
                shareView.setVisibility(View.VISIBLE);
            }
            // Downloading requires a logged-in user; otherwise login opens and the tap must be
            // repeated.
            ivCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        downloadImage(url, ivCollect, position, finalImage);
                    } else {
                        LoginActivity.companion.start(ImagePagerActivity.this);
                    }
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareDialogFragment dialog = new ShareDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra", new ShareWebItem("", url, "", "", "", ""));
                    dialog.setArguments(bundle);
                    dialog.show(((BaseActivity) context).getSupportFragmentManager(), "imageShare");
                }
            });
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * 加载大图
         *
         * @param progressBar 进度指示
         * @param bigImageView 大图
         */
        public final void loadBigImage(ImageView progressBar, BigImageView bigImageView, String imagePath, ImageItem image) {
            // Progress is reported on a 0 to 100 scale, so the drawable's maximum level is 100 and
            // each progress value becomes its level.
            CircularProgressDrawable drawable = new CircularProgressDrawable();
            drawable.setMaxLevel(100);
            progressBar.setImageDrawable(drawable);
            bigImageView.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onCacheHit(int imageType, File image) {
                }

                @Override
                public void onCacheMiss(int imageType, File image) {
                }

                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(int progress) {
                    drawable.onLevelChange(progress);
                }

                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(File image) {
                    progressBar.setVisibility(View.GONE);
                    // Zoom is limited to 0.8x through 2x once the image is decoded into the
                    // subsampling view.
                    if (bigImageView.getSSIV() != null) {
                        bigImageView.getSSIV().setMaxScale(2.0F);
                        bigImageView.getSSIV().setMinScale(0.8F);
                    }
                }

                @Override
                public void onFail(Exception error) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            // Nothing loads for a hidden view or an empty path, leaving the progress view in its
            // initial state.
            if (bigImageView.getVisibility() == View.VISIBLE) {

                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                // Network URLs load directly; anything else is taken as a local file path and
                // exposed through the app's FileProvider authority, which throws if the file lies
                // outside the provider's configured paths.
                if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    bigImageView.showImage(Uri.parse(imagePath));
                } else {
                    bigImageView.showImage(FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_authority),
                            new File(imagePath)));
                }
            }
        }

        public final File getLocalFile(String url, ImageItem image) {
            // The file name is the MD5 of the URL, so the same URL always maps to the same file in
            // the app root directory; the extension is the item type when it is png, gif, jpeg or
            // jpg (case kept), else it is taken from the URL.
            String imageName = AppUtils.md5(url);
            String imageType = null;
            if (image != null && ("png".equalsIgnoreCase(image.getType()) || "gif".equalsIgnoreCase(image.getType())
                    || "jpeg".equalsIgnoreCase(image.getType()) || "jpg".equalsIgnoreCase(image.getType()))) {
                imageType = image.getType();
            } else {
                try {
                    String path = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
                    path = path.substring(path.lastIndexOf("/") + 1);
                    if (path.contains(".")) {
                        imageType = path.substring(path.lastIndexOf(".") + 1);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (imageType != null && imageType.contains("?")) {
                    imageType = imageType.substring(0, imageType.indexOf("?"));
                }
            }

            return new File(StoragePaths.getAppRootDirPath(), imageName + "." + imageType);
        }

        public final void downloadImage(String url, ImageView mMediaType, int position, ImageItem image) {
            // Without write permission it only requests it and returns, so the user taps again
            // after granting.
            if (!AppUtils.hasWriteStoragePermission()) {
                PermissionHelper.Companion.getInstance().requestPermissions(ImagePagerActivity.this,
                        context.getResources().getString(R.string.write_storage), new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);
                return;
            }
            File file = getLocalFile(url, image);
            // An existing readable file counts as downloaded: the button hides, this page's flag
            // is cleared so a rebuilt page keeps it hidden, and the path is shown.
            if (file.isFile() && file.exists() && file.canRead()) {
                mMediaType.setVisibility(View.GONE);
                collectedFlags.set(position, false);
                CommonUtilKt.showToast(String.format(context.getString(R.string.downloaded), file.getAbsolutePath()));
            }
            DownloadTask task = new DownloadTask.Builder(url, file)
                    .build();
            // On completion the button and flag are updated as above, and a media scan broadcast
            // makes the saved file visible to gallery apps; errors show a toast and other end
            // causes are silent.
            task.enqueue(new DownloadListener2() {
                @Override
                public void taskStart(DownloadTask task) {
                }

                @Override
                public void taskEnd(DownloadTask task, EndCause cause, Exception e) {
                    switch (cause) {
                        case COMPLETED:
                            if (task.getFile() != null) {
                                mMediaType.setVisibility(View.GONE);
                                collectedFlags.set(position, false);
                                CommonUtilKt.showToast(String.format(context.getString(R.string.downloaded), file.getAbsolutePath()));
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(task.getFile())));
                            }
                            break;
                        case ERROR:
                            CommonUtilKt.showToastResource(R.string.download_failed);
                            break;
                        default:
                            break;
                    }
                }
            });
            // The download pingback is sent when the task is queued, not when it finishes, and
            // only with a non-empty refer and an InfoStreamListItem owner with a non-empty post
            // id.
            if (extraData != null && !TextUtils.isEmpty(extraData.getRefer()) && null != extraData.getImageOwner() && extraData.getImageOwner() instanceof InfoStreamListItem && !TextUtils.isEmpty(((InfoStreamListItem) extraData.getImageOwner()).getPostId())) {
                String postId = ((InfoStreamListItem) extraData.getImageOwner()).getPostId();
                PingbackClient.getInstance().sendDownload(postId, extraData.getRefer(), "pic");
            }
        }
    }

    /**
     * Serializable so it can travel as an intent extra; the fixed serialVersionUID keeps the
     * serialized form's version stable.
     */
    public static class ImageSize implements Serializable {
        public static final long serialVersionUID = -5239758442132531855L;
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
