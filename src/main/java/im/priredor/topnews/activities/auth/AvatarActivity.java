/*
 * Lets the user view and replace their avatar. onCreate gets an AvatarViewModel and observes two
 * of its streams: user info, whose avatar URL Glide loads into the image view, and the avatar
 * upload result. A long press on the image and the save menu action both open the view model's
 * image picker. The picked image returns through onActivityResult, which hands it to the view
 * model. The upload-result observer then either toasts and finishes or shows the error. Both
 * observers are created lazily once and removed in onDestroy.
 */
package im.priredor.topnews.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.comment.HtmlContentDialog;
import app.common.AppUtils;
import app.network.api.Resource2;
import app.viewmodel.AvatarViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.login.Avatar;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AvatarActivity extends SuperActivity {

    /**
     * Launch helper exposed as the Companion field; start opens this screen from a Context, which
     * must not be null.
     */
    public static final class AvatarStarter {
        public AvatarStarter() {
        }

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, AvatarActivity.class));
        }

        /**
         * The marker is ignored; this only delegates to the no-argument constructor.
         */
        public AvatarStarter(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final AvatarStarter Companion = new AvatarStarter(null);

    /** Static form of Companion.start(context), as Kotlin callers write it. */
    public static void start(Context context) {
        Companion.start(context);
    }
    /**
     * The lazy holders make each observer a single instance per activity, so the object passed to
     * removeObserver in onDestroy is the one registered in onCreate.
     */
    public final Lazy<Observer<Resource2<UserInfo>>> userInfoObserver;
    public final Lazy<Observer<Resource2<Avatar>>> avatarObserver;

    /**
     * Maps a view id to the View found for it; filled on demand by findCachedView.
     */
    public HashMap viewCache;

    /**
     * Assigned in onCreate; reading it earlier through getViewModel or the lifecycle methods
     * throws an uninitialized-property exception.
     */
    public AvatarViewModel viewModel;

    public final Observer<Resource2<UserInfo>> getUserInfoObserver() {
        return userInfoObserver.getValue();
    }

    public final Observer<Resource2<Avatar>> getAvatarObserver() {
        return avatarObserver.getValue();
    }

    public static final String TAG = AvatarActivity.class.getSimpleName();

    /**
     * Static accessor used by the anonymous listeners; it throws rather than returning null when
     * onCreate has not assigned the view model yet.
     */
    public static final AvatarViewModel getViewModel(AvatarActivity activity) {
        AvatarViewModel model = activity.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return model;
    }

    @Override
    public String getTitleStr() {
        String title = this.getString(R.string.avatar);
        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.avatar)");
        return title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Only an OK result is passed to the
        // view model, along with its request code and data. A cancel shows a toast, and other
        // codes are ignored. The superclass is called in every case.
        switch(resultCode) {
            case -1:
                AvatarViewModel model = this.viewModel;
                if (model == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }

                model.handleUploadResult(this, requestCode, data);
                break;
            case 0:
                AppUtils.showToast(this.getString(R.string.cancel));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders returns the same model instance for this activity across
        // configuration changes.
        ViewModel model = ViewModelProviders.of(this).get(AvatarViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th\u2026nfoViewModel::class.java)");
        AvatarViewModel currentViewModel = (AvatarViewModel)model;
        this.viewModel = currentViewModel;
        currentViewModel = this.viewModel;
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // With this activity as the lifecycle owner, updates are delivered only while it is at
        // least started, and observation stops on destroy.
        currentViewModel.getUserInfo().observe(this, this.getUserInfoObserver());
        currentViewModel = this.viewModel;
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        currentViewModel.getAvatarLiveData().observe(this, this.getAvatarObserver());
        // The lookup returns null when the layout has no such view, so the long-press listener is
        // set only when the view exists.
        ImageView imageAvatar = (ImageView)this.findCachedView(R.id.image_avatar);
        if (imageAvatar != null) {
            imageAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    AvatarActivity.getViewModel(AvatarActivity.this).showImagePicker(AvatarActivity.this);
                    return true;
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_avatar, menu);
        // The save item uses an action view, so the click listener is set on that view rather than
        // on the menu item. Returning true makes the menu show.
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if (saveItem != null) {
            View actionView = saveItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        AvatarActivity.getViewModel(AvatarActivity.this).showImagePicker(AvatarActivity.this);
                    }
                });
            }
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Observers are detached before super.onDestroy. They are the same lazily built instances
        // registered in onCreate.
        AvatarViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getAvatarLiveData().removeObserver(this.getAvatarObserver());
        model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getUserInfo().removeObserver(this.getUserInfoObserver());
        super.onDestroy();
    }

    /**
     * Looks a view up by id once and keeps it in viewCache for the activity's lifetime. A miss
     * stores null, which reads back as absent, so a later call tries findViewById again.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        HashMap cache = this.viewCache;
        View view = (View)cache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            cache.put(viewId, view);
        }

        return view;
    }

    public AvatarActivity() {
        // On SUCCESS with a non-null avatar URL, Glide loads it as a bitmap into the avatar image
        // view, tied to this activity's lifecycle. LOADING, ERROR and null updates change nothing.
        this.userInfoObserver = LazyKt.lazy(new Function0<Observer<Resource2<UserInfo>>>() {
            @Override
            public final Observer<Resource2<UserInfo>> invoke() {
                return new Observer<Resource2<UserInfo>>() {
                    @Override
                    public final void onChanged(Resource2<UserInfo> it) {
                        if (it != null) {
                            switch(it.status) {
                                case SUCCESS: {
                                    UserInfo userInfo = it.data;
                                    if (userInfo != null) {
                                        String avatar = userInfo.getAvatar();
                                        if (avatar != null) {
                                            RequestBuilder<Bitmap> request = Glide.with(AvatarActivity.this).asBitmap();
                                            request.load(avatar);
                                            request.into((ImageView) AvatarActivity.this.findCachedView(R.id.image_avatar));
                                        }
                                    }
                                    break;
                                }
                                case ERROR:
                                case LOADING:
                                    break;
                            }
                        }

                    }
                };
            }
        });
        // On success the observer shows a toast and closes the screen. An ERROR with code 50104
        // shows the message as HTML content in a dialog tagged with NicknameActivity's tag; any
        // other error shows the message as a toast.
        this.avatarObserver = LazyKt.lazy(new Function0<Observer<Resource2<Avatar>>>() {
            @Override
            public final Observer<Resource2<Avatar>> invoke() {
                return new Observer<Resource2<Avatar>>() {
                    @Override
                    public final void onChanged(Resource2<Avatar> it) {
                        if (it != null) {
                            switch(it.status) {
                                case LOADING:
                                    break;
                                case SUCCESS:
                                    AppUtils.showToast(AvatarActivity.this.getString(R.string.edit_success));
                                    AvatarActivity.this.finish();
                                    break;
                                case ERROR:
                                    if (it.code == 50104) {
                                        HtmlContentDialog dialog = new HtmlContentDialog();
                                        HtmlContentDialog shownDialog = dialog;
                                        dialog.setContent(it.message);
                                        FragmentManager fragmentManager = AvatarActivity.this.getSupportFragmentManager();
                                        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
                                        shownDialog.show(fragmentManager, NicknameActivity.Companion.getTag());
                                    } else {
                                        AppUtils.showToast(it.message);
                                    }
                            }
                        }

                    }
                };
            }
        });
    }

    /**
     * Layout resource id this screen supplies to its base activity.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_avatar;
    }
}
