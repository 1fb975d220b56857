/*
 * Loads a cursor-paged topic stream from the config repository into one LiveData. loadNewer and
 * loadOlder return while that LiveData holds LOADING; otherwise they call loadTopic with "up" or
 * "down" and the current cursor. loadTopic stores its first argument as keyword and requests 10
 * items. The cursor changes only through setCursor, so callers must update it from each result to
 * move through the stream.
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

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TopicStreamViewModel extends ViewModel {
	public MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> infoStreamLiveData =
		new MutableLiveData();
	public String keyword;
	/**
	 * Empty until setCursor is called; setCursor rejects null, so the field never becomes null.
	 */
	public String cursor = "";
	public Pagination pagination;

	public final MutableLiveData<Resource2<BasePagerData<List<InfoStreamListItem>>>> getInfoStreamLiveData() {
		return infoStreamLiveData;
	}

	public final String getKeyword() {
		return keyword;
	}

	public final void loadNewer() {
		Resource2<BasePagerData<List<InfoStreamListItem>>> value = infoStreamLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		this.loadTopic("up", cursor);
	}

	public final void loadOlder() {
		Resource2<BasePagerData<List<InfoStreamListItem>>> value = this.infoStreamLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		this.loadTopic("down", cursor);
	}

	public final void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public final void setCursor(String cursor) {
		Intrinsics.checkNotNullParameter(cursor, "<set-?>");
		this.cursor = cursor;
	}

	public final void loadTopic(String keyword, String offset) {
		this.keyword = keyword;
		AppRepositories repositories = AppRepositories.getInstance();
		Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
		// The offset string is passed on unchanged together with a page size of 10, and the
		// repository posts its result into infoStreamLiveData.
		repositories.getConfigRepository().fetchSquare(keyword, 10, offset, infoStreamLiveData);
	}
}
