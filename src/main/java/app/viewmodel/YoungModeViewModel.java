package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Young mode is stored as 1 for on and 2 for off. youngModeLiveData mirrors it as a Boolean.
 */
public final class YoungModeViewModel extends ViewModel {
	public final MutableLiveData<Boolean> youngModeLiveData;
	public final MutableLiveData<Resource2<Object>> updateResult;

	public final boolean isYoung() {
		return UserPreference.INSTANCE.getUserInfo().getYoung() == 1;
	}

	public final void syncYoung() {
		// Asks the server for the opposite of the shown state: 2 (off) when young mode shows on,
		// otherwise 1 (on).
		int young = Intrinsics.areEqual(youngModeLiveData.getValue(), true) ? 2 : 1;
		AppRepositories repositories = AppRepositories.getInstance();
		Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
		repositories.getSearchRepository().updateRemoteField("young", String.valueOf(young), updateResult);
	}

	public final MutableLiveData<Boolean> getYoungModeLiveData() {
		return youngModeLiveData;
	}

	// Flips the local young mode once the server update succeeds
	final static class _Observer<T> implements Observer<Resource2<Object>> {
		final YoungModeViewModel owner;

		_Observer(YoungModeViewModel owner) {
			this.owner = owner;
		}

		@Override
		public final void onChanged(Resource2<Object> resource2) {
			ResultState status;
			if (resource2 != null) {
				status = resource2.status;
			} else {
				status = null;
			}

			if (status != null) {
				switch (status) {
					case SUCCESS:
						// Negates the shown state, as syncYoung did for the value it sent (the
						// stored profile may have been saved over by the update's own callback).
						// Loading and error states leave both the preference and the LiveData
						// unchanged.
						boolean young = !Intrinsics.areEqual(owner.getYoungModeLiveData().getValue(), true);
						owner.getYoungModeLiveData().setValue(young);
						YoungModeViewModel.access$setYoung(owner, young);
						break;
					default:
						break;
				}
			}
		}
	}

	public YoungModeViewModel() {
		super();
		updateResult = new MutableLiveData();
		boolean young = isYoung();
		MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
		mutableLiveData.setValue(young);
		youngModeLiveData = mutableLiveData;
		// Registered last, so youngModeLiveData is already assigned when the observer writes to
		// it.
		updateResult.observeForever(new _Observer(this));

	}

	public static final void access$setYoung(YoungModeViewModel viewModel, boolean young) {
		viewModel.setYoung2(young);
	}

	/**
	 * true maps to 1 and false to 2, matching isYoung.
	 */
	public final void setYoung2(boolean young) {
		int youngValue = young ? 1 : 2;
		// getUserInfo reads a fresh copy, so the changed copy is saved back.
		UserInfo userInfo = UserPreference.INSTANCE.getUserInfo();
		userInfo.setYoung(youngValue);
		UserPreference.INSTANCE.saveUserInfo(userInfo);
	}
}
