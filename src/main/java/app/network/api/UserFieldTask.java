/*
 * Interprets the response of a user-field update and routes it to one of four outcomes. A status
 * from 100 to 399 applies the field locally through UserViewModel.setUserField and then reports
 * success. Statuses 50204 and 50201 set an error directly on the callback's live data. Anything
 * else may clear repositories and reports a failure through onFail. invoke just runs execute and
 * returns Unit.
 */
package app.network.api;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.common.AppUtils;
import app.config.AppConfig;
import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.Meta;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import retrofit2.Response;

/**
 * Applies the response of a user field update.
 */
public final class UserFieldTask extends Lambda<Unit> implements Function0<Unit> {
    public final UserFieldCallback $outer;
    public final Response $response;

    public UserFieldTask(UserFieldCallback outer_, Response response) {
        super(0);
        this.$outer = outer_;
        this.$response = response;
    }

    public final void execute() {
        String str;

        Response response = this.$response;
        BaseData data = null;

        if (response != null) {
            data =(BaseData) response.body();
        }

        // Meta must be present and the status in 100..399; a null response, null body or null meta
        // all fall through to the final branch with status 0.
        if ((data != null ? data.getMeta() : null) != null && data.getMeta().getStatus() >= 100 && data.getMeta().getStatus() < 400) {
            UserViewModel userViewModel = this.$outer.this$0;
            String str2 = this.$outer.$field;

            // For the background field the server's returned value wins, falling back to the
            // requested value when it is null; every other field stores the requested value as
            // sent.
            if (Intrinsics.areEqual( (Object)str2, (Object)"background")) {
                String background = ((UserInfo) data.getData()).getBackground();
                if (background == null) {
                    background = this.$outer.$value;
                }
                str = background;
            } else {
                str = this.$outer.$value;
            }

            userViewModel.setUserField(str2, str);
            // setUserField runs first, so the local copy and preferences are updated before
            // success is reported.
            this.$outer.onSuccess(data);
        } else if (data != null && data.getMeta() != null && data.getMeta().getStatus() == 50204) {
            MutableLiveData liveData = this.$outer.getLiveData();
            if (liveData != null) {
                // setValue delivers at once and must run on the main thread; the message falls
                // back to network_error when empty.
                liveData.setValue(Resource2.errorWithCode(TextUtils.isEmpty(data.getMeta().getMsg()) ? AppUtils.getAppContext().getString(R.string.network_error) : data.getMeta().getMsg(), null, data.getMeta().getStatus()));
            }
        } else if (data != null && data.getMeta() != null && data.getMeta().getStatus() == 50201) {
            MutableLiveData liveData = this.$outer.getLiveData();
            if (liveData != null) {
                liveData.setValue(Resource2.errorWithCode(TextUtils.isEmpty(data.getMeta().getMsg()) ? AppUtils.getAppContext().getString(R.string.network_error) : data.getMeta().getMsg(), null, data.getMeta().getStatus()));
            }
        } else {
            int[] iArr = AppConfig.ChannelIds.CHANNEL_IDS;

            Meta meta;
            int status;
            if (data != null && (meta = data.getMeta()) != null) {
                status = meta.getStatus();
            } else {
                // No body or no meta gives status 0, which is then checked against CHANNEL_IDS and
                // used as the failure code.
                status = 0;
            }

            if (ArraysKt.contains(iArr, status)) {
                AppRepositories.getInstance().clearAllAndNotify();
            }

            LiveDataCallback liveCallback = this.$outer;
            String str2 = null;
            Meta meta2 = data != null ? data.getMeta() : null;

            if (meta2 != null) {
                str2 = meta2.getMsg();
            }


            // A non-empty message implies the meta is non-null, so the second getMeta call cannot
            // hit a null.
            String string = TextUtils.isEmpty(str2) ? AppUtils.getAppContext().getString(R.string.network_error) : data.getMeta().getMsg();

            liveCallback.onFail(string, status);
        }
    }

    @Override
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }
}
