/*
 * Feeds a RecyclerView list of recommended users through DiffListAdapter, with one row layout per
 * user that shows the avatar, the nickname, the introduction or verification name, and a follow
 * button. New lists are diffed by RecommendDiffCallback, which matches rows by uid and reports a
 * TRUE payload when only the follow status changed. updateItem sends that same payload for a
 * single row. Full binds go through UserRecommendViewHolder.bind and updateViews, and payload
 * binds only through updateFollowStatus. The adapter's OnFollowClickListener is handed to each
 * holder at full bind and called when that row's follow button is clicked.
 */
package app.follow.recommend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;
import app.result.CommonUtilKt;
import app.crop.DiffListAdapter;
import app.databinding.UserInfoBinding2;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class UserRecommendAdapter
  extends DiffListAdapter<UserRecommend>
{
  /**
   * Null until setClickListener is called. Each holder copies it at full bind, so rows bound
   * earlier keep their old listener until rebound, and payload binds never refresh it.
   */
  public OnFollowClickListener clickListener;
  
  /**
   * Rows of any other holder type are left unbound; matching rows get the item at position and the
   * current listener.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    if ((holder instanceof UserRecommendAdapter.UserRecommendViewHolder)) {
      ((UserRecommendAdapter.UserRecommendViewHolder)holder).bind(getItem(position), clickListener);
    }
  }
  
  /**
   * viewType is ignored because every row uses the same item_user_list layout.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    return UserRecommendAdapter.UserRecommendViewHolder.factory.create(parent);
  }
  
  public final void setClickListener(OnFollowClickListener listener)
  {
    clickListener = listener;
  }
  
  /**
   * A fresh callback per diff, so its oldItems snapshot is taken at the moment the diff starts.
   */
  @Override
  public DiffUtil.Callback createDiffCallback()
  {
    return new RecommendDiffCallback();
  }
  
  /**
   * Finds the row through indexOf, so the match depends on UserRecommend's equals; when the item
   * is absent, index is -1 and nothing happens. A found row is replaced and notified with a TRUE
   * payload, so only its follow button is redrawn, not the avatar or texts.
   */
  public final void updateItem(UserRecommend recommend)
  {
    Intrinsics.checkParameterIsNotNull(recommend, "recommend");
    int index = getData().indexOf(recommend);
    if ((index >= 0) && (index < getData().size()))
    {
      setItem(recommend, index);
      notifyItemChanged(index, Boolean.valueOf(true));
    }
  }
  
  // A TRUE payload only refreshes the follow status of the row.
  @Override
  public void onBindPayload(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    Intrinsics.checkParameterIsNotNull(payloads, "payloads");
    // Only the first payload is read; a non-Boolean or FALSE payload leaves the row untouched.
    Object payload = payloads.get(0);
    if ((payload instanceof Boolean) && ((Boolean)payload))
    {
      UserRecommend recommend = getItem(position);
      if ((holder instanceof UserRecommendAdapter.UserRecommendViewHolder))
      {
        recommend.getStatus();
        ((UserRecommendAdapter.UserRecommendViewHolder)holder).updateFollowStatus(recommend);
      }
    }
  }
  
  public final class RecommendDiffCallback
    extends DiffUtil.Callback
  {
    // getChangePayload runs while the result is dispatched, after submitData has put the new items
    // into getData(), so the old items are copied when the callback is created.
    private final List<UserRecommend> oldItems = new ArrayList<UserRecommend>(getData());

    /**
     * The old side is read from getData() and the new side from getDiffItems(). verifyIcon and
     * verifyName are not compared, so a change in only those fields leaves the row as it is.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
      Object oldObject = getData().get(oldItemPosition);
      Intrinsics.checkExpressionValueIsNotNull(oldObject, "currentData[oldItemPosition]");
      UserRecommend oldItem = (UserRecommend)oldObject;
      UserRecommend newItem = (UserRecommend)getDiffItems().get(newItemPosition);
      if (!Intrinsics.areEqual(oldItem.nickname(), newItem.nickname())) {
        return false;
      }
      if (!Intrinsics.areEqual(oldItem.getIntroduce(), newItem.getIntroduce())) {
        return false;
      }
      if (oldItem.getStatus() != newItem.getStatus()) {
        return false;
      }
      if (oldItem.getVerifyStatus() != newItem.getVerifyStatus()) {
        return false;
      }
      return Intrinsics.areEqual(oldItem.getAvatar(), newItem.getAvatar());
    }
    
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
      Logger.logInfo("followstatus", "areItemsTheSame");
      Object oldObject = getData().get(oldItemPosition);
      Intrinsics.checkExpressionValueIsNotNull(oldObject, "currentData[oldItemPosition]");
      UserRecommend oldItem = (UserRecommend)oldObject;
      UserRecommend newItem = (UserRecommend)getDiffItems().get(newItemPosition);
      // Rows match by uid. If either uid is null the rows never match, so DiffUtil treats them as
      // one removal and one insertion.
      if ((oldItem.getUid() != null) && (newItem.getUid() != null)) {
        return Intrinsics.areEqual(oldItem.getUid(), newItem.getUid());
      }
      return false;
    }
    
    /**
     * Example: an item going from status 0 to 2 with the same nickname, introduction, verifyStatus
     * and avatar fails areContentsTheSame on status and gets TRUE here, and onBindPayload then
     * shows the followed label.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition)
    {
      // A change limited to the follow status reports the TRUE payload, which onBindWithPayloads
      // treats as a follow-status refresh. Any other change gets no payload and a full rebind.
      UserRecommend oldItem = oldItems.get(oldItemPosition);
      UserRecommend newItem = (UserRecommend)getDiffItems().get(newItemPosition);
      if (Intrinsics.areEqual(oldItem.nickname(), newItem.nickname())
              && Intrinsics.areEqual(oldItem.getIntroduce(), newItem.getIntroduce())
              && oldItem.getVerifyStatus() == newItem.getVerifyStatus()
              && Intrinsics.areEqual(oldItem.getAvatar(), newItem.getAvatar())) {
        return Boolean.valueOf(true);
      }
      return null;
    }
    
    /**
     * The new size comes from getDiffItems() and the old size from getData(), matching the reads
     * in the compare methods.
     */
    @Override
    public int getNewListSize()
    {
      return getDiffItems().size();
    }
    
    @Override
    public int getOldListSize()
    {
      return getData().size();
    }
  }
  
  /**
   * Holds one row's binding plus the item and listener from its last full bind; updateViews and
   * updateFollowStatus both draw from that state.
   */
  public static final class UserRecommendViewHolder
    extends RecyclerView.ViewHolder
  {
    /**
     * Shared factory built through the DefaultConstructorMarker constructor, which only delegates
     * to the no-argument one.
     */
    public static final UserRecommendAdapter.UserRecommendViewHolder.ViewHolderFactory factory = new UserRecommendAdapter.UserRecommendViewHolder.ViewHolderFactory(null);
    /**
     * Read when the follow button is clicked, not when the handler is attached, so the listener
     * from the latest full bind is the one called.
     */
    public UserRecommendAdapter.OnFollowClickListener clickListener;
    public final UserInfoBinding2 binding;
    public UserRecommend item;
    
    public UserRecommendViewHolder(UserInfoBinding2 binding)
    {
      super(binding.getRoot());
      this.binding = binding;
    }
    
    public final UserInfoBinding2 getBinding()
    {
      return this.binding;
    }
    
    /**
     * Stores the item and the listener before updateViews, which draws from the stored item.
     */
    public final void bind(UserRecommend item, UserRecommendAdapter.OnFollowClickListener listener)
    {
      Intrinsics.checkParameterIsNotNull(item, "item");
      this.item = item;
      clickListener = listener;
      updateViews();
    }
    
    public final void updateFollowStatus(final UserRecommend data)
    {
      Intrinsics.checkParameterIsNotNull(data, "data");
      TextView followStatus = binding.nameText;
      // No follow button on the current user's own entry.
      if (Intrinsics.areEqual(data.getUid(), UserPreference.INSTANCE.getUserId()))
      {
        followStatus.setVisibility(8);
        return;
      }
      // For other users the button is made visible again, because a recycled row may have hidden
      // it for the current user.
      TextView followStatusView = binding.nameText;
      Intrinsics.checkExpressionValueIsNotNull(followStatusView, "binding.nameText");
      followStatusView.setVisibility(0);
      // Status 0 and 3 show the unselected follow label; 2 shows followed and 1 shows followed
      // each other, both selected. Any other value keeps the previous text and selected state.
      switch (data.getStatus())
      {
      default: 
        break;
      case 3: 
        followStatus.setSelected(false);
        followStatus.setText(followStatus.getContext().getString(R.string.follow));
        break;
      case 2: 
        followStatus.setSelected(true);
        followStatus.setText(followStatus.getContext().getString(R.string.followed));
        break;
      case 1: 
        followStatus.setSelected(true);
        followStatus.setText(followStatus.getContext().getString(R.string.followed_each_other));
        break;
      case 0: 
        followStatus.setSelected(false);
        followStatus.setText(followStatus.getContext().getString(R.string.follow));
        break;
      }
      // The handler captures data, so a click reports the item this method was called with; a null
      // listener makes the click do nothing.
      final class FollowClickAction
        extends Lambda<Unit>
        implements Function1<View, Unit>
      {
        FollowClickAction()
        {
          super(1);
        }
        
        @Override
        public Unit invoke(View it)
        {
          Intrinsics.checkParameterIsNotNull(it, "it");
          UserRecommendAdapter.OnFollowClickListener listener = clickListener;
          if (listener != null) {
            listener.onFollowClick(data);
          }
          return Unit.INSTANCE;
        }
      }
      CommonUtilKt.setOnThrottledClickListener(followStatus, new FollowClickAction());
    }
    
    public final void updateViews()
    {
      UserRecommend recommend = item;
      // With no item bound yet, nothing is drawn.
      if (recommend != null)
      {
        String avatar = recommend.getAvatar();
        String nickname = recommend.nickname();
        String introduce = recommend.getIntroduce();
        int verifyStatus = recommend.getVerifyStatus();
        String verifyIcon = recommend.getVerifyIcon();
        String verifyName = recommend.getVerifyName();
        String uid = recommend.getUid();
        // Only verifyStatus 1 shows the badge; the icon is set and the layout applied either way.
        binding.avatar.setAuthVisible(verifyStatus == 1);
        binding.avatar.setAuthIcon(verifyIcon);
        binding.avatar.applyAuthLayout();
        // An empty avatar or nickname clears the view, so a recycled row keeps nothing from an
        // earlier item.
        if (!TextUtils.isEmpty(avatar)) {
          binding.avatar.setAvatar(avatar);
        } else {
          binding.avatar.setAvatar("");
        }
        UserAvatar userAvatar = binding.avatar;
        Intrinsics.checkExpressionValueIsNotNull(userAvatar, "binding.avatar");
        // Click handlers are rebuilt on each bind with the current uid, so a recycled row opens
        // the profile of its new user.
        CommonUtilKt.setOnThrottledClickListener(userAvatar, new AvatarClickAction(uid, this));
        TextView nicknameView = binding.contentText;
        Intrinsics.checkExpressionValueIsNotNull(nicknameView, "binding.contentText");
        CommonUtilKt.setOnThrottledClickListener(nicknameView, new NicknameClickAction(uid, this));
        if (!TextUtils.isEmpty(nickname))
        {
          TextView nicknameText = binding.contentText;
          Intrinsics.checkExpressionValueIsNotNull(nicknameText, "binding.contentText");
          nicknameText.setText(nickname);
        }
        else
        {
          binding.contentText.setText("");
        }
        // Example: verifyStatus 1 with an empty verifyName, or verifyStatus 0, shows the
        // introduction, and an empty introduction shows an empty string.
        TextView introduceView = binding.timeText;
        Intrinsics.checkExpressionValueIsNotNull(introduceView, "binding.timeText");
        // Verified users show their verification name instead of the introduction.
        introduceView.setText(TextUtils.isEmpty(verifyName) || verifyStatus != 1
                ? TextUtils.isEmpty(introduce) ? "" : introduce : verifyName);
        updateFollowStatus(recommend);
      }
    }
    
    public static final class ViewHolderFactory
    {
      public ViewHolderFactory() {}
      
      public ViewHolderFactory(DefaultConstructorMarker marker)
      {
        this();
      }
      
      public final UserRecommendAdapter.UserRecommendViewHolder create(ViewGroup parent)
      {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        UserInfoBinding2 binding = (UserInfoBinding2)DataBindingUtil.inflate(LayoutInflater.from(parent != null ? parent.getContext() : null), R.layout.item_user_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(binding, "binding");
        return new UserRecommendAdapter.UserRecommendViewHolder(binding);
      }
    }
  }
  
  /**
   * Called with the item whose follow button was clicked; the implementer decides what following
   * does.
   */
  public static abstract interface OnFollowClickListener
  {
    public abstract void onFollowClick(UserRecommend recommend);
  }
}
