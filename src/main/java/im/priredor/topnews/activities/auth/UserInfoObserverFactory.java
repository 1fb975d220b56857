/*
 * A Function0 that BirthdayActivity passes to LazyKt.lazy. Invoking it returns the shared
 * NoOpUserInfoObserver rather than building a new observer. The 0 passed to Lambda is the arity,
 * matching Function0's lack of arguments.
 */
package im.priredor.topnews.activities.auth;

import androidx.lifecycle.Observer;

import app.network.api.Resource2;

import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UserInfoObserverFactory extends Lambda<Observer<Resource2<UserInfo>>> implements Function0<Observer<Resource2<UserInfo>>> {
    public UserInfoObserverFactory() {
        super(0);
    }

    @Override
    public final Observer<Resource2<UserInfo>> invoke() {
        return NoOpUserInfoObserver.INSTANCE;
    }

    public static final UserInfoObserverFactory INSTANCE = new UserInfoObserverFactory();
}
