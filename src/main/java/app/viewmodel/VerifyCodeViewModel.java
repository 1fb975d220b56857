/*
 * Backs a phone verification-code login. sendCode requests a code for the delegated phone property
 * and stamps lastSendTime, updateCountdown turns that stamp into the seconds left of a 60-second
 * wait, and login submits the code. The phone is stored through PhoneChangeObserver, which zeroes
 * lastSendTime and countdownSeconds whenever the number changes. sendCode checks only
 * countdownSeconds, so the countdown it sees is only as current as the last updateCountdown call.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.repository.def.login.LoginInfo;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class VerifyCodeViewModel extends ViewModel {

    /**
     * Receives the result of the send-code request.
     */
    public final MutableLiveData<Resource2<Object>> resultLiveData;
    public int countdownSeconds;
    public long lastSendTime;
    public MutableLiveData<Resource2<LoginInfo>> userInfoLiveData;
    public String codeType;
    public final ReadWriteProperty phoneDelegate;

    /**
     * Holds the KProperty for phone, which is passed to the delegate's getValue and setValue as
     * Kotlin's delegated properties require.
     */
    public static final KProperty[] properties;


    static {
        MutablePropertyReference1Impl phoneReference =
                new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(VerifyCodeViewModel.class), "phone", "getPhone()Ljava/lang/String;");
        Reflection.mutableProperty1(phoneReference);

        properties = new KProperty[1];
        properties[0] = phoneReference;
    }

    public VerifyCodeViewModel() {
        this.resultLiveData = new MutableLiveData<>();
        Delegates observableProperty = Delegates.INSTANCE;
        // The captured value and the starting value are both null, so the phone reads null until
        // setPhone runs.
        this.phoneDelegate = new PhoneChangeObserver(null, null, this);
        initUserInfo();
    }

    /**
     * Static so that PhoneChangeObserver can reset the stamp.
     */
    public static final void setLastSendTime(VerifyCodeViewModel viewModel, long time) {
        viewModel.lastSendTime = time;
    }

    public final int getCountdownSeconds() {
        return countdownSeconds;
    }

    public final MutableLiveData<Resource2<LoginInfo>> getUserInfoLiveData() {
        MutableLiveData<Resource2<LoginInfo>> userInfo = this.userInfoLiveData;
        return userInfo;
    }


    public final MutableLiveData<Resource2<Object>> getResultLiveData() {
        return this.resultLiveData;
    }


    public final void initUserInfo() {
        AppRepositories ins = AppRepositories.getInstance();
        // Stores the search repository's login LiveData itself, so login results posted there
        // reach this field's observers.
        this.userInfoLiveData = ins.getSearchRepository().getLoginLiveData();
    }

    public final String getCodeType() {
        return this.codeType;
    }


    public final void clearLoginState() {
        AppRepositories ins = AppRepositories.getInstance();
        ins.getSearchRepository().getLoginState();
    }


    public final void sendCode() {
        String phone = getPhone();
        if (phone != null) {
            // A positive countdown blocks resending; the stamp is taken after the request has been
            // handed to the repository.
            if (this.countdownSeconds <= 0) {
                AppRepositories ins = AppRepositories.getInstance();

                ins.getSearchRepository().sendPhoneVerification(phone, this.resultLiveData);

                this.lastSendTime = System.currentTimeMillis();
            }

        }

    }


    public final int updateCountdown() {
        long j = this.lastSendTime;

        // Zero means the code was never sent or a phone change reset it, so the stored countdown
        // is returned unchanged.
        if (j <= 0) {
            return countdownSeconds;
        }

        // Whole seconds elapsed are subtracted from 60. A send 15.4 s ago gives 15400 / 1000 = 15,
        // so 45 remain. After 61 s the result is -1 and clamps to 0, and a clock set back pushes
        // it past 60, which clamps to 60.
        this.countdownSeconds = (int) (60 - ((System.currentTimeMillis() - j) / 1000));
        int i = this.countdownSeconds;
        if (i < 0) {
            this.countdownSeconds = 0;
        } else if (i > 60) {
            this.countdownSeconds = 60;
        }

        return this.countdownSeconds;
    }

    public final void setCountdownSeconds(int i) {
        this.countdownSeconds = i;

    }


    public final void login(String code, String type) {

        Resource2<LoginInfo> value = userInfoLiveData.getValue();
        ResultState resultState = null;
        if (value != null) {
            resultState = value.status;
        }

        // codeType is updated only when no login is loading, but the login request below is sent
        // either way.
        if (resultState != ResultState.LOADING) {
            this.codeType = type;
        }
        AppRepositories ins = AppRepositories.getInstance();
        // The phone passed here is null if setPhone was never called.
        ins.getSearchRepository().login(type, code, getPhone());

    }

    public final void setPhone(String phone) {
        this.phoneDelegate.setValue(this, properties[0], phone);
    }

    public final String getPhone() {
        return (String) this.phoneDelegate.getValue(this, properties[0]);
    }

}
