/*
 * Binds each praise message in a paged list to a row showing who praised, what kind of item was
 * praised, when, and a preview of the praised comment or post. createItemViewHolder inflates the
 * row and caches its views in a MessageViewHolder, then bindItem fills the sender part and calls
 * bindMessageDetail for the quoted item. Clicks on the avatar or nickname send the author's uid to
 * authorClickListener, and a click on the row sends the whole message to messageClickListener.
 * Both listeners are read when the click happens, so setting them after binding still takes
 * effect.
 */
package app.comment;


import im.priredor.topnews.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import h.a.b.i.callbacks.ParamAction;
import app.common.AppUtils;
import app.crop.PagingAdapter;
import app.result.CommonUtilKt;

import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.repository.def.infostream.AuthorItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.message.Message;
import im.priredor.topnews.repository.def.message.PostItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class PraiseMessageAdapter
  extends PagingAdapter<PraiseMessageAdapter.MessageViewHolder, Message>
{
  public static final String TAG = PraiseMessageAdapter.class.getSimpleName();
  /**
   * Gets the clicked Message. While it is null, row clicks do nothing.
   */
  public ParamAction<Message> messageClickListener;
  /**
   * Gets the uid of a clicked avatar or nickname. While it is null, or when the author has no uid,
   * those clicks do nothing.
   */
  public ParamAction<String> authorClickListener;
  
  public final void setAuthorClickListener(ParamAction<String> paramAction)
  {
    this.authorClickListener = paramAction;
  }
  
  public final ParamAction<Message> getMessageClickListener()
  {
    return this.messageClickListener;
  }
  
  public final ParamAction<String> getAuthorClickListener()
  {
    return this.authorClickListener;
  }
  
  @Override
  public MessageViewHolder createItemViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    View view = View.inflate(paramViewGroup.getContext(), R.layout.item_message_praise, null);
    // Inflating with a null parent leaves the root without RecyclerView layout params, so they are
    // set here; -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
    AppUtils.setViewSize(RecyclerView.LayoutParams.class, view, -1, -2);
    // A freshly inflated view carries no tag, so the factory builds a new holder and stores it on
    // the view.
    return MessageViewHolder.FACTORY.from(view);
  }
  
  @Override
  public void bindItem(MessageViewHolder paramMessageViewHolder, final Message paramMessage, int paramInt)
  {
    // A null message or holder leaves the row as it was bound before.
    if ((paramMessage == null) || (paramMessageViewHolder == null)) {
      return;
    }
    AuthorItem author = paramMessage.getAuthor();
    // With no author, the avatar, nickname and author click handlers are cleared, so a recycled row
    // does not keep the previous author's values.
    if (author != null)
    {
      paramMessageViewHolder.getAvatar().setAvatar(author.getAvatar());
      paramMessageViewHolder.getAvatar().setAuthIcon(author.getVerifyIcon());
      // The verification badge shows only for status 1; any other status hides it.
      paramMessageViewHolder.getAvatar().setAuthVisible(author.getVerifyStatus() == 1);
      TextView textTitle = paramMessageViewHolder.getTextTitle();
      textTitle.setText(author.nickname());
      UserAvatar avatar = paramMessageViewHolder.getAvatar();
      // Each bind installs new listeners that capture this row's author, replacing those of a
      // previously bound author.
      CommonUtilKt.setOnThrottledClickListener(avatar, new AvatarClickListener(author, this, paramMessageViewHolder));
      TextView titleView = paramMessageViewHolder.getTextTitle();
      CommonUtilKt.setOnThrottledClickListener(titleView, new AuthorNameClickListener(author, this, paramMessageViewHolder));
    }
    else
    {
      paramMessageViewHolder.getAvatar().setAvatar((String) null);
      paramMessageViewHolder.getAvatar().setAuthVisible(false);
      paramMessageViewHolder.getTextTitle().setText(null);
      paramMessageViewHolder.getAvatar().setOnClickListener(null);
      paramMessageViewHolder.getTextTitle().setOnClickListener(null);
    }
    TextView textDesc = paramMessageViewHolder.getTextDesc();
    TextView descView = paramMessageViewHolder.getTextDesc();
    // Type "comment" picks the comment-praise text. Any other type, including null, picks the
    // general praise text, since "comment".equals(null) is false.
    textDesc.setText(descView.getContext().getString("comment".equals(paramMessage.getType()) ? R.string.give_your_comment_praise : R.string.give_you_praise));
    TextView textDate = paramMessageViewHolder.getTextDate();
    textDate.setText(paramMessage.getDatetime());
    // The quoted item is filled after the sender part.
    bindMessageDetail(paramMessageViewHolder, paramMessage);
    View itemView = paramMessageViewHolder.itemView;
    if (itemView != null)
    {
      // Hands the clicked message to the message click listener.
      final class ItemClickListener
        extends Lambda<Unit>
        implements Function1<View, Unit>
      {
        ItemClickListener()
        {
          super(1);
        }
        
        @Override
        public Unit invoke(View it)
        {
          ParamAction<Message> listener = PraiseMessageAdapter.this.getMessageClickListener();
          if (listener != null) {
            listener.invoke(paramMessage);
          }
          return Unit.INSTANCE;
        }
      }
      CommonUtilKt.setOnThrottledClickListener(itemView, new ItemClickListener());
    }
  }
  
  // Fills the quoted post or comment: "@author" title, content text and a preview image
  // (first image if there is one, the author's avatar otherwise).
  public final void bindMessageDetail(MessageViewHolder paramMessageViewHolder, Message paramMessage)
  {
    String title = null;
    String desc = null;
    String imageUrl = null;
    // getType() must be non-null here, because a switch on a null String throws
    // NullPointerException. An unknown type leaves title, desc and imageUrl null, which clears
    // both texts and gives Glide a null URL.
    switch (paramMessage.getType())
    {
      case "comment":
        CommentListItem commentDetail = paramMessage.getComment_detail();
        if (commentDetail != null)
        {
          AuthorItem commentAuthor = commentDetail.getAuthor();
          // A missing author gives the title "@" alone.
          title = new StringBuilder().append('@').append(commentAuthor != null ? commentAuthor.nickname() : "").toString();
          desc = commentDetail.contentFormat();
          // With no images, per AppUtils.isListEmpty, the preview falls back to the comment
          // author's avatar. If that author is also missing, imageUrl stays null.
          if (AppUtils.isListEmpty(commentDetail.getImgs()))
          {
            AuthorItem avatarAuthor = commentDetail.getAuthor();
            if (avatarAuthor != null) {
              imageUrl = avatarAuthor.getAvatar();
            }
          }
          else
          {
            List<ImageItem> imgs = commentDetail.getImgs();
            // Only the first image's thumbnail is shown, however many images there are.
            imageUrl = imgs.get(0).getThumb();
          }
        }
        break;
      case "post":
        PostItem postDetail = paramMessage.getPost_detail();
        if (postDetail != null)
        {
          AuthorItem postAuthor = postDetail.getAuthor();
          title = new StringBuilder().append('@').append(postAuthor != null ? postAuthor.nickname() : "").toString();
          String voicePrefix;
          // A post with a voice clip gets the voice_tag string in front of its text. For example,
          // voice_tag followed by content "hi" shows as that tag then "hi"; without a voice clip
          // only "hi" is shown.
          if (TextUtils.isEmpty(postDetail.getVoice()))
          {
            voicePrefix = "";
          }
          else
          {
            View itemView = paramMessageViewHolder.itemView;
            // The string resource is resolved through the row's own context.
            voicePrefix = itemView.getContext().getString(R.string.voice_tag);
          }
          desc = new StringBuilder().append(voicePrefix).append(postDetail.contentFormat()).toString();
          // The same fallback as for comments applies: the first image's thumbnail, otherwise the
          // post author's avatar.
          if (AppUtils.isListEmpty(postDetail.getImgs()))
          {
            AuthorItem avatarAuthor = postDetail.getAuthor();
            if (avatarAuthor != null) {
              imageUrl = avatarAuthor.getAvatar();
            }
          }
          else
          {
            List<ImageItem> imgs = postDetail.getImgs();
            imageUrl = imgs.get(0).getThumb();
          }
        }
        break;
      default:
        break;
    }
    TextView textPostTitle = paramMessageViewHolder.getTextPostTitle();
    textPostTitle.setText(title);
    TextView textPostDesc = paramMessageViewHolder.getTextPostDesc();
    textPostDesc.setText(desc);
    // Glide is bound to the preview ImageView and decodes a bitmap. DiskCacheStrategy.RESOURCE
    // keeps the decoded resource in the disk cache.
    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(paramMessageViewHolder.getImagePost()).asBitmap().apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE));
    requestBuilder.load(imageUrl);
    // Loading into the same ImageView replaces any earlier request on it, so a recycled row does
    // not receive the previous item's image.
    requestBuilder.into(paramMessageViewHolder.getImagePost());
  }
  
  public final void setMessageClickListener(ParamAction<Message> paramAction)
  {
    this.messageClickListener = paramAction;
  }
  
  public static final class Companion {}
  
  /**
   * Looks up every child view once at construction and exposes them through getters, so binding
   * needs no repeated findViewById calls.
   */
  public static final class MessageViewHolder
    extends RecyclerView.ViewHolder
  {
    public static final PraiseMessageAdapter.MessageViewHolder.Factory FACTORY = new PraiseMessageAdapter.MessageViewHolder.Factory();
    public final UserAvatar avatar;
    public final TextView textDate;
    public final TextView textDesc;
    public final TextView textTitle;
    public final ImageView imagePost;
    public final View container;
    public final TextView textPostTitle;
    public final TextView textPostDesc;
    
    public MessageViewHolder(View paramView)
    {
      super(paramView);
      this.avatar = ((UserAvatar)paramView.findViewById(R.id.imageAvatar));
      this.textDate = ((TextView)paramView.findViewById(R.id.textDate));
      this.textDesc = ((TextView)paramView.findViewById(R.id.textDesc));
      this.textTitle = ((TextView)paramView.findViewById(R.id.textTitle));
      // Holds the preview image of the quoted post or comment, filled by bindMessageDetail.
      this.imagePost = ((ImageView)paramView.findViewById(R.id.imagePostAvatar));
      this.container = paramView.findViewById(R.id.postContainer);
      this.textPostTitle = ((TextView)paramView.findViewById(R.id.textPostTitle));
      this.textPostDesc = ((TextView)paramView.findViewById(R.id.textPostDesc));
    }
    
    public final UserAvatar getAvatar()
    {
      return this.avatar;
    }
    
    public final ImageView getImagePost()
    {
      return this.imagePost;
    }
    
    public final TextView getTextDate()
    {
      return this.textDate;
    }
    
    public final TextView getTextDesc()
    {
      return this.textDesc;
    }
    
    public final TextView getTextPostDesc()
    {
      return this.textPostDesc;
    }
    
    public final TextView getTextPostTitle()
    {
      return this.textPostTitle;
    }
    
    public final TextView getTextTitle()
    {
      return this.textTitle;
    }
    
    public static final class Factory
    {
      // Reuses the holder stored in the view's tag, or creates and stores a new one.
      public final PraiseMessageAdapter.MessageViewHolder from(View paramView)
      {
        // A tag that is not a MessageViewHolder counts as absent and is overwritten with a new
        // holder. For example, a view tagged with a String gets a new holder, and a view already
        // holding one gets that same holder back.
        Object localObject2 = paramView.getTag();
        Object localObject1 = localObject2;
        if (!(localObject2 instanceof PraiseMessageAdapter.MessageViewHolder)) {
          localObject1 = null;
        }
        PraiseMessageAdapter.MessageViewHolder holder = (PraiseMessageAdapter.MessageViewHolder)localObject1;
        if (holder == null)
        {
          holder = new PraiseMessageAdapter.MessageViewHolder(paramView);
          paramView.setTag(holder);
        }
        return holder;
      }
    }
  }
}
