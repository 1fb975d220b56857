/*
 * Loads the list of resource categories from the star repository into a LiveData that the view
 * observes. The constructor takes the repository from the shared AppRepositories and creates the
 * LiveData. loadResourceCates returns early while that LiveData holds LOADING. Otherwise it posts
 * LOADING itself and subscribes, passing the same LiveData to a LiveDataResultCallback as the
 * subscriber.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.LiveDataResultCallback;
import app.network.api.Resource2;
import app.network.api.ResultState;

import im.priredor.topnews.repository.def.star.ResourceCate;
import im.priredor.topnews.repository.def.star.StarRepository;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceCateViewModel extends ViewModel {
	public final StarRepository starRepository;
	public final MutableLiveData<Resource2<List<ResourceCate>>> resourceCateLiveData;

	public final void loadResourceCates() {
		Resource2<List<ResourceCate>> value = this.resourceCateLiveData.getValue();
		if (value != null) {
			ResultState status = value.status;
			if (status == ResultState.LOADING) {
				return;
			}
		}

		// Set before subscribing, so a second call made before the result arrives sees LOADING and
		// returns. LiveData.setValue must run on the main thread, so this method has to be called
		// from there.
		this.resourceCateLiveData.setValue(Resource2.loading(null));
		// Fetches on a background scheduler and delivers on the main thread
		this.starRepository.getResourceCate().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LiveDataResultCallback(this.resourceCateLiveData));
	}

	public final MutableLiveData<Resource2<List<ResourceCate>>> getResourceCateLiveData() {
		return this.resourceCateLiveData;
	}

	public ResourceCateViewModel() {
		AppRepositories repositories = AppRepositories.getInstance();
		Intrinsics.checkNotNullExpressionValue(repositories, "Repository.getInstance()");
		StarRepository repository = repositories.getStarRepository();
		this.starRepository = repository;
		this.resourceCateLiveData = new MutableLiveData();
	}
}
