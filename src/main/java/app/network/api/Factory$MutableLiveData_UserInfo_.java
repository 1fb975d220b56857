/*
 * Supplies the initializer for the lazily created user-info live data in UserViewModel; each
 * invoke returns a new empty MutableLiveData, and Lazy calls it once per view model.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the live data that holds the user info.
 */
public final class Factory$MutableLiveData_UserInfo_ extends Lambda<MutableLiveData<Resource2<UserInfo>>> implements Function0<MutableLiveData<Resource2<UserInfo>>> {
    public static final Factory$MutableLiveData_UserInfo_ INSTANCE = new Factory$MutableLiveData_UserInfo_();

    public Factory$MutableLiveData_UserInfo_() {
        super(0);
    }

    @Override
    public final MutableLiveData<Resource2<UserInfo>> invoke() {
        return new MutableLiveData<>();
    }
}
