/*
 * Screen listing crash log files from an external crash directory and the app's internal crash
 * directory, merged and sorted by path in descending order. Tapping an entry opens it as plain
 * text through FileOpener, and a long press pushes a preview fragment onto the back stack, which
 * goBack pops before it finishes the activity. The click handlers look up paths by position in
 * crashFiles, the same list the adapter shows, so the two stay in step. The companion checks for
 * any crash file without building the list.
 */
package im.priredor.topnews.activities.crash;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppUtils;
import app.share.FileOpener;
import app.storage.StoragePaths;
import h.a.b.g.filepreview.FilePreviewFragment;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CrashReportActivity extends SuperActivity {
    public static final Companion companion = new Companion();
    /**
     * Empty until onCreate replaces it; the adapter is built over this exact list, so positions
     * from the list view index it directly.
     */
    public List<String> crashFiles = CollectionsKt.emptyList();
    public ListView listView;

    @Override
    public void goBack() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Only finish once no preview fragment is left on the back stack; otherwise back closes
        // the top preview.
        if (supportFragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View findViewById = findViewById(R.id.lv);
        this.listView = (ListView) findViewById;
        this.crashFiles = listCrashFiles();
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, 17367043, this.crashFiles);
        this.listView.setAdapter(arrayAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override // android.widget.AdapterView.OnItemClickListener
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                String str = CrashReportActivity.this.crashFiles.get(i);
                String filesCrashDirPath = StoragePaths.getFilesCrashDirPath(CrashReportActivity.this);
                // A path counts as internal when it begins with the internal crash directory path.
                boolean isInternal = str.startsWith(filesCrashDirPath);
                // Internal files are always shared through the FileProvider
                FileOpener.open(CrashReportActivity.this, Build.VERSION.SDK_INT >= 24 || isInternal ? FileProvider.getUriForFile(CrashReportActivity.this, "im.priredor.topnews.FileProvider", new File(str)) : Uri.fromFile(new File(str)), "text/plain");
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override // android.widget.AdapterView.OnItemLongClickListener
            public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
                String str = CrashReportActivity.this.crashFiles.get(i);
                FilePreviewFragment filePreviewFragment = new FilePreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("filePath", str);
                filePreviewFragment.setArguments(bundle);
                FragmentTransaction transaction = CrashReportActivity.this.getSupportFragmentManager().beginTransaction();
                // The preview is added, not replaced, into the container and put on the back stack
                // so goBack removes it; returning true marks the long press as handled.
                transaction.add(R.id.layout_container, filePreviewFragment, "crash_detail_viewer");
                transaction.addToBackStack((String) null);
                transaction.commit();
                return true;
            }
        });
    }

    public final List<String> listFilePaths(String str) {
        List<String> list;
        // listFiles returns null when the path is missing, not a directory or unreadable, which
        // yields an empty list; otherwise every entry, including any subdirectory, is listed by
        // absolute path.
        File[] listFiles = new File(str).listFiles();
        if (listFiles != null) {
            list = new ArrayList<>(listFiles.length);
            for (File file : listFiles) {
                list.add(file.getAbsolutePath());
            }
        } else {
            list = CollectionsKt.emptyList();
        }
        return list;
    }

    public final List<String> listCrashFiles() {
        String crashDirPath = StoragePaths.getCrashDirPath();
        List<String> externalFiles = listFilePaths(crashDirPath);
        String filesCrashDirPath = StoragePaths.getFilesCrashDirPath(this);
        List<String> internalFiles = listFilePaths(filesCrashDirPath);
        ArrayList arrayList = new ArrayList();
        // External paths come first, but the sort then orders across both directories by full path
        // string, for example /x/b ahead of /x/a; lists with zero or one entry skip the sort.
        arrayList.addAll(externalFiles);
        arrayList.addAll(internalFiles);
        if (arrayList.size() > 1) {
            // Sort paths in descending order
            CollectionsKt.sortWith(arrayList, new ReverseOrderComparator());
        }
        return arrayList;
    }

    @Override // im.priredor.topnews.activities.SuperActivity
    public int getContentViewId() {
        return R.layout.activity_crash_report;
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isEmpty(Object[] objArr) {
            return objArr == null || objArr.length == 0;
        }

        public final boolean hasCrashLogs() {
            String[] list = new File(StoragePaths.getCrashDirPath()).list();
            String[] list2 = new File(StoragePaths.getFilesCrashDirPath(AppUtils.getAppContext())).list();
            // Each File.list result is null when its directory is missing, which isEmpty treats as
            // empty; XOR with true negates, so the result is true when either directory has an
            // entry, e.g. a missing external directory plus one internal file gives false | true.
            return (isEmpty(list) ^ true) | (isEmpty(list2) ^ true);
        }
    }
}
