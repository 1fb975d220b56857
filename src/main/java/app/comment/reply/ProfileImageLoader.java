/*
 * Runs in the background when bindProfileViews hands it to Anko doAsync, fetching the profile
 * avatar and verify icon as circle-cropped bitmaps with blocking Glide requests. The results
 * travel through Ref.ObjectRef holders into a block posted with uiThread. That block puts them
 * into the fragment's off-screen poster views and shows or hides the verify row, and only then
 * renders the poster, so the images appear in it. A rendered poster is stored on the fragment,
 * displayed, written to the share cache file and wrapped in a ShareWebItem, which is what lets the
 * share buttons act.
 */
package app.comment.reply;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;

import app.common.Util;

import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.voice.ShareWebItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.io.File;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AttemptResult;

/**
 * Loads the avatar and verify icon in the background, then fills the poster view and renders it on the UI thread.
 */
public final class ProfileImageLoader extends Lambda<Unit> implements Function1<AnkoAsyncContext<PersonalPage>, Unit> {
    /**
     * Profile data supplying the avatar and verify icon URLs and the verify name; bindProfileViews
     * passes the same page as the async receiver.
     */
    public final PersonalPage personalPage;
    /**
     * Fragment whose poster views are filled and whose poster state is updated through its static
     * accessors.
     */
    public final SharePosterFragment fragment;

    @Override
    public Unit invoke(AnkoAsyncContext<PersonalPage> receiver) {
        this.loadProfileImages(receiver);
        return Unit.INSTANCE;
    }

    /**
     * Both downloads run one after the other on the calling background thread; each is skipped
     * when its URL is empty, leaving its holder null.
     */
    public final void loadProfileImages(AnkoAsyncContext<PersonalPage> receiver) {
        final Ref.ObjectRef<Bitmap> avatar = new Ref.ObjectRef<>();
        avatar.element = null;
        if (!TextUtils.isEmpty(this.personalPage.getAvatar())) {
            Bitmap avatarBitmap;
            Throwable error;
            try {
                Context context = this.fragment.getContext();
                // getContext is null once the fragment is detached, so the application context is
                // used for Glide instead.
                RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context == null ? Util.appContext() : context).asBitmap();
                builder.load(this.personalPage.getAvatar());
                // submit().get() blocks until Glide delivers the bitmap, which is why this must
                // run off the main thread; any failure, including interruption, lands in the catch
                // below.
                Object result = builder.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).submit().get();
                avatarBitmap = (Bitmap) result;
                error = null;
            } catch (Throwable e) {
                error = e;
                avatarBitmap = null;
            }
            // getValue yields the bitmap, or null after a failure, so a bad avatar URL just leaves
            // the avatar view untouched.
            avatar.element = (Bitmap) new AttemptResult<>(avatarBitmap, error).getValue();
        }

        final Ref.ObjectRef<Bitmap> verifyIcon = new Ref.ObjectRef<>();
        verifyIcon.element = null;
        if (!TextUtils.isEmpty(this.personalPage.getVerify_icon())) {
            Bitmap iconBitmap = null;
            Throwable error;
            try {
                Context context = this.fragment.getContext();
                RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context == null ? Util.appContext() : context).asBitmap();
                builder.load(this.personalPage.getVerify_icon());
                Object result = builder.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).submit().get();
                iconBitmap = (Bitmap) result;
                error = null;
            } catch (Throwable e) {
                error = e;
            }
            // As with the avatar, a failed icon load leaves verifyIcon null and the icon view
            // untouched.
            verifyIcon.element = (Bitmap) new AttemptResult<>(iconBitmap, error).getValue();
        }

        // View updates and rendering run on the main thread; the block receives the PersonalPage
        // given to doAsync as it.
        org.jetbrains.anko.AsyncKt.uiThread(receiver, new Function1<PersonalPage, Unit>() {
            @Override
            public Unit invoke(PersonalPage it) {
                this.updateProfileViews(it);
                return Unit.INSTANCE;
            }

            public final void updateProfileViews(PersonalPage it) {
                Bitmap avatarBitmap = avatar.element;
                if (avatarBitmap != null) {
                    // These views belong to the off-screen poster layout, not the dialog, and are
                    // looked up in bindProfileViews.
                    ImageView avatarView = SharePosterFragment.getAvatarView(ProfileImageLoader.this.fragment);
                    if (avatarView != null) {
                        avatarView.setImageBitmap(avatarBitmap);
                    }
                }

                Bitmap iconBitmap = verifyIcon.element;
                if (iconBitmap != null) {
                    ImageView iconView = SharePosterFragment.getVerifyIconView(ProfileImageLoader.this.fragment);
                    if (iconView != null) {
                        iconView.setImageBitmap(iconBitmap);
                    }
                }

                // Status 1 shows the verify row (0 is View.VISIBLE) with the verify name; any
                // other value hides it with View.GONE (8).
                if (it.getVerify_status() == 1) {
                    LinearLayout layout = SharePosterFragment.getVerifyLayout(ProfileImageLoader.this.fragment);
                    if (layout != null) {
                        layout.setVisibility(0);
                    }
                    TextView nameView = SharePosterFragment.getVerifyNameView(ProfileImageLoader.this.fragment);
                    if (nameView != null) {
                        nameView.setText(ProfileImageLoader.this.personalPage.getVerify_name());
                    }
                } else {
                    LinearLayout layout = SharePosterFragment.getVerifyLayout(ProfileImageLoader.this.fragment);
                    if (layout != null) {
                        layout.setVisibility(8);
                    }
                }

                // Rendering comes after all view updates so the captured poster contains the
                // loaded images and the verify state.
                SharePosterFragment target = ProfileImageLoader.this.fragment;
                Bitmap rendered = null;
                Throwable renderError;
                try {
                    rendered = SharePosterFragment.renderPosterOf(target);
                    renderError = null;
                } catch (Throwable e) {
                    renderError = e;
                }

                // A render failure stores null in posterBitmap, so the display, file write and
                // share item below are all skipped.
                SharePosterFragment.setPosterBitmap(target, (Bitmap) new AttemptResult(rendered, renderError).getValue());
                if (SharePosterFragment.getPosterBitmap(ProfileImageLoader.this.fragment) != null) {
                    SharePosterFragment displayTarget = ProfileImageLoader.this.fragment;
                    SharePosterFragment.displayPosterOf(displayTarget, SharePosterFragment.getPosterBitmap(displayTarget));
                    SharePosterFragment writeTarget = ProfileImageLoader.this.fragment;
                    // The file is written under the hash-based name, so a later open with the same
                    // profile data decodes it in loadShareData instead of rendering again.
                    SharePosterFragment.writeBitmapOf(writeTarget, SharePosterFragment.getPosterBitmap(writeTarget));
                    // The share item points at the cache file just written; the share handlers do
                    // nothing while its image is empty.
                    SharePosterFragment.setShareItem(ProfileImageLoader.this.fragment, new ShareWebItem("", new File(SharePosterFragment.getShareDir(ProfileImageLoader.this.fragment), SharePosterFragment.getShareFileName(ProfileImageLoader.this.fragment)).getAbsolutePath(), "", "", "", ""));
                }
            }
        });
    }

    public ProfileImageLoader(PersonalPage personalPage, SharePosterFragment fragment) {
        // Arity 1 tells Kotlin's Lambda base that this is a one-argument function.
        super(1);
        this.personalPage = personalPage;
        this.fragment = fragment;
    }
}
