/*
 * Carries the view model, field name and requested value of a remote user-field update, and hands
 * each Retrofit response to a UserFieldTask run through DeviceUtils.runSafely. The task reads
 * these stored fields and reports through the live data given to the base class.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import g.v.account.device.DeviceUtils;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.login.UserInfo;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callback for a user field update; the response is handled by {@link UserFieldTask}.
 */
public final class UserFieldCallback extends LiveDataCallback<UserInfo> {
    public final String $field;
    public final String $value;
    public final UserViewModel this$0;


    public UserFieldCallback(UserViewModel owner, String field, String value, MutableLiveData parameter2, MutableLiveData liveData) {
        super(liveData);
        this.this$0 = owner;
        this.$field = field;
        this.$value = value;
    }

    @Override
    public void onResponse(Call<BaseData<UserInfo>> call, Response<BaseData<UserInfo>> response) {
        DeviceUtils.runSafely(null, new UserFieldTask(this,response));
    }


}
