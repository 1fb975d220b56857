/*
 * Holds the signed-in session and the profile as two lazily created live data values, and drives
 * the remote account calls through NetworkApi. Construction restores the session from
 * UserPreference. login, refreshToken and refreshUserInfo write server results back to
 * preferences, and setUserField patches the cached UserInfo, saves it and reposts it. logout
 * clears both live data values, the preferences and the chat session. Most other methods set a
 * loading state on a caller-supplied live data and let a LiveDataCallback deliver the result.
 */
package app.network.api;

import app.core.base.network.NetworkApi;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.umeng.message.PushAgent;

import h.a.chat.ChatManager;
import app.common.AppUtils;
import app.common.TaskUtils;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import g.v.account.blacklist.BlacklistResp;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.login.Avatar;
import im.priredor.topnews.repository.def.login.LoginInfo;
import im.priredor.topnews.repository.def.login.UserInfo;
import kotlin.Lazy;
import kotlin.LazyKt;
import retrofit2.Call;
import retrofit2.Response;

import java.io.File;

/**
 * Keeps the login state and the user info, backed by {@link UserPreference} and the remote
 * {@link NetworkApi}.
 */
public final class UserViewModel {

    /**
     * Created on first access by the factory lambda; Kotlin's default lazy is synchronized, so one
     * instance serves every later call.
     */
    public final Lazy loginLiveData$delegate = LazyKt.lazy(Factory$MutableLiveData_LoginInfo_.INSTANCE);
    public final Lazy userLiveData$delegate = LazyKt.lazy(Factory$MutableLiveData_UserInfo_.INSTANCE);
    /**
     * Remote API used by every request method; it is not replaced after construction.
     */
    public final NetworkApi webService;

    /**
     * Construct on the main thread, because restoreSession writes with setValue.
     */
    public UserViewModel(NetworkApi webService) {
        this.webService = webService;
        restoreSession();
    }

    /**
     * Marks the caller's live data as loading, then requests an SMS code for the phone; the result
     * lands in the same live data.
     */
    public final void sendPhoneVerification(String phone, MutableLiveData<Resource2<Object>> verify) {
        verify.setValue(Resource2.loading(null));
        this.webService.sendSmsCode(phone,new LiveDataCallback<Object>(verify));
    }
    /**
     * Returns the same instance as getUserLiveData, so observers of either see the same updates.
     */
    public final MutableLiveData<Resource2<UserInfo>> getUserInfoState() {
        return getUserLiveData();
    }

    public final void restoreSession() {
        String savedToken = UserPreference.INSTANCE.getAccessToken();
        String savedUid = UserPreference.INSTANCE.getUserId();
        // Both a saved token and a saved user id are required; if either is empty the login state
        // becomes null and the user state is left untouched.
        if (TextUtils.isEmpty(savedToken) || TextUtils.isEmpty(savedUid)) {
            getLoginLiveData().setValue(null);
            return;
        }

        // Rebuilds the login from the stored token, user id, expiry and chat credentials, so
        // isLoggedIn answers true without a network call.
        getLoginLiveData().setValue(Resource2.successBare(new LoginInfo(savedUid, savedToken, UserPreference.INSTANCE.getExpiresIn(), 0, null, UserPreference.INSTANCE.getImToken(), UserPreference.INSTANCE.getImAccId(), 24, null)));
        MutableLiveData<Resource2<UserInfo>> mutableLiveData = getUserLiveData();

        // The profile shown at start is the copy last written by saveUserInfo.
        mutableLiveData.setValue(Resource2.successBare(UserPreference.INSTANCE.getUserInfo()));
    }

    /**
     * True only when the current login value holds a non-empty token; a null value, a loading
     * state with no data, or a null token all give false.
     */
    public final boolean isLoggedIn() {
        LoginInfo it;
        Resource2<LoginInfo> value = getLoginLiveData().getValue();
        String token = null;
        if (!(value == null || (it = (LoginInfo) value.data) == null)) {
            token = it.getToken();
        }
        return !TextUtils.isEmpty(token);
    }

    /**
     * Local state is cleared even when not logged in or when no user id is known; only the push
     * alias removal and the server logout depend on them.
     */
    public final void logout() {
        LoginInfo it2;
        LoginInfo it3;
        if (isLoggedIn()) {
            String str = null;
            Resource2<LoginInfo> value = getLoginLiveData().getValue();
            if (!(value == null || (it3 = (LoginInfo) value.data) == null)) {
                str = it3.getUid();
            }
            if (str != null) {
                // Removes the push alias under the "tt_uid" type that login added for this user
                // id.
                PushAgent.getInstance(AppUtils.getAppContext()).deleteAlias(str, "tt_uid", RemoveAliasCallback.INSTANCE);
                NetworkApi service = this.webService;
                Resource2<LoginInfo> value2 = getLoginLiveData().getValue();
                String token = (value2 == null || (it2 = (LoginInfo) value2.data) == null) ? null : it2.getToken();
                // A throwaway live data receives the server reply, so its outcome is not observed.
                service.logout(token, str, new LiveDataCallback<>(new MutableLiveData<>()));
            }
        }

        // postValue is asynchronous: a getValue on the calling thread, such as isLoggedIn right
        // after logout, still sees the old values until the main thread applies them.
        getUserLiveData().postValue(null);
        getLoginLiveData().postValue(null);
        UserPreference.INSTANCE.clearUserData();
        ChatManager.INSTANCE.logout();
    }

    /**
     * Fetches the user info from the server unless a fetch is already running.
     * A successful result is also stored in {@link UserPreference}.
     */
    public final void refreshUserInfo() {
        String token;
        LoginInfo it2;
        LoginInfo it4;

        Resource2 value = getUserLiveData().getValue();
        // A LOADING user state means a fetch is in flight, so the call returns without issuing
        // another; null or any other state starts a fetch.
        if ((value != null ? value.status : null) != ResultState.LOADING) {
            getUserLiveData().setValue(Resource2.loading(null));

            NetworkApi service = this.webService;
            Resource2<LoginInfo> value2 = getLoginLiveData().getValue();
            String str = null;
            if (value2 == null || (it4 = (LoginInfo) value2.data) == null) {
                token = null;
            } else {
                token = it4.getToken();
            }
            // Token and uid are both read from the current login value; either is passed as null
            // when no login data is held.
            Resource2<LoginInfo> value3 = getLoginLiveData().getValue();
            if (!(value3 == null || (it2 = (LoginInfo) value3.data) == null)) {
                str = it2.getUid();
            }

            service.getUserInfo(token, str, new LiveDataCallback<UserInfo>(getUserLiveData()) {

                @Override
                public void onResponse(Call<BaseData<UserInfo>> call, Response<BaseData<UserInfo>> response) {
                    BaseData<UserInfo> body;
                    // The base handling runs first, then the domain is applied and the info saved.
                    super.onResponse(call, response);
                    if (((response == null || (body = response.body()) == null) ? null : body.getData()) != null) {
                        BaseData<UserInfo> body2 = response.body();
                        UserInfo data = body2 == null ? null : body2.getData();
                        if (data != null) {
                            BaseData<UserInfo> bData = response.body();
                            String domain;
                            // A missing domain is passed as an empty string.
                            if (bData == null || (domain = bData.getDomain()) == null) {
                                domain = "";
                            }
                            data.addDomain(domain);
                        }
                        // Only a body with non-null data is saved, so a failed fetch keeps the
                        // stored profile.
                        UserPreference.INSTANCE.saveUserInfo(data);
                    }
                }
            });
        }
    }

    public final MutableLiveData<Resource2<LoginInfo>> getLoginState() {
        Resource2<LoginInfo> value = getLoginLiveData().getValue();
        // An ERROR login state is cleared to null before returning, so a new observer does not
        // receive the old failure.
        if ((value != null ? value.status : null) == ResultState.ERROR) {
            getLoginLiveData().setValue(null);
        }
        return getLoginLiveData();
    }
    /**
     * Sets loading on the caller's live data, then calls bindPhone on the API with only the phone;
     * the result goes to that live data.
     */
    public final void requestPhoneCode(String phone,MutableLiveData<Resource2<Object>> verify) {
        verify.setValue(Resource2.loading(null));
        this.webService.bindPhone(phone,new LiveDataCallback<Object>(verify));
    }
    /**
     * Sets loading, then calls updateAlias with the author id and alias name, delivering a Boolean
     * result to checkBlack.
     */
    public final void checkBlacklist(String authorId, String aliasName, MutableLiveData<Resource2<Boolean>> checkBlack) {
        checkBlack.setValue(Resource2.loading(null));
        this.webService.updateAlias(authorId, aliasName,new LiveDataCallback<Boolean>(checkBlack));
    }
    public final MutableLiveData<Resource2<LoginInfo>> login(String type, String code, String token) {
        Resource2<LoginInfo> value = getLoginLiveData().getValue();
        // While a login is loading, or once a token is held, no request is sent and the existing
        // live data is returned as is.
        if ((value != null ? value.status : null) == ResultState.LOADING || isLoggedIn()) {
            return getLoginLiveData();
        }
        getLoginLiveData().setValue(Resource2.loading(null));
        this.webService.login(type, code, token, new LiveDataCallback<LoginInfo>(getLoginLiveData()) {

            @Override
            public void onResponse(Call<BaseData<LoginInfo>> call, Response<BaseData<LoginInfo>> response) {
                BaseData<LoginInfo> applicationInfo;

                // Only a meta status from 100 to 399 counts as success; for example 200 saves the
                // login and adds the push alias, while 401 skips both.
                if (((response == null || (applicationInfo = response.body()) == null) ? null : applicationInfo.getMeta()) != null) {

                    Object body = response.body();
                    if (((BaseData) body).getMeta().getStatus() >= 100) {

                        Object body2 = response.body();
                        if (((BaseData) body2).getMeta().getStatus() < 400) {
                            UserPreference userPreference = UserPreference.INSTANCE;
                            BaseData<LoginInfo> baseData = response.body();
                            // Preferences are written before the base handling at the end, so a
                            // stored session exists by the time that handling runs.
                            userPreference.saveLoginInfo(baseData != null ? baseData.getData() : null);

                            BaseData<LoginInfo> baseData2 = response.body();
                            if (baseData2 != null) {
                                LoginInfo loginInfo = baseData2.getData();
                                if (loginInfo != null) {
                                    String uid = loginInfo.getUid();
                                    if (uid != null) {
                                        // The alias ties push messages to this user id under
                                        // "tt_uid"; logout deletes the same alias.
                                        PushAgent.getInstance(AppUtils.getAppContext()).addAlias(uid, "tt_uid", AddAliasCallback.INSTANCE);
                                    }
                                }
                            }

                        }
                    }
                }
                super.onResponse(call, response);
            }
        });
        // Returns the shared login live data, the same one handed to the callback.
        return getLoginLiveData();
    }

    public final void uploadAvatar(File value, MutableLiveData<Resource2<Avatar>> data) {
        data.setValue(Resource2.loading(null));
        this.webService.uploadAvatar(value, new LiveDataCallback<Avatar>(data) {
            @Override
            public void onResponse(Call<BaseData<Avatar>> call, Response<BaseData<Avatar>> response) {
                BaseData<Avatar> avatarResp;
                Avatar it;
                // After the base handling, a returned avatar value is applied through
                // setUserField, which also saves and reposts the user info.
                super.onResponse(call, response);
                if (response == null || (avatarResp = response.body()) == null || (it = avatarResp.getData()) == null) {
                    return;
                }
                String avatar = it.getAvatar();
                if (avatar != null) {
                    UserViewModel.this.setUserField("avatar", avatar);
                }
            }
        });
    }

    /**
     * Edits the cached UserInfo in place and reposts the same Resource2; when there is no user
     * value, nothing is edited and null is saved and posted.
     */
    public final void setUserField(String field, String value) {
        Resource2<UserInfo> userInfoResource = getUserLiveData().getValue();
        // Each case checks equals after matching the hash, so only the seven exact field names
        // change anything; any other name still reaches the save and post below.
        switch (field.hashCode()) {
            case -1405959847:
                if (field.equals("avatar") && userInfoResource != null) {
                    UserInfo it = userInfoResource.data;
                    if (it != null) {
                        it.setAvatar(value);
                    }
                }
                break;
            case -1332194002:
                if (field.equals("background") && userInfoResource != null) {
                    UserInfo it2 = userInfoResource.data;
                    if (it2 != null) {
                        it2.setBackground(value);
                    }
                }
                break;
            case -1249512767:
                if (field.equals("gender") && userInfoResource != null) {
                    UserInfo it3 = userInfoResource.data;
                    if (it3 != null) {
                        // The value must be decimal integer text: "1" sets gender 1, while "male"
                        // makes Integer.parseInt throw NumberFormatException before the save.
                        it3.setGender(Integer.parseInt(value));
                    }
                }
                break;
            case -1147692044:
                if (field.equals("address") && userInfoResource != null) {
                    UserInfo it4 = userInfoResource.data;
                    if (it4 != null) {
                        it4.setAddress(value);
                    }
                }
                break;
            case 70690926:
                if (field.equals("nickname") && userInfoResource != null) {
                    UserInfo it5 = userInfoResource.data;
                    if (it5 != null) {
                        it5.setNickname(value);
                    }
                }
                break;
            case 871991583:
                if (field.equals("introduce") && userInfoResource != null) {
                    UserInfo it6 = userInfoResource.data;
                    if (it6 != null) {
                        it6.setIntroduce(value);
                    }
                }
                break;
            case 1069376125:
                if (field.equals("birthday") && userInfoResource != null) {
                    UserInfo it7 = userInfoResource.data;
                    if (it7 != null) {
                        it7.setBirthday(value);
                    }
                }
                break;
        }
        // Runs for every field name, known or not, so the stored profile follows the cached one.
        UserPreference userPreference = UserPreference.INSTANCE;
        userPreference.saveUserInfo(userInfoResource != null ? userInfoResource.data : null);
        getUserLiveData().postValue(userInfoResource);
    }

    /**
     * Only while logged in, and at most once per day unless isUpdate is true: the request is
     * skipped when TaskUtils.isSameDay matches now against the stored last refresh time.
     */
    public final void refreshToken(boolean isUpdate) {
        if (isLoggedIn()) {
            // Long.parseLong throws NumberFormatException if the stored text is null or not a
            // number.
            long lastUpdateTime = Long.parseLong(CacheManager.getInstance().get(SettingKey.LAST_TIME_REFRESH_TOKEN));
            long currentTime = System.currentTimeMillis();
            if (isUpdate || !TaskUtils.isSameDay(currentTime, lastUpdateTime)) {
                // The time is stored before the request, so a failed refresh still counts as
                // today's attempt.
                CacheManager.getInstance().put(SettingKey.LAST_TIME_REFRESH_TOKEN, String.valueOf(currentTime));
                this.webService.refreshLogin(new LiveDataCallback<LoginInfo>(getLoginLiveData()) {
                    @Override
                    public void onResponse(Call<BaseData<LoginInfo>> call, Response<BaseData<LoginInfo>> response) {
                        BaseData<LoginInfo> baseData;
                        LoginInfo data;
                        // Here the base handling runs first, unlike login, where preferences are
                        // saved before it.
                        super.onResponse(call, response);
                        if (((response == null || (baseData = response.body()) == null) ? null : baseData.getMeta()) != null) {
                            Object b2 = response.body();
                            if (((BaseData) b2).getMeta().getStatus() >= 100) {
                                Object b3 = response.body();
                                if (((BaseData) b3).getMeta().getStatus() < 400) {
                                    BaseData<LoginInfo> baseData2 = response.body();
                                    if (baseData2 != null) {
                                        data = baseData2.getData();
                                    } else {
                                        data = null;
                                    }
                                    if (data != null) {
                                        UserPreference.INSTANCE.saveLoginInfo(data);
                                        ChatManager chatManager = ChatManager.INSTANCE;
                                        String str = data.getIm_accid();

                                        String str2 = data.getIm_token();
                                        // A null chat account id or token is passed as an empty
                                        // string; NoOpAction ignores completion.
                                        chatManager.login(str == null ? "" : str, str2 != null ? str2 : "", NoOpAction.INSTANCE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets loading, then calls bindThirdParty with phone, code, type and phone uid; the result
     * goes to bindPhone.
     */
    public final void bindPhone(String phone, String code, String type, String phoneUid,MutableLiveData<Resource2<Object>> bindPhone) {
        bindPhone.setValue(Resource2.loading(null));
        this.webService.bindThirdParty(phone,code,type,phoneUid,new LiveDataCallback<Object>(bindPhone));
    }
    /**
     * Sets loading and fetches the personal page for the phone into the given live data.
     */
    public final void fetchPersonalPage(String phone,MutableLiveData<Resource2<PersonalPage>> bindPhone) {
        bindPhone.setValue(Resource2.loading(null));
        this.webService.getPhonePersonalPage(phone, new LiveDataCallback<PersonalPage>(bindPhone));
    }

    /**
     * Sets loading and fetches the result of getUserAccountInfo into checkBlack.
     */
    public final void fetchBlackStatus(MutableLiveData<Resource2<BlacklistResp>> checkBlack) {
        checkBlack.setValue(Resource2.loading(null));
        this.webService.getUserAccountInfo(new LiveDataCallback<BlacklistResp>(checkBlack));
    }

    /**
     * Sets loading, then verifies the phone and code through the API; the outcome lands in
     * checkBlack.
     */
    public final void verifyPhoneCode(String phone, String code, MutableLiveData<Resource2<Object>> checkBlack) {
        checkBlack.setValue(Resource2.loading(null));
        this.webService.verifyPhoneCode(phone,code,new LiveDataCallback<Object>(checkBlack));
    }

    /**
     * Sets loading, then calls reportUser with the uid and action, delivering a Boolean result to
     * checkBlack.
     */
    public final void checkUserBlocked(String uid, int action,MutableLiveData<Resource2<Boolean>> checkBlack) {
        checkBlack.setValue(Resource2.loading(null));
        this.webService.reportUser(uid,action,new LiveDataCallback<Boolean>(checkBlack));
    }
    /**
     * Both state getters create their live data on first use; every call afterwards returns the
     * same instance.
     */
    public final MutableLiveData<Resource2<UserInfo>> getUserLiveData() {
        return (MutableLiveData) this.userLiveData$delegate.getValue();
    }

    public final MutableLiveData<Resource2<LoginInfo>> getLoginLiveData() {
        return (MutableLiveData) this.loginLiveData$delegate.getValue();
    }

    /**
     * The local copy changes only after the server accepts the update, when UserFieldTask calls
     * setUserField.
     */
    public final void updateRemoteField(String field, String value, MutableLiveData<Resource2<Object>> data) {
        data.setValue(Resource2.loading(null));
        // data is passed for both trailing arguments; the last one becomes the callback's live
        // data.
        this.webService.updateUserField(field, value,new UserFieldCallback(this, field, value,data,data));

    }
}
