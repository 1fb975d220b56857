package im.priredor.topnews.repository.def.city;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked level of an address (province, city or area): its id and name. The pickers pass it
 * back to each other as a Parcelable intent extra.
 */
public class CityBean implements Parcelable {

    public String id;
    public String name;

    public CityBean() {
    }

    protected CityBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        // Like CityInfoBean, the getters turn null into "".
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
