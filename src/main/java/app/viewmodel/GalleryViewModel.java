/*
 * Drives a media picker. It loads the list of folders (paths) into pathListLiveData and pages the
 * items of the folder held in selectedPathLiveData into galleryLiveData, 40 at a time. mode 1
 * switches both loads to fetchAllPaths and fetchGalleryPageById; any other mode uses fetchPaths
 * and fetchGalleryPage. offset is not advanced here: the caller writes it back with setOffset
 * after each page, and refresh resets it to 0 before reloading.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.api.GalleryRepository;
import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.CustomGalleryBean;
import im.priredor.topnews.repository.def.CustomGalleryPathBean;

import java.util.ArrayList;
import java.util.List;

public final class GalleryViewModel extends ViewModel {

    public MutableLiveData<Resource2<BasePagerData<List<CustomGalleryBean>>>> galleryLiveData;
    public MutableLiveData<Resource2<ArrayList<CustomGalleryPathBean>>> pathListLiveData;
    /**
     * Null until a folder is selected; page loads then pass a null id, and loadMore sees a size of
     * 0.
     */
    public MutableLiveData<CustomGalleryPathBean> selectedPathLiveData;
    public int mode;
    public int offset;
    /**
     * Held for the view; no load in this class reads it.
     */
    public int pathListHeight;
    public final int pageSize;

    public GalleryViewModel() {
        galleryLiveData = new MutableLiveData<>();
        pathListLiveData = new MutableLiveData<>();
        selectedPathLiveData = new MutableLiveData<>();
        pageSize = 40;
    }

    public final MutableLiveData<CustomGalleryPathBean> getSelectedPathLiveData() {
        return this.selectedPathLiveData;
    }


    public final MutableLiveData<Resource2<BasePagerData<List<CustomGalleryBean>>>> getGalleryLiveData() {
        return this.galleryLiveData;
    }

    public final MutableLiveData<Resource2<ArrayList<CustomGalleryPathBean>>> getPathListLiveData() {
        return this.pathListLiveData;
    }

    public final int getOffset() {
        return offset;
    }


    public final void loadPathList() {
        if (this.mode == 1) {
            AppRepositories ins = AppRepositories.getInstance();

            ins.getGalleryRepository().fetchAllPaths(this.pathListLiveData);
        } else {
            AppRepositories ins2 = AppRepositories.getInstance();

            ins2.getGalleryRepository().fetchPaths(this.pathListLiveData);
        }
    }


    public final int getPathListHeight() {
        return pathListHeight;
    }

    /**
     * True while fewer than pageSize items are in: the first page came back short, so there is no
     * further page. The galleries ask loadMore only when it is false; loadMore checks the path's size.
     */
    public final boolean loadedLessThanAPage() {
        return offset < pageSize;
    }

    public final void loadMore() {
        int i = this.offset;

        // An offset of 0 means no page has been recorded yet, or refresh has just reset it, so the
        // first page comes from refresh rather than from here.
        if (i == 0) {
            return;
        }

        CustomGalleryPathBean value = this.selectedPathLiveData.getValue();

        // Loads the next page only while fewer items than the folder's size are in: with a size of
        // 100, offsets 40 and 80 load and 100 stops.
        if (i < (value != null ? value.getSize() : 0)) {
            loadGalleryPage();
        }

    }


    public final void refresh() {
        this.offset = 0;
        loadGalleryPage();
    }


    public final void setMode(int mode) {
        this.mode = mode;
    }


    public final void setOffset(int i) {
        this.offset = i;

    }

    public final void setPathListHeight(int i) {
        this.pathListHeight = i;

    }


    /**
     * Both branches read the selected folder's id the same way and pass the current offset with a
     * pageSize of 40; only the repository method depends on mode.
     */
    public final void loadGalleryPage() {
        int mode = this.mode;
        String id = null;
        if (mode == 1) {
            AppRepositories ins = AppRepositories.getInstance();
            GalleryRepository galleryRepository = ins.getGalleryRepository();
            CustomGalleryPathBean value = this.selectedPathLiveData.getValue();


            if (value != null) {
                id = value.getId();
            }

            galleryRepository.fetchGalleryPageById(galleryLiveData, id, this.offset, this.pageSize);
        } else {
            AppRepositories ins = AppRepositories.getInstance();
            GalleryRepository galleryRepository = ins.getGalleryRepository();
            CustomGalleryPathBean value = this.selectedPathLiveData.getValue();


            if (value != null) {
                id = value.getId();
            }

            galleryRepository.fetchGalleryPage(galleryLiveData, id, this.offset, this.pageSize);
        }
    }


}
