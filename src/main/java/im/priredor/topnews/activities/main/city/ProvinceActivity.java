/*
 * Lets the user pick a province, then optionally a city, saves the resulting address text through
 * the view model's updateField and returns the choice to the caller. Provinces come from
 * CityRepository; a province with no cities is saved as its name followed by "--" and returned
 * right away, while one with cities opens CityActivity with request code 1001. When that returns,
 * onActivityResult builds the address from the country string, the province and the city, and
 * returns all three beans. start opens this page for a result.
 */
package im.priredor.topnews.activities.main.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.city.CityAdapter;
import ui.city.CityRepository;
import app.ui.widget.list.ListDividerDecoration;
import app.network.api.Resource2;
import app.viewmodel.AvatarViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.city.CityBean;
import im.priredor.topnews.repository.def.city.CityInfoBean;
import im.priredor.topnews.repository.def.login.UserInfo;

import java.util.List;

/**
 * desc 地址页面
 */
public class ProvinceActivity extends SuperActivity
{

    public RecyclerView recyclerView;
    public CityBean province = new CityBean();
    public AvatarViewModel viewModel;

    @Override
    public int getTitleResId()
    {
        return R.string.new_address;
    }

    @Override
    public int getContentViewId()
    {
        return R.layout.city_items_main;
    }

    /**
     * Attached to the view model's userInfo in initView and removed in onDestroy; it ignores null
     * resources and does nothing for any status.
     */
    public Observer<Resource2<UserInfo>> addressObserver = new Observer<Resource2<UserInfo>>()
    {
        @Override
        public void onChanged(Resource2<UserInfo> userInfoResource)
        {
            if (userInfoResource == null)
            {
                return;
            }

            // 各状态均不做处理
            switch (userInfoResource.status)
            {
                case SUCCESS:
                    break;
                case ERROR:
                    break;
                case LOADING:
                    break;
            }

        }
    };

    public final void initView()
    {

        // viewModel must already be assigned, which onCreate does first; any failure here is
        // swallowed, so the list setup below still runs.
        try
        {
            viewModel.userInfo.observe(this, addressObserver);
        }
        catch (Throwable t)
        {
        }

        recyclerView = findViewById(R.id.city_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration
                (1, getResources().getColor(R.color.divder_line_color)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code, so any return from CityActivity
        // that carries data, including its RESULT_OK, is handled here.
        if (requestCode == 1001 && data != null)
        {
            CityBean area = data.getParcelableExtra("area");
            CityBean city = data.getParcelableExtra("city");
            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("area", area);
            // With province Guangdong and city Shenzhen the text is the china string followed by
            // "-Guangdong-Shenzhen"; an empty name drops both its part and its dash. The area goes
            // into the intent but not into the text.
            StringBuilder addrBuilder = new StringBuilder();
            addrBuilder.append(getText(R.string.china));
            if (!TextUtils.isEmpty(province.getName()))
            {
                addrBuilder.append("-");
                addrBuilder.append(province.getName());
            }
            if (!TextUtils.isEmpty(city.getName()))
            {
                addrBuilder.append("-");
                addrBuilder.append(city.getName());
            }
            // The address is saved through the view model, and the page finishes with the
            // province, city and area as its result.
            viewModel.updateField("address", addrBuilder.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view model is created before initView, which observes it.
        viewModel = ViewModelProviders.of(this).get(AvatarViewModel.class);
        initView();
        loadProvinces();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaches the observer that initView added.
        viewModel.userInfo.removeObserver(addressObserver);
    }

    public static void start(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, ProvinceActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void loadProvinces()
    {
        final List<CityInfoBean> cityInfoBeans = CityRepository.getInstance().getCities();
        if (cityInfoBeans == null)
        {
            return;
        }
        CityAdapter cityAdapter = new CityAdapter(this, cityInfoBeans);
        recyclerView.setAdapter(cityAdapter);
        // The province bean is shared across taps; each tap overwrites its id and name, and
        // onActivityResult later returns that same bean.
        cityAdapter.setOnItemClickListener((view, position) ->
        {
            province.setId(cityInfoBeans.get(position).getId());
            province.setName(cityInfoBeans.get(position).getName());
            // A province without cities ends the flow here, with only the "province" extra in the
            // result.
            if (cityInfoBeans.get(position).getCityList().size() == 0)
            {
                viewModel.updateField("address", province.getName() + "--");
                setResult(RESULT_OK, new Intent().putExtra("province", province));
                finish();
            }
            else
            {
                Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                // The whole CityInfoBean, including its city list, becomes CityActivity's
                // "bundata" extra.
                intent.putExtra("bundata", cityInfoBeans.get(position));
                startActivityForResult(intent, 1001);
            }

        });
    }
}
