/*
 * Holds one paged list of stream items for a view and loads it through the shared repositories for
 * the user who was logged in when the view model was built. loadMore and refreshFeed both return
 * early while the LiveData holds a LOADING value, then choose a request by feedType. The
 * repository posts its states and results into feedLiveData. loadMore only advances past the first
 * page once the caller stores the returned paging data with setPagination.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.login.LoginInfo;

import java.util.List;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FeedViewModel extends ViewModel {
	/**
	 * Last known paging position; while null, loadMore starts at offset 0.
	 */
	public Pagination pagination;
	/**
	 * Selects the request: 0 loads the user stream, 1 loads the info-stream page, and any other
	 * value makes loadMore and refreshFeed do nothing.
	 */
	public int feedType;
	public MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> feedLiveData = new MutableLiveData();
	/**
	 * Captured once from the login LiveData in the constructor; when no login value is present it
	 * stays null, and every load is skipped until setUid supplies one.
	 */
	public String uid;

	public FeedViewModel() {
		LazyKt.lazy(UidSupplier.INSTANCE);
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

	public final String getUid() {
		return this.uid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> getFeedLiveData() {
		return this.feedLiveData;
	}

	public final int getFeedType() {
		return this.feedType;
	}

	public final void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public final void loadMore() {
		Resource2<BasePagerData<List<InfoStreamListItem>>> value = this.feedLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		// Example: offset 20 with a total of 35 loads from item 20; offset 35 with a total of 35
		// means the list is exhausted, so it returns without a request.
		int offset = 0;
		if (this.pagination != null) {
			Pagination it = this.pagination;
			offset = it.getOffset();
			if (offset == it.getTotalCount()) {
				return;
			}
		}

		switch(this.feedType) {
			case 0:
				this.loadFeed(offset);
				break;
			case 1:
				this.loadFeedByType(offset);
				break;
			default:
		}

	}

	public final void refreshFeed() {
		Resource2<BasePagerData<List<InfoStreamListItem>>> value =
			this.feedLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		// Always restarts at offset 0 and ignores pagination, unlike loadMore.
		switch(feedType) {
			case 0:
				this.loadFeed(0);
				break;
			case 1:
				this.loadFeedByType(0);
				break;
			default:
		}

	}

	public final void loadFeed(int offset) {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");

			// Asks for 10 items starting at offset, and the repository posts into feedLiveData.
			repositories.getFeedRepository().loadUserStream(uid, offset, 10, this.feedLiveData);
		}

	}

	public final void loadFeedByType(int offset) {
		String uid = this.uid;
		if (uid != null) {
			AppRepositories repositories = AppRepositories.getInstance();
			Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");

			repositories.getFeedRepository().loadInfoStreamPage(uid, offset, 10, this.feedLiveData);
		}

	}

	public final void setPagination(Pagination pagination) {
		this.pagination = pagination;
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
