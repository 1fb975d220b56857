/*
 * Holds two unread counters whose sum is republished as a MessageTotal in totalLiveData whenever
 * either counter is set. It also loads MeExtraItem data into extraItemLiveData through the user
 * repository.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.ad.MeExtraItem;
import im.priredor.topnews.repository.def.message.MessageTotal;

public final class MessageBadgeViewModel extends ViewModel {

    public MutableLiveData<Resource2<MeExtraItem>> extraItemLiveData;
    public final MutableLiveData<Resource2<MessageTotal>> totalLiveData;
    public MutableLiveData<Integer> notifyCountLiveData;
    public MutableLiveData<Integer> messageCountLiveData;
    public int notifyCount;
    public int messageCount;

    public MessageBadgeViewModel() {
        extraItemLiveData = new MutableLiveData<>();
        notifyCountLiveData = new MutableLiveData<>();
        messageCountLiveData = new MutableLiveData<>();
        // These start at 0 so observers get a value at once; the setters below write only the int
        // fields and totalLiveData.
        notifyCountLiveData.setValue(0);
        messageCountLiveData.setValue(0);
        totalLiveData = new MutableLiveData<>();
    }


    public final MutableLiveData<Resource2<MeExtraItem>> getExtraItemLiveData() {
        return this.extraItemLiveData;
    }

    public final MutableLiveData<Integer> getNotifyCountLiveData() {
        return this.notifyCountLiveData;
    }

    public final void setNotifyCount(int i) {
        this.notifyCount = i;
        updateTotal();
    }

    public final MutableLiveData<Integer> getMessageCountLiveData() {
        return this.messageCountLiveData;
    }

    /**
     * Sums the current fields, so a notify count of 3 and a message count of 2 publish a total of
     * 5. LiveData.setValue must run on the main thread, and so must both setters that call this.
     */
    public final void updateTotal() {
        this.totalLiveData.setValue(Resource2.successBare(new MessageTotal(this.notifyCount + this.messageCount)));
    }

    public final void setMessageCount(int i) {
        this.messageCount = i;
        updateTotal();
    }


    public final MutableLiveData<Resource2<MessageTotal>> getTotalLiveData() {
        return this.totalLiveData;
    }

    /**
     * Passes extraItemLiveData to the user repository as the target for the result.
     */
    public final void loadExtraItem() {
        AppRepositories ins = AppRepositories.getInstance();

        ins.getUserRepository().loadMeExtraItems(this.extraItemLiveData);
    }


}
