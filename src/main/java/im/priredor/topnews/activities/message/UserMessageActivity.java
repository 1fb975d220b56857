package im.priredor.topnews.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import h.a.b.i.callbacks.Action;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.crop.KeyboardJumpHandler;
import app.result.CommonUtilKt;
import app.viewmodel.MessageViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.main.infostream.FollowActivity;
import im.priredor.topnews.repository.def.message.MessageNum;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UserMessageActivity extends SuperActivity {
    public HashMap _$_findViewCache;
    public MessageViewModel viewModel;
    public Action pendingAction;

    public static final String formatCountOf(UserMessageActivity activity, int count) {
        return activity.formatCount(count);
    }

    public final String formatCount(int count) {
        if (count <= 0) {
            return null;
        } else {
            return count < 999 ? String.valueOf(count) : "999+";
        }
    }

    public static final void setPendingAction(UserMessageActivity activity, Action action) {
        activity.pendingAction = action;
    }

    public static final void showCount(UserMessageActivity activity, String count, TextView textView) {
        activity.setCountText(count, textView);
    }

    public final void setCountText(String count, TextView textView) {
        if (count == null) {
            textView.setVisibility(8);
        } else {
            textView.setVisibility(0);
            textView.setText(count);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 3432) {
            // Runs the action that waited for a successful login
            if (resultCode == -1) {
                Action action = this.pendingAction;
                if (action != null) {
                    action.invoke();
                }
            }

            this.pendingAction = (Action) null;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String fromJump = this.getIntent().getStringExtra("key_from_jump");
        if (fromJump != null && Intrinsics.areEqual(fromJump, "kk_keyBoard")) {
            Intent jumpMainIntent = new Intent();
            jumpMainIntent.addFlags(268468224);
            jumpMainIntent.putExtra(
                    "main_tab_bottom", "my");
            MainActivity.start(this, jumpMainIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardJumpHandler jumpHandler = new KeyboardJumpHandler();
        Intent intent = getIntent();
        jumpHandler.handleKeyboardJump(this, intent != null ? intent.getExtras() : null);
        ViewModel viewModelx = ViewModelProviders.of(this).get(MessageViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModelx, "ViewModelProviders.of(th\u2026ageViewModel::class.java)");
        MessageViewModel typedViewModel = (MessageViewModel) viewModelx;
        this.viewModel = typedViewModel;
        RelativeLayout btnSys = (RelativeLayout) UserMessageActivity.this
                ._$_findCachedViewById(R.id.btnSys);
        if (btnSys != null) {
            CommonUtilKt.setOnThrottledClickListener(btnSys, new Function1() {
                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    SysMessageActivity.launcher
                            .start(UserMessageActivity.this);
                }
            }
            );
        }

        RelativeLayout btnCmt = (RelativeLayout) UserMessageActivity.this
                ._$_findCachedViewById(R.id.btnCmt);
        if (btnCmt != null) {
            CommonUtilKt.setOnThrottledClickListener(btnCmt, new Function1() {
                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        CommentMessageActivity.Companion.start(UserMessageActivity.this);
                    } else {
                        UserMessageActivity.setPendingAction(UserMessageActivity.this,
                                new Action() {
                                    @Override
                                    public final void invoke() {
                                        CommentMessageActivity.Companion.start(UserMessageActivity.this);
                                    }
                                });
                        LoginActivity.Companion loginActivity = LoginActivity.companion;
                        loginActivity.startForResult(UserMessageActivity.this, 3432);
                    }

                }
            }
            );
        }

        RelativeLayout btnFans = (RelativeLayout) UserMessageActivity.this
                ._$_findCachedViewById(R.id.btnFans);
        if (btnFans != null) {
            CommonUtilKt.setOnThrottledClickListener(btnFans, new Function1() {
                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        FollowActivity.Companion followActivity =
                                FollowActivity.Companion;
                        String userid = UserPreference.INSTANCE.getUserId();
                        String message = UserMessageActivity.this.getString(R.string.me);
                        Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.me)");
                        followActivity.launchForResult(UserMessageActivity.this,
                                userid, 1, message);
                    } else {
                        UserMessageActivity.setPendingAction(UserMessageActivity.this,
                                new Action() {
                                    @Override
                                    public final void invoke() {
                                        FollowActivity.Companion followActivity =
                                                FollowActivity.Companion;
                                        String userid = UserPreference.INSTANCE.getUserId();
                                        String message = UserMessageActivity.this.getString(R.string.me);
                                        Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.me)");
                                        followActivity.launchForResult(UserMessageActivity.this,
                                                userid, 1, message);
                                    }
                                });
                        LoginActivity.Companion loginActivity = LoginActivity.companion;
                        loginActivity.startForResult(UserMessageActivity.this, 3432);
                    }

                }
            }
            );
        }

        RelativeLayout btnPraise = (RelativeLayout) UserMessageActivity.this
                ._$_findCachedViewById(R.id.btnPraise);
        if (btnPraise != null) {
            CommonUtilKt.setOnThrottledClickListener(btnPraise, new Function1() {
                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        PraiseMessageActivity.companion.launch(UserMessageActivity.this);
                    } else {
                        UserMessageActivity.setPendingAction(UserMessageActivity.this,
                                new Action() {
                                    @Override
                                    public final void invoke() {
                                        PraiseMessageActivity.companion.launch(UserMessageActivity.this);
                                    }
                                });
                        LoginActivity.Companion loginActivity = LoginActivity.companion;
                        loginActivity.startForResult(UserMessageActivity.this, 3432);
                    }

                }
            }
            );
        }

        RelativeLayout btnAtMe = (RelativeLayout) UserMessageActivity.this
                ._$_findCachedViewById(R.id.btnAtMe);
        if (btnAtMe != null) {
            CommonUtilKt.setOnThrottledClickListener(btnAtMe, new Function1() {
                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        AtMessageActivity.Companion.start(UserMessageActivity.this);
                    } else {
                        UserMessageActivity.setPendingAction(UserMessageActivity.this,
                                new Action() {
                                    @Override
                                    public final void invoke() {
                                        AtMessageActivity.Companion.start(UserMessageActivity.this);
                                    }
                                });
                        LoginActivity.Companion loginActivity = LoginActivity.companion;
                        loginActivity.startForResult(UserMessageActivity.this, 3432);
                    }

                }
            }
            );
        }

        RelativeLayout btnVisitor = (RelativeLayout) UserMessageActivity.this
                ._$_findCachedViewById(R.id.btnVisitor);
        if (btnVisitor != null) {
            CommonUtilKt.setOnThrottledClickListener(btnVisitor, new Function1() {
                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        VisitorMessageActivity.launcher
                                .start(UserMessageActivity.this);
                    } else {
                        UserMessageActivity.setPendingAction(UserMessageActivity.this,
                                new Action() {
                                    @Override
                                    public final void invoke() {
                                        VisitorMessageActivity.launcher
                                                .start(UserMessageActivity.this);
                                    }
                                });
                        LoginActivity.Companion loginActivity = LoginActivity.companion;
                        loginActivity.startForResult(UserMessageActivity.this, 3432);
                    }

                }
            }
            );
        }
        // Opens the message page named by the "extra" intent value
        String extra;
        Intent intentx = getIntent();
        if (intentx != null) {
            extra = intentx.getStringExtra("extra");
        } else {
            extra = null;
        }

        if (extra != null) {
            switch (extra) {
                case "at":
                    ((RelativeLayout) UserMessageActivity.this
                            ._$_findCachedViewById(R.id.btnAtMe)).performClick();
                    break;
                case "comment":
                    ((RelativeLayout) UserMessageActivity.this
                            ._$_findCachedViewById(R.id.btnCmt)).performClick();
                    break;
                case "fans":
                    ((RelativeLayout) UserMessageActivity.this
                            ._$_findCachedViewById(R.id.btnFans)).performClick();
                    break;
                case "like":
                    ((RelativeLayout) UserMessageActivity.this
                            ._$_findCachedViewById(R.id.btnPraise)).performClick();
                    break;
                case "toutiao":
                    ((RelativeLayout) UserMessageActivity.this
                            ._$_findCachedViewById(R.id.btnSys)).performClick();
            }
        }

        MessageViewModel msgViewModelUser = this.viewModel;
        if (msgViewModelUser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("msgViewModelUser");
            throw (RuntimeException) null;
        }
        msgViewModelUser.getMessageNumResult().observe(this, (new Observer<Resource2<MessageNum>>() {
            @Override
            public final void onChanged(Resource2<MessageNum> resource) {
                ResultState status = resource != null ? resource.status : null;
                if (status != null) {
                    switch (status) {
                        case SUCCESS:
                            UserMessageActivity activity = UserMessageActivity.this;
                            MessageNum messageNum = resource.data;
                            String count = UserMessageActivity.formatCountOf(activity, messageNum != null ? messageNum.getCount_comment() : 0);
                            TextView countView = (TextView) UserMessageActivity.this._$_findCachedViewById(R.id.textCmtNum);
                            Intrinsics.checkExpressionValueIsNotNull(countView, "textCmtNum");
                            UserMessageActivity.showCount(activity, count, countView);
                            activity = UserMessageActivity.this;
                            messageNum = resource.data;
                            count = UserMessageActivity.formatCountOf(activity, messageNum != null ? messageNum.getCount_fans() : 0);
                            countView = (TextView) UserMessageActivity.this._$_findCachedViewById(R.id.textFansNum);
                            Intrinsics.checkExpressionValueIsNotNull(countView, "textFansNum");
                            UserMessageActivity.showCount(activity, count, countView);
                            activity = UserMessageActivity.this;
                            messageNum = resource.data;
                            count = UserMessageActivity.formatCountOf(activity, messageNum != null ? messageNum.getCount_system() : 0);
                            countView = (TextView) UserMessageActivity.this._$_findCachedViewById(R.id.textSysNum);
                            Intrinsics.checkExpressionValueIsNotNull(countView, "textSysNum");
                            UserMessageActivity.showCount(activity, count, countView);
                            activity = UserMessageActivity.this;
                            messageNum = resource.data;
                            count = UserMessageActivity.formatCountOf(activity, messageNum != null ? messageNum.getCount_like() : 0);
                            countView = (TextView) UserMessageActivity.this._$_findCachedViewById(R.id.textPraiseNum);
                            Intrinsics.checkExpressionValueIsNotNull(countView, "textPraiseNum");
                            UserMessageActivity.showCount(activity, count, countView);
                            activity = UserMessageActivity.this;
                            messageNum = resource.data;
                            count = UserMessageActivity.formatCountOf(activity, messageNum != null ? messageNum.getCount_at() : 0);
                            countView = (TextView) UserMessageActivity.this._$_findCachedViewById(R.id.textAtMeNum);
                            Intrinsics.checkExpressionValueIsNotNull(countView, "textAtMeNum");
                            UserMessageActivity.showCount(activity, count, countView);
                            View visitorView = UserMessageActivity.this._$_findCachedViewById(R.id.textVisitorNum);
                            Intrinsics.checkExpressionValueIsNotNull(visitorView, "textVisitorNum");
                            messageNum = resource.data;
                            int visitCount = messageNum != null ? messageNum.getCount_visit() : 0;
                            visitorView.setVisibility(visitCount <= 0 ? 8 : 0);
                            break;
                        default:
                            break;
                    }
                }

            }
        }));
    }

    @Override
    public void onResume() {
        MessageViewModel msgViewModelUser = this.viewModel;
        if (msgViewModelUser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("msgViewModelUser");
            throw (RuntimeException) null;
        } else {
            msgViewModelUser.loadMessageNum();
            super.onResume();
        }
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_message;
    }

    @Override
    public int getTitleResId() {
        return R.string.my_message;
    }

    static {
        new UserMessageCompanion(null);
    }

    public static final class UserMessageCompanion {
        public UserMessageCompanion() {
        }

        public UserMessageCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
