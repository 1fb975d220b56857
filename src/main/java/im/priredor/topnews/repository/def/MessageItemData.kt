/*
 * Holds one message entry whose fields are filled from JSON by Gson using the serialized names,
 * and lets it travel through Android Parcels. writeToParcel writes all seventeen fields in
 * declaration order, and Creator.createFromParcel reads them back in exactly that order, so
 * adding, removing or reordering a field means changing both methods together. The two image lists
 * are nested through the Images type's own writeToParcel and CREATOR. The companion object CREATOR
 * delegates to a Creator instance so the class exposes the static CREATOR field that Parcelable
 * requires.
 */
package im.priredor.topnews.repository.def

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MessageItemData(

    @SerializedName("type") val  type:String? = null,
    @SerializedName("post_id") val postId:String? = null,
    @SerializedName("content") val content:String? = null,
    @SerializedName("imgs") val imgs:List<Images>? = null,
    @SerializedName("voice") val voice:String? = null,
    @SerializedName("reply") val reply:String? = null,
    @SerializedName("comment_id") val commentId:String? = null,
    @SerializedName("comment_content") val commentContent:String? = null,
    @SerializedName("comment_voice") val commentVoice:String? = null,
    @SerializedName("comment_imgs") val commentImages:List<Images>? = null,
    @SerializedName("id") val id:String? = null,
    @SerializedName("icon") var icon:String? = null,
    @SerializedName("img") var img:String? = null,
    @SerializedName("status") val status:Int = 0,
    @SerializedName("title") val title:String? = null,
    @SerializedName("url") var url:String? = null,
    @SerializedName("datetime") val dateTime:String? = null

):Parcelable, MessageBoxItem{
    /**
     * Returns 0 because the contents include no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so the nullable string fields need no presence flag of their own.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.type)
        dest.writeString(this.postId)
        dest.writeString(this.content)
        // A list is written as a presence flag (1 or 0), then its size and items
        if (imgs != null) {
            dest.writeInt(1)
            dest.writeInt(imgs.size)
            for (images in this.imgs) {
                images.writeToParcel(dest,0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.voice)
        dest.writeString(this.reply)
        dest.writeString(this.commentId)
        dest.writeString(this.commentContent)
        dest.writeString(this.commentVoice)
        // Uses the same flag layout as imgs, so an empty list writes 1 then 0 and reads back as an
        // empty list, not null.
        if(this.commentImages != null) {
            dest.writeInt(1)
            dest.writeInt(commentImages.size)
            for (images in this.commentImages) {
                images.writeToParcel(dest,0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.id)
        dest.writeString(this.icon)
        dest.writeString(this.img)
        // The only non-nullable field, so it is written as a plain Int between img and title, the
        // same position where it is read back.
        dest.writeInt(this.status)
        dest.writeString(this.title)
        dest.writeString(this.url)
        dest.writeString(this.dateTime)
    }

    class Creator : Parcelable.Creator<MessageItemData> {
        override fun createFromParcel(parcel: Parcel): MessageItemData {
            val type = parcel.readString()
            val postId = parcel.readString()
            val content = parcel.readString()
            val images: ArrayList<Images>?
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                images = ArrayList(count)
                for (i in 0 until count) {
                    images.add(Images.CREATOR.createFromParcel(parcel))
                }
            } else {
                // Keeps null distinct from an empty list, matching the 0 flag that writeToParcel
                // writes for a null list.
                images = null

            }
            val voice = parcel.readString()
            val reply = parcel.readString()
            val commentId = parcel.readString()
            val commentContent = parcel.readString()
            val commentVoice = parcel.readString()
            val commentImages: ArrayList<Images>?
            if(parcel.readInt() != 0) {
                val count = parcel.readInt()
                commentImages = ArrayList(count)
                for (i in 0 until count) {
                    commentImages.add(Images.CREATOR.createFromParcel(parcel))
                }
            } else {
                commentImages = null
            }
            val id = parcel.readString()
            val icon = parcel.readString()
            val img = parcel.readString()
            val status = parcel.readInt()
            val title = parcel.readString()
            val url = parcel.readString()
            val dateTime = parcel.readString()
            return MessageItemData(type,postId,content,images,voice,reply,
                commentId,commentContent,commentVoice,commentImages,
                id,icon,img,status,title,url,dateTime)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<MessageItemData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Parcelable looks up a static field named CREATOR, so the companion must keep this name.
     */
    companion object CREATOR: Parcelable.Creator<MessageItemData> by Creator()


}
