/*
 * Singleton no-argument function that returns the uid of the user currently logged in;
 * FollowViewModel2 uses it to initialize its lazy uid.
 */
package app.viewmodel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.login.LoginInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UserIdSupplier extends Lambda<String> implements Function0<String> {
    public static final UserIdSupplier instance = new UserIdSupplier();

    public UserIdSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        AppRepositories ins = AppRepositories.getInstance();
        Resource2<LoginInfo> value = ins.getSearchRepository().getLoginLiveData().getValue();
        // Returns null when the login LiveData has no value yet or its data is null.
        if (value != null) {
            LoginInfo loginInfo = value.data;
            if (loginInfo != null) {
                return loginInfo.getUid();
            }
        }
        return null;
    }
}
