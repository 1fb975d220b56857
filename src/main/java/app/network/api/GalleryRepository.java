/*
 * Lists media-store folders and pages of media items for the gallery pickers. Each public fetch
 * call sets loading on its LiveData right away. A single background thread then runs the query and
 * posts success or error to that same LiveData. Folder lists group rows by bucket_id, and pages
 * are cut from one newest-first query using offset and pageSize.
 */
package app.network.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import app.storage.StoragePaths;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.CustomGalleryBean;
import im.priredor.topnews.repository.def.CustomGalleryPathBean;
import im.priredor.topnews.repository.def.Meta;
import im.priredor.topnews.repository.def.Pagination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reads the device's media store on a background thread and posts the results. The "all" variants
 * (fetchAllPaths, fetchGalleryPageById) list videos, the plain ones (fetchPaths, fetchGalleryPage)
 * list images. Every path list starts with the entry whose id and name are "all", covering every
 * folder. A page result carries in pagination.offset the offset of the next page.
 */
public class GalleryRepository {

    public static final String ALL_ID = "all";

    public final Context context;
    /**
     * One thread runs every query, so requests run one at a time in the order they were made.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    public GalleryRepository(Context context) {
        this.context = context;
    }

    public void fetchAllPaths(final MutableLiveData<Resource2<ArrayList<CustomGalleryPathBean>>> liveData) {
        loadPaths(liveData, true);
    }

    public void fetchPaths(final MutableLiveData<Resource2<ArrayList<CustomGalleryPathBean>>> liveData) {
        loadPaths(liveData, false);
    }

    public void fetchGalleryPageById(MutableLiveData<Resource2<BasePagerData<List<CustomGalleryBean>>>> liveData,
                                     String id, int offset, int pageSize) {
        loadPage(liveData, true, id, offset, pageSize);
    }

    public void fetchGalleryPage(MutableLiveData<Resource2<BasePagerData<List<CustomGalleryBean>>>> liveData,
                                 String id, int offset, int pageSize) {
        loadPage(liveData, false, id, offset, pageSize);
    }

    /**
     * Falls back to the app context kept in StoragePaths when none was passed in.
     */
    private Context getContext() {
        return context != null ? context : StoragePaths.appContext;
    }

    private static Uri uriOf(boolean video) {
        return video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private void loadPaths(final MutableLiveData<Resource2<ArrayList<CustomGalleryPathBean>>> liveData, final boolean video) {
        // LiveData.setValue must run on the main thread, so the fetch methods must be called
        // there; the worker uses postValue instead.
        liveData.setValue(Resource2.loading(null));
        executor.execute(() -> {
            Cursor cursor = null;
            try {
                ContentResolver resolver = getContext().getContentResolver();
                // The folder columns are named by their raw names and read by position: 0 path, 1
                // date, 2 folder id, 3 folder name.
                String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                        "bucket_id", "bucket_display_name"};
                cursor = resolver.query(uriOf(video), projection, null, null,
                        MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                ArrayList<CustomGalleryPathBean> result = new ArrayList<>();
                CustomGalleryPathBean all = new CustomGalleryPathBean(ALL_ID, ALL_ID, null, 0, 0);
                result.add(all);
                // A LinkedHashMap keeps folders in the order their newest item appears, which
                // means newest folder first.
                Map<String, CustomGalleryPathBean> buckets = new LinkedHashMap<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        long modified = cursor.getLong(1);
                        String bucketId = cursor.getString(2);
                        String bucketName = cursor.getString(3);
                        // The first row is the newest, so it becomes the "all" entry's cover and
                        // date.
                        if (all.size == 0) {
                            all.cover = path;
                            all.modified = modified;
                        }
                        // The "all" count includes rows without a folder id, which appear in no
                        // folder.
                        all.size++;
                        if (bucketId == null) {
                            continue;
                        }
                        CustomGalleryPathBean bucket = buckets.get(bucketId);
                        if (bucket == null) {
                            // Rows come newest first, so the first row of a folder is its cover.
                            bucket = new CustomGalleryPathBean(bucketId, bucketName, path, modified, 0);
                            buckets.put(bucketId, bucket);
                        }
                        bucket.size++;
                    }
                }
                result.addAll(buckets.values());
                liveData.postValue(Resource2.success(result));
            } catch (Exception e) {
                // The error carries only the exception's message and no data.
                liveData.postValue(Resource2.error(e.getMessage(), null));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }

    private void loadPage(final MutableLiveData<Resource2<BasePagerData<List<CustomGalleryBean>>>> liveData,
                          final boolean video, final String id, final int offset, final int pageSize) {
        liveData.setValue(Resource2.loading(null));
        executor.execute(() -> {
            Cursor cursor = null;
            try {
                ContentResolver resolver = getContext().getContentResolver();
                String[] projection = video
                        ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                        MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION}
                        : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                        MediaStore.MediaColumns.HEIGHT};
                // A null id is treated like "all" and lists the whole table.
                boolean all = id == null || ALL_ID.equals(id);
                cursor = resolver.query(uriOf(video), projection, all ? null : "bucket_id = ?",
                        all ? null : new String[]{id}, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                List<CustomGalleryBean> items = new ArrayList<>();
                int total = 0;
                if (cursor != null) {
                    total = cursor.getCount();
                    // An offset at or past the end gives an empty page; moveToPosition also fails
                    // for a negative offset.
                    if (offset < total && cursor.moveToPosition(offset)) {
                        // The do-while reads at least one row, so a page size of 0 or less still
                        // returns one item.
                        do {
                            String path = cursor.getString(1);
                            CustomGalleryBean bean = new CustomGalleryBean();
                            bean.id = cursor.getString(0);
                            bean.sdcardPath = path;
                            // Videos get their cover extracted when selected, so only images
                            // reuse their own file as the thumbnail.
                            bean.thumbPath = video ? null : path;
                            bean.modified = cursor.getLong(2);
                            // Falls back to a generic type when the provider has no MIME type for
                            // the row.
                            bean.type = cursor.getString(3) != null ? cursor.getString(3) : (video ? "video/*" : "image/*");
                            bean.size = cursor.getLong(4);
                            bean.width = cursor.getInt(5);
                            bean.height = cursor.getInt(6);
                            // Column 7, the duration, exists only in the video projection, so
                            // images get 0.
                            bean.dur = video ? cursor.getLong(7) : 0;
                            items.add(bean);
                        } while (items.size() < pageSize && cursor.moveToNext());
                    }
                }
                Pagination pagination = new Pagination();
                // The offset of the next page. For example, with 45 items, offset 40 and page size
                // 20, rows 40 to 44 are read, so count is 5 and offset becomes 45.
                pagination.offset = offset + items.size();
                pagination.count = items.size();
                pagination.totalCount = total;
                // This is a ceiling division, so 45 items in pages of 20 gives 3 pages.
                pagination.totalPage = pageSize > 0 ? (total + pageSize - 1) / pageSize : 0;
                pagination.direct = Pagination.DOWN;
                BasePagerData<List<CustomGalleryBean>> data = new BasePagerData<>(new Meta(), items, pagination,
                        null, String.valueOf(System.currentTimeMillis()));
                liveData.postValue(Resource2.success(data));
            } catch (Exception e) {
                liveData.postValue(Resource2.error(e.getMessage(), null));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }
}
