/*
 * Supplies the initializer for the lazily created login-state live data in UserViewModel; each
 * invoke builds a new empty MutableLiveData, and the Lazy wrapper calls it once per view model.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.login.LoginInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the live data that holds the login state.
 */
public final class Factory$MutableLiveData_LoginInfo_ extends Lambda<MutableLiveData<Resource2<LoginInfo>>> implements Function0<MutableLiveData<Resource2<LoginInfo>>> {
    public static final Factory$MutableLiveData_LoginInfo_ INSTANCE = new Factory$MutableLiveData_LoginInfo_();

    public Factory$MutableLiveData_LoginInfo_() {
        super(0);
    }

    @Override
    public final MutableLiveData<Resource2<LoginInfo>> invoke() {
        return new MutableLiveData<>();
    }
}
