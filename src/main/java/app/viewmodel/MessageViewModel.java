/*
 * Requests message-count data from the message repository by handing it messageNumResult, into
 * which the repository posts the result.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.message.MessageNum;

import kotlin.jvm.internal.Intrinsics;

public final class MessageViewModel extends ViewModel {

    public final MutableLiveData<Resource2<MessageNum>> messageNumResult;
    /**
     * This class never writes this LiveData; its values must come from outside code.
     */
    public final MutableLiveData<String> messageCountText;

    public final MutableLiveData<Resource2<MessageNum>> getMessageNumResult() {
        return this.messageNumResult;
    }

    public final MutableLiveData<String> getMessageCountText() {
        return this.messageCountText;
    }

    public final void loadMessageNum() {
        AppRepositories repository = AppRepositories.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object) repository, "Repository.getInstance()");
        repository.getMessageRepository().loadMessageNum(this.messageNumResult);
    }

    public MessageViewModel() {
        this.messageNumResult = new MutableLiveData();
        this.messageCountText = new MutableLiveData();
    }

}
