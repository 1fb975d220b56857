/*
 * Activity that hosts a crop fragment and returns the cropped image to its caller as an activity
 * result. Callers launch it through start, which packs the source and optional destination Uris
 * into the intent. onCreate reads them back and shows the fragment, and the fragment's callback
 * sets RESULT_OK with the output Uri and path and then finishes.
 */
package im.priredor.topnews.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.crop.CropFragment;

import app.result.CommonUtilKt;

import androidx.fragment.app.FragmentTransaction;

import im.priredor.topnews.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageCropActivity extends AppCompatActivity {
    private static final String SRC_IMAGE_KEY = "key_src_image";
    private static final String DEST_IMAGE_KEY = "key_dest_image";

    public static final Companion Companion = new Companion();

    /** Static form of Companion.start for Kotlin callers. */
    public static void start(FragmentActivity context, Intent intent, Uri srcUri, Uri dest, int requestCode) {
        Companion.start(context, intent, srcUri, dest, requestCode);
    }

    /**
     * Replaces the container with a new crop fragment built from the source Uri string and the
     * destination string.
     */
    public final void showCropFragment(final Uri srcUri, Uri destUri) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With no destination Uri, both destination arguments to newInstance are null.
        String destPath = destUri == null ? null : destUri.toString();
        CropFragment f = CropFragment.Companion.newInstance(srcUri.toString(), destPath, destPath);
        f.setCallback(new Function2<Uri, String, Unit>() {
            @Override
            public Unit invoke(Uri fileUri, String filepath) {
                // The result carries the output Uri under "data" and its file path under
                // "dataFile"; the activity finishes right after.
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("data", fileUri)
                        .putExtra("dataFile", filepath));
                finish();
                return Unit.INSTANCE;
            }
        });
        transaction.replace(com.netease.nim.uikit.R.id.container, f);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved, at the cost of the transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        Uri srcUri = getIntent().getParcelableExtra(SRC_IMAGE_KEY);
        // Without a source Uri no fragment is added and the activity shows only its empty layout.
        if (srcUri != null) {
            showCropFragment(srcUri, getIntent().getParcelableExtra(DEST_IMAGE_KEY));
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * 启动裁剪界面
         */
        public final void start(FragmentActivity context, Intent intent, Uri srcUri,Uri dest, int requestCode) {
            Intent in = CommonUtilKt.createIntentForClass(context, intent, ImageCropActivity.class);
            in.putExtra(SRC_IMAGE_KEY, srcUri);
            // The destination extra is only written when given; onCreate then reads null and the
            // fragment gets null destination paths.
            if (dest!=null){
                in.putExtra(DEST_IMAGE_KEY, dest);
            }
            context.startActivityForResult(in, requestCode);
        }
    }
}
