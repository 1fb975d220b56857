/*
 * Lists the cities of one province passed in under "bundata" and reports the user's pick back to
 * the caller. Tapping a city copies its id and name into the city bean and finishes at once with
 * RESULT_OK and the "city" extra. If a result with code 1001 arrives instead, as AreaActivity
 * sends, the received area is forwarded together with the city bean under RESULT_OK. onCreate must
 * read the extra before initView and loadCities, because the list is built from it and loadCities
 * needs the RecyclerView.
 */
package im.priredor.topnews.activities.main.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.city.CityAdapter;
import app.ui.widget.list.ListDividerDecoration;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.city.CityBean;
import im.priredor.topnews.repository.def.city.CityInfoBean;

import java.util.List;

public class CityActivity extends SuperActivity
{

    public RecyclerView recyclerView;
    public CityInfoBean cityInfo = null;
    public String cityName = "";
    public CityBean city = new CityBean();
    public CityBean area = new CityBean();

    @Override
    public int getContentViewId()
    {
        return R.layout.city_items_main;
    }

    @Override
    public String getTitleStr()
    {

        // The title is the province's name only when it has at least one city; otherwise it is
        // empty.
        if (cityInfo != null && cityInfo.getCityList().size() > 0)
        {
            return cityInfo.getName();
        }

        return "";
    }

    public final void initView()
    {

        recyclerView = findViewById(R.id.city_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration
                (1, getResources().getColor(R.color.divder_line_color)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any result with code 1001 and data counts as an area
        // pick; the forwarded city bean is whatever it holds then, empty if no city was tapped.
        if (resultCode == 1001 && data != null)
        {
            area = data.getParcelableExtra("area");
            Intent intent = new Intent();
            intent.putExtra("city", city);
            intent.putExtra("area", area);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cityInfo = getIntent().getParcelableExtra("bundata");
        initView();
        loadCities(cityInfo);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public final void loadCities(CityInfoBean cityInfo1)
    {
        // When the province has no cities, no adapter is bound and the list stays empty.
        if (cityInfo1 != null && cityInfo1.getCityList().size() > 0)
        {
            final List<CityInfoBean> cities = cityInfo1.getCityList();
            if (cities == null)
            {
                return;
            }
            CityAdapter cityAdapter = new CityAdapter(this, cities);
            recyclerView.setAdapter(cityAdapter);
            cityAdapter.setOnItemClickListener(new CityAdapter.OnCityClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // The clicked entry's fields are copied into the shared city bean, so the
                    // result carries a CityBean rather than the CityInfoBean itself.
                    city.setId(cities.get(position).getId());
                    city.setName(cities.get(position).getName());
                    Intent intent = new Intent();
                    intent.putExtra("city", city);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            });
        }
    }

    /**
     * Returns the city bean of the given instance, empty until a city is tapped.
     */
    public static CityBean getCity(CityActivity cityActivity)
    {
        return cityActivity.city;
    }
}
