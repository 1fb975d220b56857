/*
 * Describes one gallery item, either a media entry with paths, size, duration and dimensions or a
 * camera placeholder chosen by showType. It can be passed between Android components through
 * Parcelable and also through Java serialization. Equality rests on type, id and paths, with the
 * timestamp added for sticker-sourced items, and hashCode uses only the id. writeToParcel and
 * CREATOR must handle the same fields in the same order.
 */
package im.priredor.topnews.repository.def;

import android.os.Parcel;
import android.os.Parcelable;

import app.result.CommonUtilKt;

import java.io.Serializable;

public class CustomGalleryBean implements Parcelable, Serializable {
    public static final int SHOW_TYPE_IMAGE = 0;
    public static final int SHOW_TYPE_CAMERA = 1;
    public static final int SOURCE_TYPE_IMAGE = 0;
    public static final int SOURCE_TYPE_STICKER = 1;
    public String type;
    public String id;
    public String sdcardPath;
    public String thumbPath;
    public long modified;
    public long size;
    public long dur;
    public int width;
    public int height;
    /**
     * Starts at -1 until a selection value is assigned by a constructor, a parcel or the caller.
     */
    public int isSelected = -1;
    public int source = SOURCE_TYPE_IMAGE;
    public int showType = SHOW_TYPE_IMAGE;
    /**
     * Set to the creation time by default; createFromParcel later overwrites it with the parceled
     * value, so a copy keeps the original's timestamp and sticker copies still compare equal.
     */
    public long timeStamp = System.currentTimeMillis();

    public CustomGalleryBean() {
    }

    /**
     * Builds an otherwise empty bean whose only change from the defaults is showType =
     * SHOW_TYPE_CAMERA, leaving id, paths and type null.
     */
    public static CustomGalleryBean newCameraCustomGalleryBean() {
        CustomGalleryBean streamItem = new CustomGalleryBean();
        streamItem.showType = SHOW_TYPE_CAMERA;
        return streamItem;
    }


    /**
     * Equality needs the same type and a non-null, equal id. It also needs an equal non-null
     * thumbPath or an equal non-null sdcardPath, unless it is the same bean. A bean with a null id
     * is equal only to itself. The timestamp is compared only when the other bean's source is
     * SOURCE_TYPE_STICKER.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomGalleryBean)) {
            return false;
        }
        CustomGalleryBean bean = (CustomGalleryBean) o;
        // sticker entries must also share the timestamp
        boolean sameTimeStamp = bean.source != SOURCE_TYPE_STICKER || bean.timeStamp == this.timeStamp;
        // Example: two beans with type "img", id "7" and the same thumbPath are equal even when
        // sdcardPath differs, because matching either path is enough.
        return CommonUtilKt.isEqual(this.type, bean.type)
                && sameTimeStamp
                && (this.id != null && this.id.equals(bean.id))
                && ((this.thumbPath != null && this.thumbPath.equals(bean.thumbPath))
                || (this.sdcardPath != null && this.sdcardPath.equals(bean.sdcardPath)));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: distinct equal beans must share a non-null id, so they hash the
        // same; beans with a null id all hash to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Parcelable接口方法，用于描述内容信息
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable接口方法，用于写数据
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the wire format; createFromParcel reads these thirteen values
        // back in exactly this order, so adding or reordering a field means changing both places
        // together.
        parcel.writeString(id);
        parcel.writeString(sdcardPath);
        parcel.writeString(thumbPath);
        parcel.writeLong(modified);
        parcel.writeString(type);
        parcel.writeLong(size);
        parcel.writeLong(dur);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(isSelected);
        parcel.writeInt(source);
        parcel.writeInt(showType);
        parcel.writeLong(timeStamp);
    }

    /**
     * 必须有一个CREATOR对象，用于存取数据
     */
    public static final Parcelable.Creator<CustomGalleryBean> CREATOR = new Parcelable.Creator<CustomGalleryBean>() {

        @Override
        public CustomGalleryBean createFromParcel(Parcel parcel) {
            // Starts from the no-arg constructor, so every field's default is replaced by the
            // value read next.
            CustomGalleryBean galleryBean = new CustomGalleryBean();
            //此处书写有几组的parcel的get方法，里面的参数就有几个
            galleryBean.id = parcel.readString();
            galleryBean.sdcardPath = parcel.readString();
            galleryBean.thumbPath = parcel.readString();
            galleryBean.modified = parcel.readLong();
            galleryBean.type = parcel.readString();
            galleryBean.size = parcel.readLong();
            galleryBean.dur = parcel.readLong();
            galleryBean.width = parcel.readInt();
            galleryBean.height = parcel.readInt();
            galleryBean.isSelected = parcel.readInt();
            galleryBean.source = parcel.readInt();
            galleryBean.showType = parcel.readInt();
            galleryBean.timeStamp = parcel.readLong();
            return galleryBean;
        }

        @Override
        public CustomGalleryBean[] newArray(int size) {
            return new CustomGalleryBean[size];
        }
    };

    /**
     * Leaves source and showType at their defaults, SOURCE_TYPE_IMAGE and SHOW_TYPE_IMAGE; the
     * twelve-argument constructor below sets them explicitly.
     */
    public CustomGalleryBean(String id, String sdcardPath, String thumbPath, long modified, String type, long size, long dur, int width, int height, int isSelected) {
        this.id = id;
        this.sdcardPath = sdcardPath;
        this.thumbPath = thumbPath;
        this.modified = modified;
        this.type = type;
        this.size = size;
        this.dur = dur;
        this.width = width;
        this.height = height;
        this.isSelected = isSelected;
    }

    public CustomGalleryBean(String id, String sdcardPath, String thumbPath, long modified, String type, long size, long dur,
                             int width, int height, int isSelected, int source, int showType) {
        this.id = id;
        this.sdcardPath = sdcardPath;
        this.thumbPath = thumbPath;
        this.modified = modified;
        this.type = type;
        this.size = size;
        this.dur = dur;
        this.width = width;
        this.height = height;
        this.isSelected = isSelected;
        this.source = source;
        this.showType = showType;
    }
}
