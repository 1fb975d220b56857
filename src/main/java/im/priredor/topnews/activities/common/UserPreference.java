/*
 * Stores the signed-in user's session data and a set of app flags behind one shared instance, and
 * moves values from an older SharedPreferences file into MMKV. Each getter and setter reads or
 * writes through its own MmkvPreference delegate and passes a fixed entry of
 * $$delegatedProperties, so each delegate must stay paired with its array index. init initializes
 * MMKV and then runs migrateLegacyPreferences, which reads the migrated flag and writes through
 * these delegates. Login data comes in through saveLoginInfo and saveUserInfo, and clearUserData
 * resets the session. updateMessageCount keeps the stored unread count and the launcher badge
 * equal.
 */
package im.priredor.topnews.activities.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import app.common.AesUtils;
import app.common.TaskUtils;
import app.result.Empty;
import app.result.MmkvPreference;
import app.result.Success;

import im.priredor.topnews.PrireDorApp;
import im.priredor.topnews.repository.def.AppConfigResp;
import im.priredor.topnews.repository.def.login.LoginInfo;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.HashSet;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class UserPreference {
    // Property references handed to the preference delegates, in delegate order.
    public static final KProperty[] $$delegatedProperties;

    static {
        // Eighteen slots, one per delegate. The slot number here is the index each accessor below
        // passes, for example slot 12 for messageCount, used by getMessageCount and
        // setMessageCount.
        KProperty[] properties = new KProperty[18];
        MutablePropertyReference1Impl property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "isMigratedUserInfo", "isMigratedUserInfo()Z");
        Reflection.mutableProperty1(property);
        properties[0] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "accessToken", "getAccessToken()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[1] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "expiresIn", "getExpiresIn()J");
        Reflection.mutableProperty1(property);
        properties[2] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "userId", "getUserId()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[3] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "lastUpdateDictTime", "getLastUpdateDictTime()J");
        Reflection.mutableProperty1(property);
        properties[4] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "imToken", "getImToken()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[5] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "imAccId", "getImAccId()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[6] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "regDateTime", "getRegDateTime()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[7] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "userInfo",
                "getUserInfo()Lim/priredor/topnews/repository/def/login/UserInfo;");
        Reflection.mutableProperty1(property);
        properties[8] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "userIdKK", "getUserIdKK()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[9] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "nicknameKK", "getNicknameKK()Ljava/lang/String;");
        Reflection.mutableProperty1(property);
        properties[10] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "isDebug", "isDebug()Z");
        Reflection.mutableProperty1(property);
        properties[11] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "messageCount", "getMessageCount()I");
        Reflection.mutableProperty1(property);
        properties[12] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "appConfig",
                "getAppConfig()Lim/priredor/topnews/repository/def/AppConfigResp;");
        Reflection.mutableProperty1(property);
        properties[13] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "oneDayChatAccountList",
                "getOneDayChatAccountList()Ljava/util/HashSet;");
        Reflection.mutableProperty1(property);
        properties[14] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "lastRefreshChatAccountList", "getLastRefreshChatAccountList()J");
        Reflection.mutableProperty1(property);
        properties[15] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "isShownNicknameRemarkGuide", "isShownNicknameRemarkGuide()Z");
        Reflection.mutableProperty1(property);
        properties[16] = property;
        property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserPreference.class), "showedBindPhoneDialog", "getShowedBindPhoneDialog()Z");
        Reflection.mutableProperty1(property);
        properties[17] = property;
        $$delegatedProperties = properties;
    }

    /**
     * The accessors are instance methods, so the migration and login code reach the static
     * delegates through this one instance.
     */
    public static final UserPreference        INSTANCE              = new UserPreference();
    public static final MmkvPreference<Boolean> migratedUserInfo$delegate = new MmkvPreference<Boolean>("", Boolean.valueOf(false));
    /**
     * For the session fields, the second argument matches the value clearUserData writes back,
     * such as "" for accessToken and 0 for expiresIn.
     */
    public static final MmkvPreference<String> accessToken$delegate    = new MmkvPreference<String>("", "");
    public static final MmkvPreference<Long> expiresIn$delegate         = new MmkvPreference<Long>("", 0L);
    public static final MmkvPreference<String> userId$delegate           = new MmkvPreference<String>("", "");
    public static final MmkvPreference<Long> lastUpdateDictTime$delegate      = new MmkvPreference<Long>("", 0L);
    public static final MmkvPreference<String> imToken$delegate               = new MmkvPreference<String>("", "");
    public static final MmkvPreference<String> imAccId$delegate               = new MmkvPreference<String>("", "");
    public static final MmkvPreference<String> regDateTime$delegate           = new MmkvPreference<String>("", "");
    /**
     * migrateLegacyPreferences edits the object that getUserInfo returns field by field, then
     * passes it to saveUserInfo, so the changes go through the setter.
     */
    public static final MmkvPreference<UserInfo> userInfo$delegate = new MmkvPreference<UserInfo>("", new UserInfo());
    public static final MmkvPreference<String> userIdKK$delegate            = new MmkvPreference<String>("", "");
    public static final MmkvPreference<String> nicknameKK$delegate          = new MmkvPreference<String>("", "");
    public static final MmkvPreference<Boolean> isDebug$delegate             = new MmkvPreference<Boolean>("", true);
    public static final MmkvPreference<Integer> messageCount$delegate      = new MmkvPreference<Integer>("", 0);
    public static final MmkvPreference<AppConfigResp> appConfig$delegate                   = new MmkvPreference<AppConfigResp>("", new AppConfigResp());
    /**
     * refreshOneDayChatAccountList replaces this set with a new one instead of clearing it in
     * place.
     */
    public static final MmkvPreference<HashSet<String>> oneDayChatAccountList$delegate       = new MmkvPreference<HashSet<String>>("", new HashSet());
    public static final MmkvPreference<Long> lastRefreshChatAccountList$delegate = new MmkvPreference<Long>("", 0L);
    public static final MmkvPreference<Boolean> isShownNicknameRemarkGuide$delegate = new MmkvPreference<Boolean>("", false);
    public static final MmkvPreference<Boolean> showedBindPhoneDialog$delegate = new MmkvPreference<Boolean>("", false);

    /**
     * MMKV is initialized first because the migration that follows reads the migrated flag and
     * writes through the delegates.
     */
    public final void init(Context context) {
        MMKV.initialize(context);
        migrateLegacyPreferences(context);
    }

    // Copies the values of the old SharedPreferences file into MMKV once, then clears that file.
    public final void migrateLegacyPreferences(Context context) {
        // The flag is set only after every copy step finishes. If any step throws, the flag stays
        // false and the migration runs again on the next init.
        if (!isMigratedUserInfo()) {
            // Mode 0 is Context.MODE_PRIVATE. Values are copied only from the file with this exact
            // name.
            SharedPreferences sharedPreferences = context.getSharedPreferences("im.keyboard.priredor.user.preference.xml", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A key is copied only when it is present, so a missing key leaves the delegate's
            // current value as it is instead of overwriting it with the fallback "".
            if (sharedPreferences.contains("user_id_kk")) {
                UserPreference userPreference = INSTANCE;
                String string = sharedPreferences.getString("user_id_kk", "");
                // A null string ends in a NullPointerException from Intrinsics.throwNpe, which
                // aborts the migration before the flag is written.
                if (string != null) {
                    userPreference.setUserIdKK(string);
                    Unit unit = Unit.INSTANCE;
                    new Success(unit);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Empty empty = Empty.EMPTY;
            }
            if (sharedPreferences.contains("user_nickname_KK")) {
                UserPreference userPreference = INSTANCE;
                String string = sharedPreferences.getString("user_nickname_KK", "");
                if (string != null) {
                    userPreference.setNicknameKK(string);
                    Unit unit = Unit.INSTANCE;
                    new Success(unit);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Empty empty = Empty.EMPTY;
            }
            if (sharedPreferences.contains("user_access_token")) {
                UserPreference userPreference = INSTANCE;
                String string = sharedPreferences.getString("user_access_token", "");
                if (string != null) {
                    userPreference.setAccessToken(string);
                    Unit unit = Unit.INSTANCE;
                    new Success(unit);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Empty empty = Empty.EMPTY;
            }
            // The long values need no null check because getLong returns a primitive.
            if (sharedPreferences.contains("expires_in")) {
                INSTANCE.setExpiresIn(sharedPreferences.getLong("expires_in", 0L));
                Unit unit = Unit.INSTANCE;
                new Success(unit);
            } else {
                Empty empty = Empty.EMPTY;
            }
            if (sharedPreferences.contains("last_update_dict_time")) {
                INSTANCE.setLastUpdateDictTime(sharedPreferences.getLong("last_update_dict_time", 0L));
                Unit unit = Unit.INSTANCE;
                new Success(unit);
            } else {
                Empty empty = Empty.EMPTY;
            }
            // The whole profile copy depends on user_id: the other profile keys are read only when
            // it exists. Each missing key then gets the default shown, for example gender 1 and
            // verify status 0.
            if (sharedPreferences.contains("user_id")) {
                UserPreference userPreference = INSTANCE;
                String string = sharedPreferences.getString("user_id", "");
                if (string != null) {
                    userPreference.setUserId(string);
                    UserInfo userInfo = INSTANCE.getUserInfo();
                    // The uid is read back from the delegate that was just written, not taken from
                    // the local string.
                    userInfo.setUid(INSTANCE.getUserId());
                    UserInfo userInfo2 = INSTANCE.getUserInfo();
                    String string2 = sharedPreferences.getString("user_nickname", "");
                    if (string2 != null) {
                        userInfo2.setNickname(string2);
                        INSTANCE.getUserInfo().setAvatar(sharedPreferences.getString("user_header_avatar", ""));
                        INSTANCE.getUserInfo().setBackground(sharedPreferences.getString("user_header_background", ""));
                        INSTANCE.getUserInfo().setEmail(sharedPreferences.getString("user_email", ""));
                        INSTANCE.getUserInfo().setWechat(sharedPreferences.getString("user_wechat", ""));
                        INSTANCE.getUserInfo().setWeibo(sharedPreferences.getString("user_weibo", ""));
                        INSTANCE.getUserInfo().setIntroduce(sharedPreferences.getString("user_introduce", ""));
                        INSTANCE.getUserInfo().setGender(sharedPreferences.getInt("user_gender", 1));
                        INSTANCE.getUserInfo().setGender_status(sharedPreferences.getInt("user_gender_status", 0));
                        INSTANCE.getUserInfo().setBirthday(sharedPreferences.getString("user_birthday", ""));
                        INSTANCE.getUserInfo().setAddress(sharedPreferences.getString("user_address", ""));
                        INSTANCE.getUserInfo().setVerify_name(sharedPreferences.getString("user_verify_name", ""));
                        INSTANCE.getUserInfo().setVerify_status(sharedPreferences.getInt("user_verify_status", 0));
                        INSTANCE.getUserInfo().setVerify_icon(sharedPreferences.getString("user_verify_icon", ""));
                        INSTANCE.getUserInfo().setYoung(sharedPreferences.getInt("user_young", 0));
                        // The profile is stored with a single save, after all of its fields have
                        // been set.
                        INSTANCE.saveUserInfo(INSTANCE.getUserInfo());
                        Unit unit = Unit.INSTANCE;
                        new Success(unit);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Empty empty = Empty.EMPTY;
            }
            // The old file is cleared before the flag is set. apply writes to disk asynchronously,
            // so nothing here waits for the clear to finish.
            editor.clear();
            editor.apply();
            setMigratedUserInfo(true);
        }
    }

    /**
     * Returns the plain phone number. Returns "" when no access token is stored or when the stored
     * phone is null or empty.
     */
    public final String getDecryptedPhone() {
        String emptyPhone = "";
        try {
            if (hasAccessToken()) {
                CharSequence phone = getUserInfo().getPhone();
                boolean hasPhone = true;
                if (phone == null || phone.length() == 0) {
                    hasPhone = false;
                }
                if (hasPhone) {
                    // The stored phone is ciphertext. AesUtils.decryptString turns it back into
                    // the plain number using the configured phone key constant.
                    String decryptString = AesUtils.decryptString(getUserInfo().getPhone(), app.config.AppConfig.PHONE_AES_KEY, app.config.AppConfig.PHONE_AES_KEY);
                    return decryptString;
                }
            }
            return emptyPhone;
        } catch (Throwable throwable) {
            // Any failure, including a decryption error, propagates unchanged through rethrow;
            // checked exceptions are not declared.
            throw rethrow(throwable);
        }
    }

    public final boolean hasAccessToken() {
        // A token counts as present when it is non-empty. clearUserData writes "", so this returns
        // false after logout.
        return getAccessToken().length() > 0;
    }

    /**
     * Resets the session fields and removes the launcher badge count. Values it does not touch,
     * such as appConfig, userIdKK, nicknameKK, the migration flag and the dialog flags, keep what
     * they hold.
     */
    public final void clearUserData() {
        setUserInfo(
                new UserInfo());
        setAccessToken("");
        setExpiresIn(0);
        setUserId("");
        setLastUpdateDictTime(0);
        setImToken("");
        setImAccId("");
        setRegDateTime("");
        setMessageCount(0);
        ShortcutBadger.removeCount(PrireDorApp.n());
    }

    /**
     * Writes the count and then applies the same number to the launcher badge, so a count of 3
     * stores 3 and shows 3.
     */
    public final void updateMessageCount(int count) {
        setMessageCount(count);
        ShortcutBadger.applyCount(PrireDorApp.n(), count);
    }

    public final void saveUserInfo(UserInfo userInfo) {
        // A null argument is ignored, so it never replaces the stored profile.
        if (userInfo != null) {
            INSTANCE.setUserInfo(userInfo);
        }
    }

    public final void saveLoginInfo(LoginInfo loginInfo) {
        // A null loginInfo changes nothing. The IM token, IM account id and registration time are
        // stored as "" when null, while token, uid and expired are passed through as they are.
        if (loginInfo != null) {
            UserPreference userPreference = INSTANCE;
            String im_token = loginInfo.getIm_token();
            if (im_token == null) {
                im_token = "";
            }
            userPreference.setImToken(im_token);
            UserPreference userPreference2 = INSTANCE;
            String im_accid = loginInfo.getIm_accid();
            if (im_accid == null) {
                im_accid = "";
            }
            userPreference2.setImAccId(im_accid);
            INSTANCE.setAccessToken(loginInfo.getToken());
            UserPreference userPreference3 = INSTANCE;
            String reg_datetime = loginInfo.getReg_datetime();
            if (reg_datetime == null) {
                reg_datetime = "";
            }
            userPreference3.setRegDateTime(reg_datetime);
            INSTANCE.setUserId(loginInfo.getUid());
            INSTANCE.setExpiresIn(loginInfo.getExpired());
            // Records the save moment in epoch milliseconds, the same clock
            // refreshOneDayChatAccountList uses.
            INSTANCE.setLastUpdateDictTime(System.currentTimeMillis());
        }
    }

    // Resets the chat account list when forced or when the last refresh was on another day.
    public final void refreshOneDayChatAccountList(boolean force) {
        // The timestamp is written after the reset, so later calls on the same day keep the set
        // unless force is true.
        if (force || !TaskUtils.isSameDay(System.currentTimeMillis(), getLastRefreshChatAccountList())) {
            setOneDayChatAccountList(new HashSet<String>());
            setLastRefreshChatAccountList(System.currentTimeMillis());
        }
    }

    public final boolean isMigratedUserInfo() {
        // Each accessor casts or unboxes what its delegate returns and passes its own fixed index;
        // this flag uses index 0.
        return ((Boolean) migratedUserInfo$delegate.getValue(this, $$delegatedProperties[0])).booleanValue();
    }

    public final void setMigratedUserInfo(boolean value) {
        migratedUserInfo$delegate.setValue(this, $$delegatedProperties[0], Boolean.valueOf(value));
    }

    public final String getAccessToken() {
        return (String) accessToken$delegate.getValue(this, $$delegatedProperties[1]);
    }

    public final void setAccessToken(String value) {
        accessToken$delegate.setValue(this, $$delegatedProperties[1], value);
    }

    public final long getExpiresIn() {
        // Numbers are read as Number and converted with longValue or intValue, so the stored box
        // type does not have to match exactly.
        return ((Number) expiresIn$delegate.getValue(this, $$delegatedProperties[2])).longValue();
    }

    public final void setExpiresIn(long value) {
        expiresIn$delegate.setValue(this, $$delegatedProperties[2], Long.valueOf(value));
    }

    public final String getUserId() {
        return (String) userId$delegate.getValue(this, $$delegatedProperties[3]);
    }

    public final void setUserId(String value) {
        userId$delegate.setValue(this, $$delegatedProperties[3], value);
    }

    public final void setLastUpdateDictTime(long value) {
        lastUpdateDictTime$delegate.setValue(this, $$delegatedProperties[4], Long.valueOf(value));
    }

    public final String getImToken() {
        return (String) imToken$delegate.getValue(this, $$delegatedProperties[5]);
    }

    public final void setImToken(String value) {
        imToken$delegate.setValue(this, $$delegatedProperties[5], value);
    }

    public final String getImAccId() {
        return (String) imAccId$delegate.getValue(this, $$delegatedProperties[6]);
    }

    public final void setImAccId(String value) {
        imAccId$delegate.setValue(this, $$delegatedProperties[6], value);
    }

    public final String getRegDateTime() {
        return (String) regDateTime$delegate.getValue(this, $$delegatedProperties[7]);
    }

    public final void setRegDateTime(String value) {
        regDateTime$delegate.setValue(this, $$delegatedProperties[7], value);
    }

    public final UserInfo getUserInfo() {
        return (UserInfo) userInfo$delegate.getValue(this, $$delegatedProperties[8]);
    }

    public final void setUserInfo(UserInfo userInfo) {
        userInfo$delegate.setValue(this, $$delegatedProperties[8], userInfo);
    }

    public final String getUserIdKK() {
        return (String) userIdKK$delegate.getValue(this, $$delegatedProperties[9]);
    }

    public final void setUserIdKK(String value) {
        userIdKK$delegate.setValue(this, $$delegatedProperties[9], value);
    }

    public final String getNicknameKK() {
        return (String) nicknameKK$delegate.getValue(this, $$delegatedProperties[10]);
    }

    public final void setNicknameKK(String value) {
        nicknameKK$delegate.setValue(this, $$delegatedProperties[10], value);
    }

    public final int getMessageCount() {
        // Uses index 12; slot 11 holds the isDebug reference.
        return ((Number) messageCount$delegate.getValue(this, $$delegatedProperties[12])).intValue();
    }

    public final void setMessageCount(int value) {
        messageCount$delegate.setValue(this, $$delegatedProperties[12], Integer.valueOf(value));
    }

    public final AppConfigResp getAppConfig() {
        return (AppConfigResp) appConfig$delegate.getValue(this, $$delegatedProperties[13]);
    }

    public final void setAppConfig(AppConfigResp appConfigResp) {
        appConfig$delegate.setValue(this, $$delegatedProperties[13], appConfigResp);
    }

    public final HashSet<String> getOneDayChatAccountList() {
        // Raw HashSet cast. Its element type comes from the delegate's HashSet<String>
        // declaration.
        return (HashSet) oneDayChatAccountList$delegate.getValue(this, $$delegatedProperties[14]);
    }

    public final void setOneDayChatAccountList(HashSet<String> hashSet) {
        oneDayChatAccountList$delegate.setValue(this, $$delegatedProperties[14], hashSet);
    }

    public final long getLastRefreshChatAccountList() {
        return ((Number) lastRefreshChatAccountList$delegate.getValue(this, $$delegatedProperties[15])).longValue();
    }

    public final void setLastRefreshChatAccountList(long value) {
        lastRefreshChatAccountList$delegate.setValue(this, $$delegatedProperties[15], Long.valueOf(value));
    }

    public final boolean isShownNicknameRemarkGuide() {
        return ((Boolean) isShownNicknameRemarkGuide$delegate.getValue(this, $$delegatedProperties[16])).booleanValue();
    }

    public final void setShownNicknameRemarkGuide(boolean value) {
        isShownNicknameRemarkGuide$delegate.setValue(this, $$delegatedProperties[16], Boolean.valueOf(value));
    }

    public final boolean isShowedBindPhoneDialog() {
        return ((Boolean) showedBindPhoneDialog$delegate.getValue(this, $$delegatedProperties[17])).booleanValue();
    }

    public final void setShowedBindPhoneDialog(boolean value) {
        showedBindPhoneDialog$delegate.setValue(this, $$delegatedProperties[17], Boolean.valueOf(value));
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable pass without a throws clause. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
