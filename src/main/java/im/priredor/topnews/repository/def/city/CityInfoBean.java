/*
 * Parcelable tree of places where each node has an id, a name and an optional list of child nodes
 * of the same type. writeToParcel and the Parcel constructor must stay in the same field order,
 * and CREATOR rebuilds children recursively. findCity searches only the top level of a list by
 * exact name.
 */
package im.priredor.topnews.repository.def.city;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityInfoBean implements Parcelable {

    public String id;
    public String name;
    /**
     * Children use the same type, so a tree of any depth is written and read through the same
     * CREATOR.
     */
    public ArrayList<CityInfoBean> cityList;

    /*
     *  从列表中找到当前城市
     */
    public static CityInfoBean findCity(List<CityInfoBean> array, String cityname) {
        // Scans only the given list, not nested cityList entries, and returns the first exact,
        // case-sensitive match. A null array or null cityname throws inside the try and yields
        // null. Since getName turns a null name into "", a cityname of "" matches a city whose
        // name is null.
        CityInfoBean city;
        try {
            for (int i = 0; i < array.size(); i++) {
                city = array.get(i);
                if (cityname.equals(city.getName())) {
                    return city;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public ArrayList<CityInfoBean> getCityList() {
        return cityList;
    }

    public String getId() {
        // Never returns null, which lets callers compare without a null check. A null id reads as
        // "".
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setCityList(ArrayList<CityInfoBean> cityList) {
        this.cityList = cityList;
    }

    public void setId(String id) {
        this.id = id;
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
        // Write order id, name, cityList must match the read order in the Parcel constructor, or
        // fields get swapped.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(cityList);
    }

    public CityInfoBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Reads the child list through this class's own CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        cityList = in.createTypedArrayList(CREATOR);
    }

    /**
     * Leaves all fields null. getId and getName still return "", but getCityList returns null.
     */
    public CityInfoBean() {

    }

    /**
     * Android's Parcelable contract looks up this static field by name to rebuild instances.
     */
    public static final Creator<CityInfoBean> CREATOR = new Creator<CityInfoBean>() {
        @Override
        public CityInfoBean createFromParcel(Parcel in) {
            return new CityInfoBean(in);
        }

        @Override
        public CityInfoBean[] newArray(int size) {
            return new CityInfoBean[size];
        }
    };
}
