/*
 * Holds the state of phone-number verification: sending a code, verifying it, binding or changing
 * the phone, and loading the personal page. Each of these server calls goes through
 * withEncryptedPhone, which AES-encrypts the current phone and passes the ciphertext to a small
 * action class. That action calls the search repository and posts into one of the MutableLiveData
 * fields. Code resends are limited by a 60-second countdown derived from lastSendTime, and
 * PhoneObservable resets it when the phone value changes. Bound status and uid are read from
 * UserPreference at construction and again in reloadUserPhone.
 */
package app.viewmodel;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.AesUtils;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.result.CommonUtilKt;

import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.infostream.PersonalPage;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;

/**
 * 手机号验证
 */
public final class PhoneLoginViewModel extends ViewModel {

    /**
     * True only when the stored decrypted phone has exactly 11 characters; any other length,
     * including empty, counts as unbound.
     */
    public boolean phoneBound = UserPreference.INSTANCE.getDecryptedPhone().length() > 0 && UserPreference.INSTANCE.getDecryptedPhone().length() == 11;

    public int errorCode;

    /**
     * Epoch milliseconds of the last code request, or 0 when the wait is cleared. ResendCodeAction
     * and PhoneObservable set it through setLastSendTime.
     */
    public long lastSendTime;

    /**
     * Seconds left before another code may be sent; it is recomputed by refreshCountdown, not by a
     * timer.
     */
    public int countdown;

    public PersonalPage personalPage;

    public final MutableLiveData<Resource2<Object>> resendResult = new MutableLiveData<>();

    public final MutableLiveData<Resource2<Object>> getResendResult() {
        return resendResult;
    }

    public final MutableLiveData<Resource2<Object>> getBindResult() {
        return bindResult;
    }

    public final MutableLiveData<Resource2<Object>> bindResult = new MutableLiveData<>();

    public final int getErrorCode() {
        return errorCode;
    }

    public final MutableLiveData<Resource2<Object>> getChangeResult() {
        return changeResult;
    }


    public final MutableLiveData<Resource2<Object>> changeResult = new MutableLiveData();

    /**
     * Backs the phone property through PhoneObservable, so each assignment can reset the resend
     * countdown.
     */
    public final ReadWriteProperty phoneDelegate;

    public final boolean isPhoneBound() {
        return phoneBound;
    }

    public final int getCountdown() {
        return countdown;
    }

    public final PersonalPage getPersonalPage() {
        return personalPage;
    }

    public final MutableLiveData<Resource2<PersonalPage>> personalPageResult = new MutableLiveData<>();

    public final MutableLiveData<Resource2<PersonalPage>> getPersonalPageResult() {
        return personalPageResult;
    }

    /**
     * Uid read from preferences; changePhone sends it when phoneBound is true.
     */
    public String phoneUid = UserPreference.INSTANCE.getUserId();

    public final String getPhoneUid() {
        return phoneUid;
    }

    public final void loadPersonalPage() {
        withEncryptedPhone(new PersonalPageAction());
    }

    public final void reloadUserPhone() {
        this.phoneBound = UserPreference.INSTANCE.getDecryptedPhone().length() > 0 && UserPreference.INSTANCE.getDecryptedPhone().length() == 11;
        this.phoneUid = UserPreference.INSTANCE.getUserId();
    }

    public final int refreshCountdown() {
        // With no recorded send, the stored countdown is returned unchanged.
        if (lastSendTime > 0L) {
            // Example: a send 15,999 ms ago gives 60 - 15 = 45 because the division truncates.
            // After 70 s the result clamps to 0, and a clock set back before lastSendTime clamps
            // to 60.
            countdown = (int) (60 - (System.currentTimeMillis() - lastSendTime) / 1000L);
            if (countdown < 0) {
                countdown = 0;
            } else if (countdown > 60) {
                countdown = 60;
            }
        }
        return countdown;
    }

    public final void resendCode() {
        // Tests the stored countdown, so refreshCountdown must run first or the check uses a stale
        // value.
        if (countdown <= 0) {
            withEncryptedPhone(new ResendCodeAction());
        } else {
            // Otherwise shows a toast asking the user to wait a minute before requesting again.
            CommonUtilKt.showToast("请求过于频繁，请一分钟后再试");
        }
    }

    public PhoneLoginViewModel() {
        // The initial phone is null, so the first non-null assignment counts as a change in
        // PhoneObservable.
        phoneDelegate = new PhoneObservable(null, null, this);
    }

    public final void setErrorCode(int value) {
        errorCode = value;
    }

    public final void setCountdown(int value) {
        countdown = value;
    }

    public final void setPhoneBound(String phoneUid) {
        Intrinsics.checkParameterIsNotNull(phoneUid, "phoneUid");
        // Marks the phone bound and records the uid, so later changePhone calls send a change
        // request for that uid.
        phoneBound = true;
        this.phoneUid = phoneUid;
    }

    public final void bindPhone(final String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");

        class BindPhoneAction extends Lambda<Unit> implements Function1<String, Unit> {

            public final void sendBindRequest(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                AppRepositories repository = AppRepositories.getInstance();
                Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
                // Sends the encrypted phone together with the entered code; the outcome is posted
                // to bindResult.
                repository.getSearchRepository().verifyPhoneCode(it, code, bindResult);
            }

            @Override
            public Unit invoke(String it) {
                sendBindRequest(it);
                return Unit.INSTANCE;
            }

            BindPhoneAction() {
                super(1);
            }
        }
        withEncryptedPhone(new BindPhoneAction());
    }

    public final void setPersonalPage(PersonalPage personPage) {
        personalPage = personPage;
    }

    @SuppressLint("CheckResult")
    public final void withEncryptedPhone(final Function1<? super String, Unit> onEncrypted) {
        class EncryptPhoneAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                this.encryptAndCallback();
                return Unit.INSTANCE;
            }

            public final void encryptAndCallback() {
                try {
                    Function1 callback = onEncrypted;
                    // The same PHONE_AES_KEY constant is passed as both the key and the second
                    // argument. The phone is read through the delegate at call time, so the latest
                    // setPhone value is encrypted.
                    String encrypted = AesUtils.encryptString(getPhone(), app.config.AppConfig.PHONE_AES_KEY, app.config.AppConfig.PHONE_AES_KEY);
                    Intrinsics.checkExpressionValueIsNotNull((Object) encrypted, "AESUtils.encryptBase64(p…ference.PHONE_ENCRYPT_IV)");
                    callback.invoke(encrypted);
                } catch (Throwable thrown) {
                    // Any exception, checked or not, reaches the caller of invoke unchanged
                    // instead of wrapped.
                    throw this.<RuntimeException>sneakyThrow(thrown);
                }
            }

            // rethrows any exception unchanged without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            EncryptPhoneAction() {
                super(0);
            }
        }
        // Encryption and the callback are handed to DeviceUtils.runSafely as a no-argument action.
        g.v.account.device.DeviceUtils.runSafely(null, new EncryptPhoneAction(), 1, null);
    }

    public final void changePhone(final String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");

        class ChangePhoneAction extends Lambda<Unit> implements Function1<String, Unit> {
            ChangePhoneAction() {
                super(1);
            }

            public final void sendChangeRequest(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                AppRepositories repository = AppRepositories.getInstance();
                Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
                // When bound, sends the mode "change" with the stored uid; otherwise both are
                // empty strings. The result goes to changeResult.
                repository.getSearchRepository().bindPhone(it, code, PhoneLoginViewModel.this.isPhoneBound() ? "change" : "", PhoneLoginViewModel.this.isPhoneBound() ? PhoneLoginViewModel.this.getPhoneUid() : "", PhoneLoginViewModel.this.getChangeResult());
            }

            @Override
            public Unit invoke(String it) {
                this.sendChangeRequest(it);
                return Unit.INSTANCE;
            }
        }
        this.withEncryptedPhone((Function1) (new ChangePhoneAction()));
    }


    /**
     * Static accessor through which the inner action classes and PhoneObservable write
     * lastSendTime.
     */
    public static final void setLastSendTime(PhoneLoginViewModel $this, long time) {
        $this.lastSendTime = time;
    }

    public final void setPhone(String value) {
        // delegatedProperties[0] is the KProperty for phone that the delegate receives on every
        // get and set.
        this.phoneDelegate.setValue(this, PhoneLoginViewModel.delegatedProperties[0], value);
    }

    public final String getPhone() {
        return (String) this.phoneDelegate.getValue(this, PhoneLoginViewModel.delegatedProperties[0]);
    }

    public static final KProperty[] delegatedProperties;

    static {
        // Builds the Kotlin property reference once per class load, for getPhone and setPhone to
        // pass to the delegate.
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl phoneProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhoneLoginViewModel.class), "phone", "getPhone()Ljava/lang/String;");
        Reflection.mutableProperty1(phoneProperty);
        properties[0] = phoneProperty;
        delegatedProperties = properties;
        new Companion();
    }

    private final class PersonalPageAction extends Lambda<Unit> implements Function1<String, Unit> {
        public final void sendRequest(String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            AppRepositories repository = AppRepositories.getInstance();
            Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
            // Posts the personal page fetched for the encrypted phone into personalPageResult;
            // this does not set the personalPage field.
            repository.getSearchRepository().fetchPersonalPage(it, PhoneLoginViewModel.this.getPersonalPageResult());
        }

        @Override
        public Unit invoke(String it) {
            this.sendRequest(it);
            return Unit.INSTANCE;
        }

        PersonalPageAction() {
            super(1);
        }
    }

    private final class ResendCodeAction extends Lambda<Unit> implements Function1<String, Unit> {

        public final void sendResendRequest(String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            AppRepositories repository = AppRepositories.getInstance();
            Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
            repository.getSearchRepository().requestPhoneCode(it, PhoneLoginViewModel.this.getResendResult());
            // The timestamp is taken when the request is dispatched, not when it succeeds. A
            // failed send therefore still starts the 60-second wait once refreshCountdown runs.
            PhoneLoginViewModel.setLastSendTime(PhoneLoginViewModel.this, System.currentTimeMillis());
        }

        @Override
        public Unit invoke(String it) {
            this.sendResendRequest(it);
            return Unit.INSTANCE;
        }

        ResendCodeAction() {
            super(1);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
