/*
 * Backs a personal page for one uid, which is taken from the login value when the view model is
 * built and can be replaced with setUid. Each action reads that uid and returns silently when it
 * is null. Otherwise it passes the uid and one of the class's LiveData fields to a repository
 * call, which posts the outcome for the view to observe. The info-stream list pages like a feed:
 * loadMore and refreshInfoStream skip while a LOADING value is shown, and loadMore advances only
 * after setPagination. loadFollowList instead uses a uid that is read lazily from the login value
 * on first use.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.Follow;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.infostream.PersonalPageImToken;
import im.priredor.topnews.repository.def.infostream.PraiseType;
import im.priredor.topnews.repository.def.login.LoginInfo;
import im.priredor.topnews.repository.def.search.FollowResponseModel;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PersonalPageViewModel extends ViewModel {
	/**
	 * Each LiveData field is handed to exactly one repository call in this class, which posts the
	 * result there. Only infoStreamLiveData is read back, for the LOADING guard.
	 */
	public MutableLiveData<Resource2<BaseData<PersonalPage>>> personalPageLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<BaseData<PersonalPageImToken>>> personalPageImTokenLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> infoStreamLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<Boolean>> praiseLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<Boolean>> addFollowLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<Boolean>> cancelFollowLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<FollowResponseModel>> followLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<FollowResponseModel>> unfollowLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<Boolean>> remarkLiveData = new MutableLiveData();
	public MutableLiveData<Resource2<BasePagerData<List<Follow>>>> followListLiveData = new MutableLiveData();
	/**
	 * While null, loadMore starts at offset 0 and never reaches its end-of-list stop.
	 */
	public Pagination pagination;
	/**
	 * Used as the target by every call except loadFollowList; after setUid, later calls use the
	 * new value.
	 */
	public String uid;
	/**
	 * Runs the supplier on the first getLazyUid call and caches the result, null included, so a
	 * later login change does not update it.
	 */
	public final Lazy lazyUid = LazyKt.lazy(UidSupplier.INSTANCE);
	/**
	 * Per-month thresholds that getConstellation reads, where index 0 is the first month.
	 */
	public final int[] constellationDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	/**
	 * Reads the login LiveData's current value once. With no value or no LoginInfo, uid stays null
	 * and every uid-based call does nothing until setUid is called.
	 */
	public PersonalPageViewModel() {
		AppRepositories repositories = AppRepositories.getInstance();
		Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
		Resource2 value = (Resource2) repositories.getSearchRepository().getLoginLiveData().getValue();
		LoginInfo loginInfo;
		String loginUid;
		if (value != null && (loginInfo = (LoginInfo) value.data) != null) {
			loginUid = loginInfo.getUid();
		} else {
			loginUid = null;
		}
		this.uid = loginUid;
	}

	public final void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public final String getUid() {
		return this.uid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final MutableLiveData<Resource2<BaseData<PersonalPage>>> getPersonalPageLiveData() {
		return personalPageLiveData;
	}

	public final MutableLiveData<Resource2<BaseData<PersonalPageImToken>>> getPersonalPageImTokenLiveData() {
		return personalPageImTokenLiveData;
	}

	public final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> getInfoStreamLiveData() {
		return infoStreamLiveData;
	}

	public final MutableLiveData<Resource2<Boolean>> getPraiseLiveData() {
		return praiseLiveData;
	}

	public final MutableLiveData<Resource2<Boolean>> getCancelFollowLiveData() {
		return cancelFollowLiveData;
	}

	public final MutableLiveData<Resource2<Boolean>> getAddFollowLiveData() {
		return addFollowLiveData;
	}

	public final MutableLiveData<Resource2<FollowResponseModel>> getFollowLiveData() {
		return followLiveData;
	}

	public final MutableLiveData<Resource2<FollowResponseModel>> getUnfollowLiveData() {
		return unfollowLiveData;
	}

	public final MutableLiveData<Resource2<Boolean>> getRemarkLiveData() {
		return remarkLiveData;
	}

	public final MutableLiveData<Resource2<BasePagerData<List<Follow>>>> getFollowListLiveData() {
		return followListLiveData;
	}

	/**
	 * Same guard and stop rule as the feed list: offset 20 of a total of 35 loads from 20, and
	 * offset 35 of 35 returns without a request.
	 */
	public final void loadMore() {
		Resource2<BasePagerData<List<InfoStreamListItem>>> value = this.infoStreamLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		int offset = 0;
		if (pagination != null) {
			Pagination it = this.pagination;
			offset = it.getOffset();
			if (offset == it.getTotalCount()) {
				return;
			}
		}

		this.loadInfoStream(offset);
	}

	public final void refreshInfoStream() {
		Resource2<BasePagerData<List<InfoStreamListItem>>> value = this.infoStreamLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		// Reloads from offset 0 regardless of pagination.
		this.loadInfoStream(0);
	}

	public final void loadPersonalPage() {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			repositories.getFeedRepository().loadPersonalPage(personalPageLiveData, uid);
		}

	}

	public final void loadPersonalPageImToken() {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			repositories.getFeedRepository().loadImToken(personalPageImTokenLiveData, uid);
		}

	}

	public final void loadInfoStream(int offset) {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			// Requests 10 items starting at offset for this page's uid.
			repositories.getFeedRepository().loadUserStream(uid, offset, 10, infoStreamLiveData);
		}

	}

	public final void praise(PraiseType type, int id) {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			// The post id and the PraiseType are both sent as strings, and the type is converted
			// with String.valueOf, which uses its toString.
			repositories.getFeedRepository().likePost(String.valueOf(id), String.valueOf(type), uid, praiseLiveData);
		}

	}

	public final void updateFollow(String action) {
		Intrinsics.checkNotNullParameter(action, "action");
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			// The action string is passed through as given, and the result for any action is
			// posted into unfollowLiveData.
			repositories.getFeedRepository().followUser(uid, action, unfollowLiveData);
		}

	}

	public final void cancelFollow() {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			// Sends the user id stored in UserPreference as the acting user and this page's uid as
			// the target, with "cancel". follow makes the same call with "add" and posts into
			// addFollowLiveData.
			repositories.getFeedRepository().specialFollow(UserPreference.INSTANCE.getUserId(), uid, "cancel", cancelFollowLiveData);
		}

	}

	public final void follow() {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			repositories.getFeedRepository().specialFollow(UserPreference.INSTANCE.getUserId(), uid, "add", addFollowLiveData);
		}

	}

	public final void loadFollow() {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			repositories.getFeedRepository().loadFollowState(uid, followLiveData);
		}

	}

	public final void setRemark(String remark, String uid) {
		Intrinsics.checkNotNullParameter(remark, "remark");
		// Falls back to the page's uid when none is given
		String remindId = uid;
		// Null and empty both fall back, so setRemark(r, null) and setRemark(r, "") target
		// this.uid, while a non-empty uid is used as is. If the fallback is also null, nothing is
		// sent.
		if (uid != null) {
			if (uid.length() == 0) {
				remindId = this.uid;
			}
		} else {
			remindId = this.uid;
		}

		if (remindId != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			repositories.getSearchRepository().checkBlacklist(remindId, remark, remarkLiveData);
		}
	}

	// Default-argument bridge: bit 2 of the mask leaves the uid unset
	public static void setRemark$default(PersonalPageViewModel viewModel, String remark, String uid, int mask, Object marker) {
		// Only bit 2 is tested, so remark is always passed through as given.
		if ((mask & 2) != 0) {
			uid = null;
		}

		viewModel.setRemark(remark, uid);
	}

	// Picks the sign by comparing the day with the day the month's later sign starts
	public final String getConstellation(int month, int day, String[] constellationArr) {
		Intrinsics.checkNotNullParameter(constellationArr, "constellationArr");
		int[] days = this.constellationDays;
		int index = month - 1;
		// Example: month 3 gives index 2, whose threshold is 21, so day 10 returns
		// constellationArr[2] and day 21 or later returns constellationArr[3]. Months are 1-based,
		// and a day at or past the threshold reads index month, so the array needs month+1
		// entries.
		return day < days[index] ? constellationArr[index] : constellationArr[month];
	}

	public final String getLazyUid() {
		return (String) this.lazyUid.getValue();
	}

	public final void loadFollowList() {
		// Uses the lazily cached login uid rather than this.uid, so setUid does not change whose
		// follows are listed.
		String followUid = getLazyUid();
		if (followUid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			repositories.getFeedRepository().loadAllFollows(followUid, followListLiveData);
		}

	}

	/**
	 * Returns the uid of the current login value, or null when there is no value or no LoginInfo
	 * in it.
	 */
	public static final class UidSupplier extends Lambda<String> implements Function0<String> {
		public static final UidSupplier INSTANCE = new UidSupplier();

		public UidSupplier() {
			super(0);
		}

		@Override
		public final String invoke() {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
			Resource2 value = (Resource2) repositories.getSearchRepository().getLoginLiveData().getValue();
			if (value != null) {
				LoginInfo loginInfo = (LoginInfo) value.data;
				if (loginInfo != null) {
					return loginInfo.getUid();
				}
			}

			return null;
		}
	}
}
