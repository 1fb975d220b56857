/*
 * Shows Follow items as rows with an avatar and a nickname in a paging list, and passes a tapped
 * row's item to a registered listener. createItemViewHolder inflates a row and sizes it, and the
 * nested factory gives back a holder kept in the view's tag. bindItem checks its inputs and then
 * fills the holder through bindUser.
 */
package app.infostream.at.search

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.AppInfo2
import app.common.AppUtils
import app.crop.PagingAdapter

import com.bumptech.glide.Glide

import im.priredor.topnews.R

import im.priredor.topnews.repository.def.infostream.Follow

class SearchFollowUserAdapter(private val context: Context) :
        PagingAdapter<RecyclerView.ViewHolder, Follow>() {
  companion object {
    val TAG: String = SearchFollowUserAdapter::class.java.simpleName
  }

  override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The row is inflated without a parent, so it gets no layout params from the XML root; the
    // next line sets them.
    val convertView = View.inflate(parent.context, R.layout.item_at_user_list, null)
    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values: full width, height fitted to the
    // content.
    AppUtils.setViewSize(RecyclerView.LayoutParams::class.java, convertView, -1, -2)

    return AtUserViewHolder.FACTORY.getOrCreate(convertView)
  }

  override fun bindItem(holder: RecyclerView.ViewHolder?, data: Follow?, position: Int) {
    // When either value is null, the row keeps whatever it showed before.
    if (holder == null || data == null) {
      return
    }

    // The cast holds because every holder comes from createItemViewHolder.
    bindUser(data, position, holder as AtUserViewHolder)
  }

  private fun bindUser(user: Follow, position: Int, atUserViewHolder: AtUserViewHolder) {
    val photoUrl = user.avatar
    val gender = user.gender
    val uid = user.uid
    atUserViewHolder.titleView.text = user.nickname()
    // A null or empty avatar cancels any pending load and clears the ImageView.
    if (!TextUtils.isEmpty(photoUrl)) {
      // into() on the ImageView replaces any earlier request for it, so a recycled row does not
      // show the old user's avatar.
      Glide.with(atUserViewHolder.avatarView.context).asBitmap().apply {
        load(photoUrl)
        apply(AppInfo2.getRequestOptions()).into(atUserViewHolder.avatarView)
      }
    } else {
      Glide.with(atUserViewHolder.avatarView.context).clear(atUserViewHolder.avatarView)
      atUserViewHolder.avatarView.setImageDrawable(null)
    }
    atUserViewHolder.itemView.setOnClickListener {
      // The listener is read at tap time, so setting it after rows are bound still takes effect.
      listener?.onFollowClick(user)
    }
  }

  /**
   * Stays null until setListener is called, and until then taps do nothing.
   */
  private var listener: OnFollowClickListener? = null
  fun setListener(listener: OnFollowClickListener) {
    this.listener = listener
  }

  interface OnFollowClickListener {
    fun onFollowClick(item: Follow)
  }

  class AtUserViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
    companion object {
      val FACTORY = ViewHolderFactory()
    }

    val avatarView = convertView.findViewById<ImageView>(R.id.iv_follow_head)
    val titleView = convertView.findViewById<TextView>(R.id.tv_follow_title)

    class ViewHolderFactory {
      fun getOrCreate(convertView: View): RecyclerView.ViewHolder {
        // A newly inflated view has no tag, so a holder is created and stored; a view that already
        // carries one gets it back.
        var holder: AtUserViewHolder? = convertView.tag as? AtUserViewHolder
        if (holder == null) {
          holder = AtUserViewHolder(convertView)
          convertView.tag = holder
        }
        return holder
      }
    }
  }
}
