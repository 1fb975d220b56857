/*
 * Dialog that shows a shareable profile poster and lets the user save it or share it to QQ or
 * WeChat. onInitData blurs the host activity as background, then reads the PersonalPage held by
 * the activity-scoped view model, derives a cache file name from it and reuses a poster file from
 * earlier when one exists. Otherwise it fills an off-screen layout and hands off to
 * ProfileImageLoader, which renders that layout to a bitmap, displays it and writes it to the
 * cache. shareItem and the cache file are the shared state the save and share buttons depend on;
 * both appear only once a poster exists.
 */
package app.comment.reply;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;
import app.common.Util;
import app.common.BlurUtils;
import app.common.FileUtils;
import app.network.api.Resource2;
import app.permission.PermissionHelper;
import app.qrcode.QrCodeEncoder;
import app.share.TencentApi;
import app.share.WeChatApi;
import app.storage.StoragePaths;
import app.viewmodel.PersonalPageViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.PrireDorApp;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.infostream.Flow;
import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.jetbrains.anko.DimensionsKt;

public final class SharePosterFragment extends BaseDialogFragment2 {
    /**
     * Views from the off-screen poster layout, assigned in bindProfileViews; they stay null when a
     * cached poster is reused.
     */
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView quotedNicknameView;
    public TextView cardDescView;
    public LinearLayout verifyLayout;
    public ImageView verifyIconView;
    public TextView verifyNameView;
    public TextView followCountView;
    public TextView fansCountView;
    public TextView toutiaoCountView;
    public TextView likeCountView;
    public TextView followLabelView;
    public TextView fansLabelView;
    public TextView toutiaoLabelView;
    public TextView likeLabelView;
    public ImageView qrImageView;
    public TextView regDaysView;

    public PersonalPageViewModel viewModel;
    public Bitmap screenshotBitmap;
    /**
     * Set only once a poster bitmap exists; its image path is what the QQ and WeChat buttons check
     * before sharing.
     */
    public ShareWebItem shareItem;
    /**
     * Poster layout size before renderPoster converts it with DimensionsKt.dip.
     */
    public final int posterWidth = 375;
    public final int posterHeight = 667;
    /**
     * Either decoded from the cache file or rendered by ProfileImageLoader; recycled in onDestroy.
     */
    public Bitmap posterBitmap;
    /**
     * QR code of the card URL, 66 dp square, shown in the poster's QR view.
     */
    public Bitmap qrBitmap;
    /**
     * Folder under the app's private cache directory holding the poster file.
     */
    public final String shareDir;
    /**
     * Starts as bitmap.jpg and is replaced by the hash-based name in loadShareData when profile
     * data is available.
     */
    public String shareFileName;

    /**
     * Inflates the poster layout on first use with no parent; it is never attached to the window
     * and is only measured and drawn in renderPoster.
     */
    public final Lazy contentView$delegate;

    /**
     * Callback for QQ sharing: cancel and completion both show the success toast, and errors show
     * the SDK message or a fallback string.
     */
    public final IUiListener shareListener;

    /**
     * Maps view ids to views found in the dialog's own view; cleared in onDestroyView.
     */
    public HashMap viewCache;

    public SharePosterFragment() {
        Application application = PrireDorApp.getApp();
        File cacheDir = application.getCacheDir();
        // Resolves to the cache directory plus share; writeBitmapToFile creates it on demand.
        this.shareDir = cacheDir.getAbsolutePath() + File.separator + "share";
        this.shareFileName = "bitmap.jpg";
        this.contentView$delegate = LazyKt.lazy(new Function0<View>() {
            @Override
            public View invoke() {
                // Inflation uses the fragment's context at the time of first access; later calls
                // return that same view.
                return View.inflate(SharePosterFragment.this.getContext(), R.layout.fragment_poster_content, null);
            }
        });
        this.shareListener = new IUiListener() {
            @Override
            public void onCancel() {
                CommonUtilKt.showToastResource(R.string.text_share_success);
            }

            @Override
            public void onComplete(Object result) {
                CommonUtilKt.showToastResource(R.string.text_share_success);
            }

            @Override
            public void onError(UiError error) {
                String errorMessage = error != null ? error.errorMessage : null;
                if (errorMessage == null) {
                    errorMessage = SharePosterFragment.this.getString(R.string.share_error);
                }
                CommonUtilKt.showToast(errorMessage);
            }
        };
    }

    /**
     * Static accessors let ProfileImageLoader and the click lambdas read and change this
     * fragment's fields and call its methods by passing the fragment explicitly.
     */
    public static final Bitmap renderPosterOf(SharePosterFragment fragment) {
        return fragment.renderPoster();
    }

    public static final Bitmap getPosterBitmap(SharePosterFragment fragment) {
        return fragment.posterBitmap;
    }

    public static final String getShareFileName(SharePosterFragment fragment) {
        return fragment.shareFileName;
    }

    public static final ImageView getAvatarView(SharePosterFragment fragment) {
        return fragment.avatarView;
    }

    public static final ImageView getVerifyIconView(SharePosterFragment fragment) {
        return fragment.verifyIconView;
    }

    public static final LinearLayout getVerifyLayout(SharePosterFragment fragment) {
        return fragment.verifyLayout;
    }

    public static final IUiListener getShareListener(SharePosterFragment fragment) {
        return fragment.shareListener;
    }

    public static final String getShareDir(SharePosterFragment fragment) {
        return fragment.shareDir;
    }

    public static final ShareWebItem getShareItem(SharePosterFragment fragment) {
        return fragment.shareItem;
    }

    public static final TextView getVerifyNameView(SharePosterFragment fragment) {
        return fragment.verifyNameView;
    }

    public static final boolean requestStoragePermissionOf(SharePosterFragment fragment) {
        return fragment.requestStoragePermission();
    }

    public static final void saveToAlbumOf(SharePosterFragment fragment) {
        fragment.saveToAlbum();
    }

    public static final void copyCachedPosterToShareOf(SharePosterFragment fragment) {
        fragment.copyCachedPosterToShare();
    }

    public static final void writeBitmapOf(SharePosterFragment fragment, Bitmap bitmap) {
        fragment.writeBitmapToFile(bitmap);
    }

    public static final void setPosterBitmap(SharePosterFragment fragment, Bitmap bitmap) {
        fragment.posterBitmap = bitmap;
    }

    public static final void displayPosterOf(SharePosterFragment fragment, Bitmap bitmap) {
        fragment.displayBitmap(bitmap);
    }

    public static final void setShareItem(SharePosterFragment fragment, ShareWebItem item) {
        fragment.shareItem = item;
    }

    /**
     * Returns the same off-screen view every time; the first call inflates it.
     */
    public final View getContentView() {
        return (View) this.contentView$delegate.getValue();
    }

    @Override
    public int getContentViewId() {
        // The dialog's own layout, separate from fragment_poster_content, which is what gets drawn
        // into the poster.
        return R.layout.fragment_poster_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the bitmaps this fragment holds; onDestroyView has already run
        // by now, so the dialog's views no longer draw them.
        Bitmap poster = this.posterBitmap;
        if (poster != null) {
            poster.recycle();
        }
        Bitmap qr = this.qrBitmap;
        if (qr != null) {
            qr.recycle();
        }
        Bitmap screenshot = this.screenshotBitmap;
        if (screenshot != null) {
            screenshot.recycle();
        }
    }

    @Override
    public void onInitData(View view) {
        super.onInitData(view);
        // Order matters: loadShareData sets viewModel, shareFileName, posterBitmap and qrBitmap,
        // all of which bindProfileViews reads; the buttons are bound last.
        this.applyDialogBackground();
        this.loadShareData();
        this.bindProfileViews();
        this.bindShareButtons();
    }

    public final void loadShareData() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // Scoped to the activity, so this reuses the PersonalPage the host screen already
            // loaded instead of fetching it.
            this.viewModel = ViewModelProviders.of(activity).get(PersonalPageViewModel.class);
        }
        PersonalPageViewModel model = this.viewModel;
        if (model != null) {
            LiveData liveData = model.getPersonalPageLiveData();
            if (liveData != null) {
                // Reads the current value once; if the data has not arrived yet, nothing below
                // runs and no poster is produced.
                Resource2 resource = (Resource2) liveData.getValue();
                if (resource != null) {
                    BaseData baseData = (BaseData) resource.data;
                    if (baseData != null) {
                        PersonalPage page = (PersonalPage) baseData.getData();
                        if (page != null) {
                            // The poster file is keyed by a hash of the profile data.
                            this.shareFileName = Util.md5(new com.google.gson.Gson().toJson(page)) + ".jpg";
                            // A poster file left from earlier with the same profile data is
                            // decoded and reused; a decoding failure gives null and the poster is
                            // rebuilt.
                            if ((this.posterBitmap = this.loadPosterFile()) != null) {
                                // Setting shareItem here lets sharing work right away, without
                                // waiting for a new render.
                                this.shareItem = new ShareWebItem("", new File(this.shareDir, this.shareFileName).getAbsolutePath(), "", "", "", "");
                            }
                            String cardUrl = page.getCard_url();
                            Context context = this.getContext();
                            // 66 dp on each side; with no context both sizes are 0.
                            int width = context != null ? DimensionsKt.dip(context, 66) : 0;
                            Context heightContext = this.getContext();
                            this.qrBitmap = QrCodeEncoder.createQrCode(cardUrl, width, heightContext != null ? DimensionsKt.dip(heightContext, 66) : 0);
                        }
                    }
                }
            }
        }
    }

    public final void writeBitmapToFile(Bitmap bitmap) {
        // The folder is created even when bitmap is null, although nothing is written then.
        File dir = new File(this.shareDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (bitmap != null) {
            try {
                File file = new File(this.shareDir, this.shareFileName);
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    // JPEG at quality 90 replaces any earlier file with the same name; write
                    // errors are only printed, so the caller cannot tell whether the file exists.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    stream.flush();
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the storage permission if it is missing; returns true when a request was made.
     */
    public final boolean requestStoragePermission() {
        if (!Util.hasWriteStoragePermission()) {
            PermissionHelper helper = PermissionHelper.Companion.getInstance();
            String explanation = this.getString(R.string.permission_explanation);
            // No callback is passed, and callers stop when this returns true, so the action has to
            // be started again after access is granted.
            helper.requestPermissions(this, explanation, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, null);
            return true;
        }
        return false;
    }

    public final void saveToAlbum() {
        // The hash-based name means an existing file here is this same poster, so only the toast
        // is shown and nothing is copied.
        String savePath = StoragePaths.getAppRootDirPath();
        if (new File(savePath, this.shareFileName).exists()) {
            Context context = this.getContext();
            if (context != null) {
                Toast toast = Toast.makeText(context, "已保存至相册", 0);
                toast.show();
            }
            return;
        }
        File cachedFile = new File(this.shareDir, this.shareFileName);
        // When no cached poster exists nothing happens and no toast appears.
        if (cachedFile.exists()) {
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            FileUtils.copyFile(cachedFile.getAbsolutePath(), savePath, this.shareFileName, true);
            Context context = this.getContext();
            if (context != null) {
                Toast toast = Toast.makeText(context, "已保存至相册", 0);
                toast.show();
            }
            // Asks the media scanner to index the copy as image/jpeg so gallery apps can list it;
            // the completion callback ignores the result.
            MediaScannerConnection.scanFile(this.getContext(), new String[]{new File(savePath, this.shareFileName).getAbsolutePath()}, new String[]{"image/jpeg"}, ScanCompletedListener.INSTANCE);
        }
    }

    /**
     * Puts a copy of the cached poster into the share directory before a share request; an
     * existing file of the same name is left in place.
     */
    public final void copyCachedPosterToShare() {
        File shareImgDir = StoragePaths.getShareDir();
        String sharePath = shareImgDir.getAbsolutePath();
        if (new File(sharePath, this.shareFileName).exists()) {
            return;
        }
        File cachedFile = new File(this.shareDir, this.shareFileName);
        // Only a readable regular file is copied; otherwise the share still proceeds without the
        // copy.
        if (cachedFile.isFile() && cachedFile.exists() && cachedFile.canRead()) {
            FileUtils.copyFile(cachedFile.getAbsolutePath(), sharePath, this.shareFileName, true);
        }
    }

    public final void bindShareButtons() {
        // Buttons come from the dialog's own view through the id cache; a view that is not found
        // gets no listener.
        ImageView closeView = (ImageView) this._$_findCachedViewById(R.id.iv_close);
        if (closeView != null) {
            CommonUtilKt.setOnThrottledClickListener(closeView, it -> {
                SharePosterFragment.this.dismiss();
                return Unit.INSTANCE;
            });
        }
        TextView saveView = (TextView) this._$_findCachedViewById(R.id.btn_save);
        if (saveView != null) {
            CommonUtilKt.setOnThrottledClickListener(saveView, it -> {
                // If a permission request was just made, the save is skipped and the user taps
                // again after granting.
                if (requestStoragePermissionOf(SharePosterFragment.this)) {
                    return Unit.INSTANCE;
                }
                saveToAlbumOf(SharePosterFragment.this);
                return Unit.INSTANCE;
            });
        }
        TextView qqView = (TextView) this._$_findCachedViewById(R.id.btnQQ);
        if (qqView != null) {
            CommonUtilKt.setOnThrottledClickListener(qqView, it -> {
                ShareWebItem item = getShareItem(SharePosterFragment.this);
                // An empty or missing image path means no poster is ready yet, so the tap does
                // nothing.
                if (TextUtils.isEmpty(item != null ? item.getImage() : null)) {
                    return Unit.INSTANCE;
                }
                if (requestStoragePermissionOf(SharePosterFragment.this)) {
                    return Unit.INSTANCE;
                }
                copyCachedPosterToShareOf(SharePosterFragment.this);
                ShareWebItem shareWebItem = getShareItem(SharePosterFragment.this);
                if (shareWebItem != null) {
                    // A new TencentApi is built on each tap; when QQ is not installed a toast is
                    // shown instead.
                    Tencent tencent = new TencentApi(Util.appContext()).getTencent();
                    if (tencent != null && tencent.isQQInstalled(SharePosterFragment.this.getContext())) {
                        tencent.shareToQQ(SharePosterFragment.this.getActivity(), shareWebItem.getQQImage(), getShareListener(SharePosterFragment.this));
                    } else {
                        Context context = SharePosterFragment.this.getContext();
                        if (context != null) {
                            Toast toast = Toast.makeText(context, R.string.uninstall_qq, 0);
                            toast.show();
                        }
                    }
                }
                return Unit.INSTANCE;
            });
        }
        TextView wechatView = (TextView) this._$_findCachedViewById(R.id.btnWechat);
        if (wechatView != null) {
            CommonUtilKt.setOnThrottledClickListener(wechatView, it -> {
                ShareWebItem item = getShareItem(SharePosterFragment.this);
                if (TextUtils.isEmpty(item != null ? item.getImage() : null)) {
                    return Unit.INSTANCE;
                }
                if (requestStoragePermissionOf(SharePosterFragment.this)) {
                    return Unit.INSTANCE;
                }
                copyCachedPosterToShareOf(SharePosterFragment.this);
                ShareWebItem shareWebItem = getShareItem(SharePosterFragment.this);
                if (shareWebItem != null) {
                    // A new WeChatApi is built on each tap; when WeChat is not installed a toast
                    // is shown instead.
                    IWXAPI api = new WeChatApi(Util.appContext()).getApi();
                    if (api != null && api.isWXAppInstalled()) {
                        api.sendReq(shareWebItem.getWechatImage(0));
                    } else {
                        Context context = SharePosterFragment.this.getContext();
                        if (context != null) {
                            Toast toast = Toast.makeText(context, R.string.uninstall_we_chat, 0);
                            toast.show();
                        }
                    }
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Up to four digits are shown as is, five or six digits in units of ten thousand with one decimal,
     * longer numbers in whole units of ten thousand.
     */
    public final String formatCount(long count) {
        // Length counts characters of the decimal string, including a minus sign for negative
        // counts.
        int length = String.valueOf(count).length();
        String text;
        // For example, 9999 has four digits and is shown unchanged.
        if (1 <= length && 4 >= length) {
            text = String.valueOf(count);
        } else if (5 <= length && 6 >= length) {
            // Float division then one decimal: 12345 gives 1.2345 and prints 1.2, while 999999
            // gives 99.9999 and rounds to 100.0; the default locale decides the decimal separator.
            text = String.format("%.1f", count / 10000.0F);
        } else {
            // Integer division truncates: 1234567 gives 123.
            text = String.valueOf(count / 10000);
        }
        return text;
    }

    public final boolean isAtLeastTenThousand(long count) {
        int length = String.valueOf(count).length();
        // A decimal string is never empty, so this is true exactly for five or more characters,
        // the cases where formatCount divided by ten thousand.
        return 1 > length || 4 < length;
    }

    public final void bindProfileViews() {
        PersonalPageViewModel model = this.viewModel;
        if (model != null) {
            LiveData liveData = model.getPersonalPageLiveData();
            if (liveData != null) {
                Resource2 resource = (Resource2) liveData.getValue();
                if (resource != null) {
                    BaseData baseData = (BaseData) resource.data;
                    if (baseData != null) {
                        PersonalPage page = (PersonalPage) baseData.getData();
                        if (page != null) {
                            // With a reused poster nothing is bound or rendered; the cached bitmap
                            // is shown directly.
                            Bitmap cachedPoster = this.posterBitmap;
                            if (cachedPoster != null) {
                                this.displayBitmap(cachedPoster);
                            } else {
                                // Lookups go through the off-screen poster layout, so these fields
                                // point at poster content, not at the dialog.
                                this.avatarView = (ImageView) this.getContentView().findViewById(R.id.iv_avatar);
                                this.nicknameView = (TextView) this.getContentView().findViewById(R.id.tv_nickname);
                                this.quotedNicknameView = (TextView) this.getContentView().findViewById(R.id.tv_quotedNickname);
                                this.cardDescView = (TextView) this.getContentView().findViewById(R.id.tv_cardDesc);
                                this.verifyLayout = (LinearLayout) this.getContentView().findViewById(R.id.layout_verify);
                                this.verifyIconView = (ImageView) this.getContentView().findViewById(R.id.iv_verify_icon);
                                this.verifyNameView = (TextView) this.getContentView().findViewById(R.id.tv_verify_name);
                                this.followCountView = (TextView) this.getContentView().findViewById(R.id.tv_followCount);
                                this.fansCountView = (TextView) this.getContentView().findViewById(R.id.tv_fansCount);
                                this.toutiaoCountView = (TextView) this.getContentView().findViewById(R.id.tv_toutiaoCount);
                                this.likeCountView = (TextView) this.getContentView().findViewById(R.id.tv_likeCount);
                                this.followLabelView = (TextView) this.getContentView().findViewById(R.id.tv_followLabel);
                                this.fansLabelView = (TextView) this.getContentView().findViewById(R.id.tv_fansLabel);
                                this.toutiaoLabelView = (TextView) this.getContentView().findViewById(R.id.tv_toutiaoLabel);
                                this.likeLabelView = (TextView) this.getContentView().findViewById(R.id.tv_likeLabel);
                                this.qrImageView = (ImageView) this.getContentView().findViewById(R.id.iv_qrcode);
                                this.regDaysView = (TextView) this.getContentView().findViewById(R.id.tv_register_days);

                                TextView nickname = this.nicknameView;
                                if (nickname != null) {
                                    nickname.setText(page.getNickname());
                                }
                                TextView quotedNickname = this.quotedNicknameView;
                                if (quotedNickname != null) {
                                    // Wraps the nickname in CJK corner brackets; a null nickname
                                    // sets no text.
                                    quotedNickname.setText(page.getNickname() != null ? '\u300c' + page.getNickname() + '\u300d' : null);
                                }

                                if (TextUtils.isEmpty(page.getCard_desc())) {
                                    TextView cardDesc = this.cardDescView;
                                    if (cardDesc != null) {
                                        // View.INVISIBLE (4) keeps the description's space in the
                                        // poster layout, unlike GONE.
                                        cardDesc.setVisibility(4);
                                    }
                                } else {
                                    TextView cardDesc = this.cardDescView;
                                    if (cardDesc != null) {
                                        cardDesc.setVisibility(0);
                                    }
                                    TextView cardDescText = this.cardDescView;
                                    if (cardDescText != null) {
                                        String desc = page.getCard_desc();
                                        cardDescText.setText(desc != null ? this.decorateCardDesc(desc) : null);
                                    }
                                }

                                Context context = this.getContext();
                                // One typeface loaded from the app assets is shared by all count
                                // and day views.
                                Typeface typeface = Typeface.createFromAsset(context != null ? context.getAssets() : null, "fonts/NumberBold.ttf");
                                if (this.followCountView != null) {
                                    this.followCountView.setTypeface(typeface);
                                }
                                if (this.fansCountView != null) {
                                    this.fansCountView.setTypeface(typeface);
                                }
                                if (this.toutiaoCountView != null) {
                                    this.toutiaoCountView.setTypeface(typeface);
                                }
                                if (this.likeCountView != null) {
                                    this.likeCountView.setTypeface(typeface);
                                }
                                if (this.regDaysView != null) {
                                    this.regDaysView.setTypeface(typeface);
                                }

                                Flow followFlow = page.getFlow();
                                Long countFollow = followFlow != null ? followFlow.getCount_follow() : null;
                                // A missing Flow or count is treated as 0 and shows as 0.
                                String followText = this.formatCount(countFollow != null ? countFollow : 0L);
                                Flow fansFlow = page.getFlow();
                                Long countFans = fansFlow != null ? fansFlow.getCount_fans() : null;
                                String fansText = this.formatCount(countFans != null ? countFans : 0L);
                                Flow toutiaoFlow = page.getFlow();
                                Long countToutiao = toutiaoFlow != null ? toutiaoFlow.getCount_toutiao() : null;
                                String toutiaoText = this.formatCount(countToutiao != null ? countToutiao : 0L);
                                Flow likeFlow = page.getFlow();
                                Long countLike = likeFlow != null ? likeFlow.getCount_like() : null;
                                String likeText = this.formatCount(countLike != null ? countLike : 0L);
                                if (this.followCountView != null) {
                                    this.followCountView.setText(followText);
                                }
                                if (this.fansCountView != null) {
                                    this.fansCountView.setText(fansText);
                                }
                                if (this.toutiaoCountView != null) {
                                    this.toutiaoCountView.setText(toutiaoText);
                                }
                                if (this.likeCountView != null) {
                                    this.likeCountView.setText(likeText);
                                }

                                // The ten-thousand unit labels are only shown for counts of five or more digits.
                                TextView followLabel = this.followLabelView;
                                if (followLabel != null) {
                                    Flow flow = page.getFlow();
                                    Long count = flow != null ? flow.getCount_follow() : null;
                                    // 0 is View.VISIBLE and 8 is View.GONE, so the unit label
                                    // appears only beside a divided count.
                                    followLabel.setVisibility(this.isAtLeastTenThousand(count != null ? count : 0L) ? 0 : 8);
                                }
                                TextView fansLabel = this.fansLabelView;
                                if (fansLabel != null) {
                                    Flow flow = page.getFlow();
                                    Long count = flow != null ? flow.getCount_fans() : null;
                                    fansLabel.setVisibility(this.isAtLeastTenThousand(count != null ? count : 0L) ? 0 : 8);
                                }
                                TextView toutiaoLabel = this.toutiaoLabelView;
                                if (toutiaoLabel != null) {
                                    Flow flow = page.getFlow();
                                    Long count = flow != null ? flow.getCount_toutiao() : null;
                                    toutiaoLabel.setVisibility(this.isAtLeastTenThousand(count != null ? count : 0L) ? 0 : 8);
                                }
                                TextView likeLabel = this.likeLabelView;
                                if (likeLabel != null) {
                                    Flow flow = page.getFlow();
                                    Long count = flow != null ? flow.getCount_like() : null;
                                    likeLabel.setVisibility(this.isAtLeastTenThousand(count != null ? count : 0L) ? 0 : 8);
                                }

                                Bitmap qr = this.qrBitmap;
                                if (qr != null) {
                                    ImageView qrView = this.qrImageView;
                                    if (qrView != null) {
                                        qrView.setImageBitmap(qr);
                                    }
                                }
                                TextView regDays = this.regDaysView;
                                if (regDays != null) {
                                    regDays.setText(page.getReg_days());
                                }
                                // Hands the rest to ProfileImageLoader on a background thread with
                                // the page as receiver; the poster is rendered only after the
                                // avatar and verify icon have been attempted.
                                org.jetbrains.anko.AsyncKt.doAsync(page, null, new ProfileImageLoader(page, this));
                            }
                        }
                    }
                }
            }
        }
    }

    public final Bitmap loadPosterFile() {
        File file = new File(this.shareDir, this.shareFileName);
        // Returns null when the file is absent or cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public final SpannableString decorateCardDesc(String cardDesc) {
        // The dashes are placeholders covered by the left and right decoration images; for abc the
        // text is -abc-, with spans on 0 to 1 and 4 to 5.
        String text = "-" + cardDesc + "-";
        SpannableString spannable = new SpannableString(text);
        // Alignment 1 is DynamicDrawableSpan.ALIGN_BASELINE and 0 is ALIGN_BOTTOM.
        ImageSpan leftSpan = new ImageSpan(this.getContext(), R.drawable.icon_share_desc_left, 1);
        ImageSpan rightSpan = new ImageSpan(this.getContext(), R.drawable.icon_share_desc_right, 0);
        spannable.setSpan(leftSpan, 0, 1, 17);
        spannable.setSpan(rightSpan, text.length() - 1, text.length(), 17);
        return spannable;
    }

    /**
     * Uses a blurred snapshot of the host activity as the dialog background.
     */
    public final void applyDialogBackground() {
        if (this.getActivity() != null) {
            // Status bar styling is applied only while attached to an activity.
            ImmersionBar.with(this).statusBarColor(R.color.window_background).statusBarDarkFont(true, 0.2F).keyboardEnable(true).fitsSystemWindows(true).init();
        }

        Activity activity = this.getActivity();
        View decorView = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                decorView = window.getDecorView();
            }
        }
        Bitmap bitmap = null;
        if (decorView != null) {
            decorView.setDrawingCacheEnabled(true);
            // Destroying before building forces a fresh capture of the current screen instead of
            // an older cached one.
            decorView.destroyDrawingCache();
            decorView.buildDrawingCache();
            bitmap = decorView.getDrawingCache();
        }
        if (bitmap != null) {
            Bitmap blurred = BlurUtils.blurBitmap(this.getContext(), bitmap);
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), blurred));
                }
            }
            // The drawing-cache bitmap is recycled once the blurred background has been set.
            bitmap.recycle();
        }
    }

    /**
     * Shows the poster in the dialog's iv_bitmap with 10-pixel rounded corners; this is the
     * on-screen view, unlike the off-screen poster layout.
     */
    public final void displayBitmap(Bitmap bitmap) {
        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this).load(bitmap).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(10)))
                .into((ImageView) this._$_findCachedViewById(R.id.iv_bitmap));
    }

    /**
     * Lays out the off-screen poster view at a fixed size and draws it onto a white bitmap.
     */
    public final Bitmap renderPoster() {
        // Falls back to an application context when detached, because the dip conversion still
        // needs display metrics.
        Context context = this.getContext();
        if (context == null) {
            context = Util.appContext();
        }
        if (this.getContext() == null) {
            Application application = PrireDorApp.getApp();
            context = application.getApplicationContext();
        }
        // 1073741824 is MeasureSpec.EXACTLY, forcing the fixed size whatever the layout asks for;
        // at density 3, 375 by 667 dp becomes 1125 by 2001 pixels.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DimensionsKt.dip(context, this.posterWidth), 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(DimensionsKt.dip(context, this.posterHeight), 1073741824);
        this.getContentView().measure(widthSpec, heightSpec);
        // Layout must follow measure, since getWidth and getHeight stay 0 until the view is laid
        // out, and createBitmap rejects a zero size.
        this.getContentView().layout(0, 0, this.getContentView().getMeasuredWidth(), this.getContentView().getMeasuredHeight());
        // ARGB_8888 takes 4 bytes per pixel, about 9 MB for 1125 by 2001.
        Bitmap bmp = Bitmap.createBitmap(this.getContentView().getWidth(), this.getContentView().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // -1 is opaque white, so transparent parts of the layout come out white in the JPEG.
        canvas.drawColor(-1);
        this.getContentView().draw(canvas);
        return bmp;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public View _$_findCachedViewById(int id) {
        // Created on first lookup and keyed by view id.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before the view is created or after it is destroyed there is no root, and null is
            // returned without caching.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views from the destroyed hierarchy so a recreated view is
        // looked up fresh.
        this._$_clearFindViewByIdCache();
    }
}
