/*
 * Loads the city list from a bundled JSON asset with Gson and keeps it in a static field that
 * callers reach through a lazily created singleton. Until loadCities runs, getCities returns an
 * empty list.
 */
package ui.city;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.priredor.topnews.repository.def.city.CityInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CityRepository {
    /**
     * Static, so every instance and caller shares one list; loadCities replaces the reference
     * rather than filling the existing list.
     */
    public static List<CityInfoBean> cities = new ArrayList<>();

    /**
     * Joins the asset's lines without line separators, which JSON tolerates. On an IOException it
     * prints the stack trace and returns whatever text was read so far, possibly empty.
     */
    public static String readAssetText(Context context, String link) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager asset = context.getAssets();
            InputStreamReader is = new InputStreamReader(asset.open(link));
            try (BufferedReader br = new BufferedReader(is)) {
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    builder.append(inputLine);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static volatile CityRepository instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static CityRepository getInstance() {
        if (instance == null) {
            synchronized (CityRepository.class) {
                if (instance == null) {
                    instance = new CityRepository();
                }
            }
        }
        return instance;
    }

    public List<CityInfoBean> getCities() {
        return cities;
    }

    public void loadCities(Context context) {
        String allCitiesJsonString = readAssetText(context, "data/china_city_data.json");
        // The TypeToken subclass carries the generic element type, so Gson builds CityInfoBean
        // objects rather than untyped maps.
        Type listType = new TypeToken<ArrayList<CityInfoBean>>() {
        }.getType();
        cities = new Gson().fromJson(allCitiesJsonString, listType);
    }
}
