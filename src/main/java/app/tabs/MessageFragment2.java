/*
 * Shows the message tab's six entry buttons (system, comment, fans, praise, @, visitor) with a
 * count badge on each, and opens the matching screen on a click. The system button opens directly,
 * while the other five first check for an access token. If there is none, they store the
 * navigation in pendingAction and start login, and onActivityResult replays it once login
 * succeeds. onCreate must take the activity-scoped MessageViewModel before onLazyLoad wires the
 * buttons and observers. onResume asks that model to reload the counts, and the count observer
 * also pushes the total into the activity-scoped MessageBadgeViewModel.
 */
package app.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import h.a.b.i.callbacks.Action;
import app.network.api.ResultState;
import app.network.api.Resource2;
import app.crop.BaseFragment;
import app.result.CommonUtilKt;
import app.viewmodel.MessageBadgeViewModel;
import app.viewmodel.MessageViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.main.infostream.FollowActivity;
import im.priredor.topnews.activities.message.AtMessageActivity;
import im.priredor.topnews.activities.message.CommentMessageActivity;
import im.priredor.topnews.activities.message.PraiseMessageActivity;
import im.priredor.topnews.activities.message.SysMessageActivity;
import im.priredor.topnews.activities.message.VisitorMessageActivity;
import im.priredor.topnews.repository.def.message.MessageNum;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class MessageFragment2 extends BaseFragment {

    static {
        new Companion();
    }

    public static final String TAG = MessageFragment2.class.getSimpleName();
    /**
     * Taken from the host activity's ViewModelProviders scope, so other fragments of the same
     * activity share this instance. It stays null if no activity was attached during onCreate, and
     * onLazyLoad relies on it having been set.
     */
    public MessageViewModel viewModel;
    /**
     * Holds at most one navigation deferred until login returns. Each click without a token
     * overwrites it, so only the most recent button's target is replayed.
     */
    public Action pendingAction;

    @Override
    public void onLazyLoad() {
        // The buttons and observers are set up here rather than in onCreate because
        // _$_findCachedViewById returns null until the fragment's view exists.
        super.onLazyLoad();
        // 系统消息
        FrameLayout sysBtn = (FrameLayout) _$_findCachedViewById(R.id.btnSys);
        // A null lookup means the view has not been created or lacks this id; in that case no
        // listener is attached.
        if (sysBtn != null) {
            // Only the system-message entry skips the access-token check; the other five buttons
            // repeat the same login-or-defer pattern.
            CommonUtilKt.setOnThrottledClickListener(sysBtn, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    Context context = getContext();
                    if (context != null) {
                        SysMessageActivity.SysMessageLauncher companion = SysMessageActivity.launcher;
                        companion.start(context);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        // 评论
        FrameLayout cmtBtn = (FrameLayout) _$_findCachedViewById(R.id.btnCmt);
        if (cmtBtn != null) {
            CommonUtilKt.setOnThrottledClickListener(cmtBtn, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        Context context = getContext();
                        if (context != null) {
                            CommentMessageActivity.Companion companion = CommentMessageActivity.Companion;
                            companion.start(context);
                        }
                    } else {
                        // The deferred action repeats the launch from the token branch. It
                        // re-reads getContext() when it runs, because the fragment may have been
                        // detached during login.
                        pendingAction = new Action() {
                            @Override
                            public final void invoke() {
                                Context context = getContext();
                                if (context != null) {
                                    CommentMessageActivity.Companion companion = CommentMessageActivity.Companion;
                                    companion.start(context);
                                }
                            }
                        };
                        // All five login launches use request code 3432, which is the only code
                        // onActivityResult checks to run or drop pendingAction.
                        LoginActivity.companion.startFromFragment(MessageFragment2.this, 3432);
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        // 粉丝
        FrameLayout fansBtn = (FrameLayout) _$_findCachedViewById(R.id.btnFans);
        if (fansBtn != null) {
            CommonUtilKt.setOnThrottledClickListener(fansBtn, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        Context context = getContext();
                        if (context != null) {
                            FollowActivity.Companion companion = FollowActivity.Companion;
                            // The fans screen is opened for the current user's own id, labelled
                            // with the localized R.string.me text. The remaining arguments are
                            // passed unchanged as 1, null and null.
                            String uid = UserPreference.INSTANCE.getUserId();
                            String string = getString(R.string.me);
                            companion.launch(context, uid, 1, string, null, null);
                        }
                    } else {
                        pendingAction = new Action() {
                            @Override
                            public final void invoke() {
                                Context context = getContext();
                                if (context != null) {
                                    FollowActivity.Companion companion = FollowActivity.Companion;
                                    String uid = UserPreference.INSTANCE.getUserId();
                                    String string = getString(R.string.me);
                                    companion.launch(context, uid, 1, string, null, null);
                                }
                            }
                        };
                        LoginActivity.companion.startFromFragment(MessageFragment2.this, 3432);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        // 赞
        FrameLayout praiseBtn = (FrameLayout) _$_findCachedViewById(R.id.btnPraise);
        if (praiseBtn != null) {
            CommonUtilKt.setOnThrottledClickListener(praiseBtn, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        Context context = getContext();
                        if (context != null) {
                            PraiseMessageActivity.Companion companion = PraiseMessageActivity.companion;
                            companion.launch(context);
                        }
                    } else {
                        pendingAction = new Action() {
                            @Override
                            public final void invoke() {
                                Context context = getContext();
                                if (context != null) {
                                    PraiseMessageActivity.Companion companion = PraiseMessageActivity.companion;
                                    companion.launch(context);
                                }
                            }
                        };
                        LoginActivity.companion.startFromFragment(MessageFragment2.this, 3432);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        // @
        FrameLayout atBtn = (FrameLayout) _$_findCachedViewById(R.id.btnAtMe);
        if (atBtn != null) {
            CommonUtilKt.setOnThrottledClickListener(atBtn, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        Context context = getContext();
                        if (context != null) {
                            AtMessageActivity.Companion companion = AtMessageActivity.Companion;
                            companion.start(context);
                        }
                    } else {
                        pendingAction = new Action() {
                            @Override
                            public final void invoke() {
                                Context context = getContext();
                                if (context != null) {
                                    AtMessageActivity.Companion companion = AtMessageActivity.Companion;
                                    companion.start(context);
                                }
                            }
                        };
                        LoginActivity.companion.startFromFragment(MessageFragment2.this, 3432);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        // 访客
        FrameLayout visitorBtn = (FrameLayout) _$_findCachedViewById(R.id.btnVisitor);
        if (visitorBtn != null) {
            CommonUtilKt.setOnThrottledClickListener(visitorBtn, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (UserPreference.INSTANCE.hasAccessToken()) {
                        Context context = getContext();
                        if (context != null) {
                            VisitorMessageActivity.Launcher companion = VisitorMessageActivity.launcher;
                            companion.start(context);
                        }
                    } else {
                        pendingAction = new Action() {
                            @Override
                            public final void invoke() {
                                Context context = getContext();
                                if (context != null) {
                                    VisitorMessageActivity.Launcher companion = VisitorMessageActivity.launcher;
                                    companion.start(context);
                                }
                            }
                        };
                        LoginActivity.companion.startFromFragment(MessageFragment2.this, 3432);
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        MessageViewModel messageViewModel = viewModel;
        // Observing with the fragment as lifecycle owner delivers results only while the fragment
        // is started and removes the observer when it is destroyed.
        messageViewModel.getMessageNumResult().observe(this, new Observer<Resource2<MessageNum>>() {
            @Override
            public final void onChanged(Resource2<MessageNum> it) {
                // A null resource or null status is ignored, and every status other than SUCCESS
                // falls to the default branch. A loading or failed result therefore leaves the
                // badges as they were.
                ResultState state = it != null ? it.status : null;
                if (state == null) {
                    return;
                }
                switch (state) {
                    case SUCCESS: {
                        // A missing payload counts as 0, which formatCount turns into null, so
                        // setCountText hides that badge instead of showing "0".
                        String cmtCount = formatCount(it.data != null ? it.data.getCount_comment() : 0);
                        TextView textCmtNum = (TextView) _$_findCachedViewById(R.id.textCmtNum);
                        setCountText(cmtCount, textCmtNum);

                        String fansCount = formatCount(it.data != null ? it.data.getCount_fans() : 0);
                        TextView textFansNum = (TextView) _$_findCachedViewById(R.id.textFansNum);
                        setCountText(fansCount, textFansNum);

                        String sysCount = formatCount(it.data != null ? it.data.getCount_system() : 0);
                        TextView textSysNum = (TextView) _$_findCachedViewById(R.id.textSysNum);
                        setCountText(sysCount, textSysNum);

                        String praiseCount = formatCount(it.data != null ? it.data.getCount_like() : 0);
                        TextView textPraiseNum = (TextView) _$_findCachedViewById(R.id.textPraiseNum);
                        setCountText(praiseCount, textPraiseNum);

                        String atCount = formatCount(it.data != null ? it.data.getCount_at() : 0);
                        TextView textAtMeNum = (TextView) _$_findCachedViewById(R.id.textAtMeNum);
                        setCountText(atCount, textAtMeNum);

                        // The visitor badge is only shown or hidden, never given a number, and its
                        // lookup result is used without a null check.
                        int countVisit = it.data != null ? it.data.getCount_visit() : 0;
                        View textVisitorNum = _$_findCachedViewById(R.id.textVisitorNum);
                        textVisitorNum.setVisibility(countVisit <= 0 ? View.GONE : View.VISIBLE);
                        // The bottom tab's badge shows the same total (MainActivity observes it).
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // The badge model is resolved from the activity, so the total reaches
                            // any observer holding the same activity-scoped instance.
                            ViewModelProviders.of(activity).get(MessageBadgeViewModel.class)
                                    .setMessageCount(it.data != null ? it.data.getTotal() : 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        MessageViewModel messageViewModel2 = viewModel;
        // This LiveData carries a target name, not a count. Each recognised value simulates a
        // click on the matching button.
        messageViewModel2.getMessageCountText().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String messageCountText) {
                if (messageCountText != null) {
                    // Only the five listed strings act; null, any other value and the visitor
                    // entry produce no click.
                    switch (messageCountText) {
                        case "toutiao":
                            ((FrameLayout) _$_findCachedViewById(R.id.btnSys)).performClick();
                            break;
                        case "comment":
                            ((FrameLayout) _$_findCachedViewById(R.id.btnCmt)).performClick();
                            break;
                        case "fans":
                            ((FrameLayout) _$_findCachedViewById(R.id.btnFans)).performClick();
                            break;
                        case "like":
                            ((FrameLayout) _$_findCachedViewById(R.id.btnPraise)).performClick();
                            break;
                        case "at":
                            ((FrameLayout) _$_findCachedViewById(R.id.btnAtMe)).performClick();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isLogin = requestCode == 3432;
        // Results for other request codes skip this block and only reach the superclass.
        if (isLogin) {
            if (resultCode == Activity.RESULT_OK) {
                Action action = pendingAction;
                if (action != null) {
                    action.invoke();
                }
            }
            // The action is cleared on cancel or failure too, so a later unrelated login cannot
            // replay a stale navigation.
            pendingAction = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The counts are fetched each time the tab shows again, as UserMessageActivity does. */
    @Override
    public void onResume() {
        super.onResume();
        // The guard covers the case where onCreate found no activity and left viewModel null.
        if (viewModel != null) {
            viewModel.loadMessageNum();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity it = getActivity();
        if (it != null) {
            // The activity scope returns the same MessageViewModel across fragment recreation
            // while the activity lives.
            ViewModel viewModel = ViewModelProviders.of(it).get(MessageViewModel.class);
            this.viewModel = (MessageViewModel) viewModel;
        }
    }

    /**
     * Maps a count to badge text: 0 or negative gives null (badge hidden), 42 gives "42", and 999
     * or more gives "999+". The value 999 itself is capped because the test is count < 999.
     */
    public final String formatCount(int count) {
        return (count <= 0) ? null
                : (count < 999) ? String.valueOf(count) : "999+";
    }

    /**
     * The view must be non-null. A null count hides the view, and any other string makes it
     * visible with that text.
     */
    public final void setCountText(String count, TextView view) {
        if (count == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(count);
        }
    }

    public static final class Companion {
    }

    /**
     * Maps view ids to the views found in the current view hierarchy; it is created lazily on
     * first lookup.
     */
    public HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = _$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for an id or looks it up in getView() and caches it. When the
     * fragment has no view, it returns null and caches nothing. A null findViewById result is
     * stored but is looked up again next time, since get then returns null.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied once the view hierarchy is destroyed, so a recreated view never
        // receives views from the old one.
        _$_clearFindViewByIdCache();
    }
}
