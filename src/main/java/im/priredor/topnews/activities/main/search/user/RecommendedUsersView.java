/*
 * Inflates a recommended-users block with a vertical list of at most three users and a divider
 * that callers can reveal. The constructors chain into initView. initView binds rvUsers and
 * divider before initRecyclerView needs them. The follow callback and follow-status updates are
 * forwarded to the adapter.
 */
package im.priredor.topnews.activities.main.search.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;

import follow.recommend.UserRecommendAdapter;

import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * 推荐用户
 */
public final class RecommendedUsersView extends FrameLayout {

    public RecyclerView rvUsers;
    public UserRecommendAdapter adapter;
    public View divider;

    public RecommendedUsersView(Context context) {
        this(context, null);
    }

    public RecommendedUsersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(im.priredor.topnews.R.layout.item_activity_search_recommend_user, this, true);
        rvUsers = view.findViewById(im.priredor.topnews.R.id.rv_recommend);
        // The divider id comes from the uikit R class, while the layout and list ids come from the
        // app's R class.
        divider = view.findViewById(R.id.divider);
        // Runs after rvUsers is assigned, since initRecyclerView sets the layout manager and
        // adapter on it.
        initRecyclerView();
    }

    public final void initRecyclerView() {
        rvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserRecommendAdapter();
        rvUsers.setAdapter(adapter);
    }

    /**
     * Only reveals the divider. Nothing in this view hides it again, so it keeps whatever
     * visibility the layout gives it until this is called.
     */
    public final void showDivider() {
        divider.setVisibility(VISIBLE);
    }

    public final void setOnClickFollow(Function1<? super UserRecommend, Unit> listener) {
        adapter.setFollowListener(listener);
    }

    public final void setUserData(List<UserRecommend> data) {
        // Caps the list at three users: five users give subList(0, 3), and two users give
        // subList(0, 2).
        adapter.submitData(data.subList(0, Math.min(data.size(), 3)));
    }

    /**
     * Forwards the new follow status for the user with this uid to the adapter.
     */
    public final void setFollowState(String uid, int status) {
        adapter.updateFollowStatus(uid, status);
    }
}
