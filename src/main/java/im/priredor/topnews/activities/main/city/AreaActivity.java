/*
 * Shows the child entries of a region passed in under the "bundata" extra as a list, and when one
 * is tapped returns that entry's name and id as a CityBean under the "area" extra with result code
 * 1001, then closes. onCreate reads the extra before initView and loadCities, since both the title
 * and the list depend on it, and loadCities needs the RecyclerView that initView sets up.
 */
package im.priredor.topnews.activities.main.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;

import ui.city.CityAdapter;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.city.CityBean;
import im.priredor.topnews.repository.def.city.CityInfoBean;

import java.util.List;

public class AreaActivity extends SuperActivity
{

    public RecyclerView recyclerView;
    public CityInfoBean cityInfo = null;
    public CityBean area = new CityBean();

    @Override
    public int getContentViewId()
    {
        return R.layout.city_items_main;
    }

    @Override
    public String getTitleStr()
    {

        // The title is the parent region's name only when it has at least one child entry;
        // otherwise it is empty.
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
        // 0 is the value of DividerItemDecoration's horizontal orientation constant.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cityInfo = getIntent().getParcelableExtra("bundata");
        initView();
        loadCities();
    }

    public final void loadCities()
    {
        if (cityInfo != null && cityInfo.getCityList().size() > 0)
        {
            final List<CityInfoBean> cities = cityInfo.getCityList();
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
                    // The same area bean is reused on every tap; only its name and id are
                    // overwritten before it goes into the result.
                    area.setName(cities.get(position).getName());
                    area.setId(cities.get(position).getId());
                    Intent intent = new Intent();
                    intent.putExtra("area", area);
                    // CityActivity's onActivityResult checks for this 1001 result code rather than
                    // RESULT_OK, so both sides must change together.
                    setResult(1001, intent);
                    finish();

                }
            });
        }
    }

    /**
     * Returns the area bean of the given instance: the last tapped entry, or an empty bean before
     * any tap.
     */
    public static CityBean getArea(AreaActivity cityActivity)
    {
        return cityActivity.area;
    }
}
