/*
 * Holds one MutableLiveData for upgrade-check results so it survives configuration changes. The
 * LiveData can be passed to UpgradeHelper2.observeUpgradeInfo, and observers read it through the
 * getter.
 */
package app.upgrade;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

public class UpgradeViewModel extends ViewModel {

    public MutableLiveData<Resource2<BaseData<UpgradeInfo>>> upgradeInfoLiveData =
            new MutableLiveData<>();

    public MutableLiveData<Resource2<BaseData<UpgradeInfo>>> getUpgradeInfoLiveData() {
        return upgradeInfoLiveData;
    }
}
