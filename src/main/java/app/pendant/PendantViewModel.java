/*
 * Holds the LiveData that pendant screens observe and forwards each request to the pendant
 * repository from AppRepositories, passing the matching LiveData for the result. Two paged lists
 * are served: pendant sets with a page size of 3 and single pendants with a page size of 20. Each
 * list has a reload call starting at offset 0 and a load-more call, and both load-more calls read
 * one shared pagination field. That field changes only through setPagination, so callers must
 * update it after each page or load-more keeps asking for the same offset.
 */
package app.pendant;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.pendant.PendantBean;
import im.priredor.topnews.repository.def.pendant.PendantListBean;
import im.priredor.topnews.repository.def.pendant.PendantSetBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PendantViewModel extends ViewModel {
    public final MutableLiveData<Resource2<PendantSetBean>> addLiveData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<PendantSetBean>> deleteLiveData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<Boolean>> flagLiveData = new MutableLiveData<>();
    /**
     * Null until setPagination is called; while null, load-more starts at offset 0 and skips the
     * end-of-list check.
     */
    public Pagination pagination;
    public final MutableLiveData<Resource2<BasePagerData<List<PendantBean>>>> pendantLiveData = new MutableLiveData<>();
    public final MutableLiveData<Resource2<BasePagerData<List<PendantListBean>>>> pendantListLiveData = new MutableLiveData<>();
    /**
     * Receives the result of unequipping a pendant through removePendant.
     */
    public final MutableLiveData<Resource2<PendantSetBean>> removeLiveData = new MutableLiveData<>();

    public final void loadPendantSets(int offset, int limit) {
        AppRepositories instance = AppRepositories.getInstance();
        instance.getPendantRepository().loadPendantGroups(offset, limit, this.pendantListLiveData);
    }

    public final void loadPendants(int offset, int limit) {
        AppRepositories instance = AppRepositories.getInstance();
        instance.getPendantRepository().loadPendants(offset, limit, this.pendantLiveData);
    }

    // Uses a limit of 3 unless bit 2 of mask says the caller passed one.
    public static void loadPendantSets$default(PendantViewModel viewModel, int offset, int limit, int mask, Object marker) {
        // Bit value 2 set means the limit argument is ignored, so calls from this class that pass
        // limit 0 and mask 2 load 3 sets per page.
        if ((mask & 2) != 0) {
            limit = 3;
        }
        viewModel.loadPendantSets(offset, limit);
    }

    // Uses a limit of 20 unless bit 2 of mask says the caller passed one.
    public static void loadPendants$default(PendantViewModel viewModel, int offset, int limit, int mask, Object marker) {
        // With mask 2 set, the limit passed in is replaced, so reloadPendants and loadMorePendants
        // always request 20 pendants.
        if ((mask & 2) != 0) {
            limit = 20;
        }
        viewModel.loadPendants(offset, limit);
    }

    /**
     * Asks the repository to equip the pendant; a null bean sends no request.
     */
    public void addPendant(PendantBean pendantBean) {
        if (pendantBean != null) {
            AppRepositories instance = AppRepositories.getInstance();
            instance.getPendantRepository().equipPendant(pendantBean, this.addLiveData);
        }
    }

    /**
     * Sends one delete request for all pendants: ids 5, 8 and 12 are joined as "5,8,12". An empty
     * list sends nothing.
     */
    public void deletePendants(ArrayList<PendantBean> arrayList) {
        if (!arrayList.isEmpty()) {
            // Comma-separated ids of the pendants to delete.
            StringBuilder sb = new StringBuilder();
            Iterator<PendantBean> it = arrayList.iterator();
            while (it.hasNext()) {
                sb.append(it.next().getId());
                sb.append(",");
            }
            // Cuts the trailing comma; the list is non-empty here, so at least one comma was
            // appended and the end index is never negative.
            String substring = sb.substring(0, sb.length() - 1);
            if (substring != null) {
                AppRepositories instance = AppRepositories.getInstance();
                instance.getPendantRepository().deletePendants(substring, this.deleteLiveData);
            }
        }
    }

    /**
     * Loads the pendant status flag into flagLiveData.
     */
    public void fetchFlag() {
        AppRepositories instance = AppRepositories.getInstance();
        instance.getPendantRepository().loadPendantStatus(this.flagLiveData);
    }

    public final MutableLiveData<Resource2<PendantSetBean>> getAddLiveData() {
        return this.addLiveData;
    }

    public final MutableLiveData<Resource2<PendantSetBean>> getDeleteLiveData() {
        return this.deleteLiveData;
    }

    public final MutableLiveData<Resource2<Boolean>> getFlagLiveData() {
        return this.flagLiveData;
    }

    public final Pagination getPagination() {
        return this.pagination;
    }

    public final MutableLiveData<Resource2<BasePagerData<List<PendantBean>>>> getPendantLiveData() {
        return this.pendantLiveData;
    }

    public final MutableLiveData<Resource2<BasePagerData<List<PendantListBean>>>> getPendantListLiveData() {
        return this.pendantListLiveData;
    }

    public final MutableLiveData<Resource2<PendantSetBean>> getRemoveLiveData() {
        return this.removeLiveData;
    }

    /**
     * Stops once the offset reaches the total, so offset 20 with totalCount 20 sends nothing.
     * Offset 9 with totalCount 20 loads 3 sets from offset 9.
     */
    public final void loadMorePendantSets() {
        Pagination current = this.pagination;
        if (current != null) {
            int offset = current.getOffset();
            Pagination total = this.pagination;
            if (offset >= (total != null ? total.getTotalCount() : 0)) {
                return;
            }
        }
        Pagination next = this.pagination;
        loadPendantSets$default(this, next != null ? next.getOffset() : 0, 0, 2, null);
    }

    /**
     * Same end check as loadMorePendantSets but for single pendants: offset 40 of a total of 40
     * sends nothing, and any smaller offset loads 20 more.
     */
    public final void loadMorePendants() {
        Pagination current = this.pagination;
        if (current != null) {
            int offset = current.getOffset();
            Pagination total = this.pagination;
            if (offset >= (total != null ? total.getTotalCount() : 0)) {
                return;
            }
        }
        Pagination next = this.pagination;
        loadPendants$default(this, next != null ? next.getOffset() : 0, 0, 2, null);
    }

    public void removePendant(PendantBean pendantBean) {
        // A null bean sends no unequip request.
        if (pendantBean != null) {
            AppRepositories instance = AppRepositories.getInstance();
            instance.getPendantRepository().unequipPendant(pendantBean, this.removeLiveData);
        }
    }

    public final void reloadPendantSets() {
        // Loads the first page of sets from offset 0 without reading or resetting pagination.
        loadPendantSets$default(this, 0, 0, 2, null);
    }

    public final void reloadPendants() {
        // Loads the first 20 pendants from offset 0; pagination is left as it was.
        loadPendants$default(this, 0, 0, 2, null);
    }

    public final void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
