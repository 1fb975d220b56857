/*
 * Shows an image in a crop view and saves the chosen region. Companion.newInstance puts the source
 * URI, the save destination and a path string returned to the caller into the arguments.
 * onActivityCreated registers the lazily built result receiver and then sets up the crop view and
 * the buttons; onDestroy unregisters the receiver. Pressing OK crops into the destination as a
 * square JPEG. On save the callback gets the saved URI plus the path string, while a load error
 * shows a toast, closes the activity and is sent to the crash reporter.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.result.CommonUtilKt;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.tencent.bugly.crashreport.CrashReport;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.common.UserPreference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

/**
 * 图片裁剪页面
 */
public final class CropFragment extends Fragment  {
    /**
     * Shared factory object that builds the fragment together with its arguments bundle.
     */
    public static final Companion Companion = new Companion(null);
    public static final String TAG = CropFragment.class.getSimpleName();


    /**
     * Receives the saved URI and the keySavePathFile string; while it is null, a completed save is
     * not passed on.
     */
    public Function2<? super Uri, ? super String, Unit> callback;

    /**
     * The receiver is built once, on the first getReceiver call, by ReceiverFactory.
     */
    public final Lazy receiverLazy = LazyKt.lazy(ReceiverFactory.INSTANCE);

    /**
     * Assigned in the constructor; it reads keySavePathFile from the arguments on first use.
     */
    public final Lazy savePathFileLazy;

    /**
     * Must run after the view exists, since both buttons are looked up in it.
     */
    public final void setupButtons() {
        Bundle arguments = this.getArguments();
        final String file = arguments != null ? arguments.getString( "keySavePath") : null;
        // The OK button gets a listener only when a save path was given; Cancel is always wired.
        if (file != null) {
            Button btnOk = (Button) _$_findCachedViewById(R.id.btnOk);
            CommonUtilKt.setOnThrottledClickListener(btnOk, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");

                    CropIwaView view = (CropIwaView) CropFragment.this._$_findCachedViewById(R.id.cropView);
                    Intrinsics.checkExpressionValueIsNotNull(view, "cropView");
                    // When e() returns false, a toast is shown and no crop is started.
                    if ( !view.e()) {
                        CommonUtilKt.showToast("请等待图片加载完成再点击确定");
                        return Unit.INSTANCE;
                    }

                    // A plain file path such as "/sdcard/a.jpg" parses to a URI with no scheme.
                    Uri uri = Uri.parse(file);
                    Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(file)");
                    saveCrop(uri);
                    return Unit.INSTANCE;
                }
            });
        }

        Button btnCancel = (Button) _$_findCachedViewById(R.id.btnCancel);

        CommonUtilKt.setOnThrottledClickListener(btnCancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");

                // Cancel ends the whole host activity, not just this fragment; nothing happens
                // while detached.
                Activity activity = CropFragment.this.getActivity();
                if (activity != null ) {
                    activity.finish();
                }


                return Unit.INSTANCE;
            }

        });


    }

    /**
     * The crop result is not returned here; it arrives through the listeners set in setupCropView.
     */
    public final void saveCrop(Uri uri) {
        // The dimension is truncated to whole pixels, for example 540.75 becomes 540, and is used
        // for both width and height.
        final int size = (int) this.getResources().getDimension(R.dimen.crop_save_size);
        final CropIwaSaveConfig.Builder builder = new CropIwaSaveConfig.Builder(uri);
        builder.setCompressFormat(Bitmap.CompressFormat.JPEG);
        builder.setSize(size, size);
        builder.setQuality(100);

        final CropIwaView cropView = (CropIwaView) _$_findCachedViewById(R.id.cropView);
        cropView.crop(builder.build());
    }

    /**
     * Sets the image, fixes the overlay and installs the save and error listeners; if keyUrl is
     * missing, no image is set.
     */
    public final void setupCropView() {
        CropIwaView cropView = (CropIwaView)_$_findCachedViewById(R.id.cropView);

        Bundle arguments = getArguments();
        final String photoUri = arguments != null ? arguments.getString("keyUrl") : null;
        if (photoUri != null) {
            cropView.setImageUri(Uri.parse(photoUri));

        }

        // Sets the lowest image scale allowed in the crop view to 0.1.
        cropView.configureImage().setMinScale(0.1f);

        CropIwaOverlayConfig overlayConfig = cropView.configureOverlay();

        overlayConfig.setShouldDrawGrid(false);
        // Grid and dynamic crop are turned off, and the border width is read from a dimension
        // resource.
        overlayConfig.setDynamicCrop(false);
        overlayConfig.b((int) this.getResources().getDimension(R.dimen.crop_overlay_border_width));
        // The overlay changes above take effect through apply().
        overlayConfig.apply();

        CropIwaView.CropSaveCompleteListener cropSaveCompleteListener = new CropIwaView.CropSaveCompleteListener() {
            @Override
            public final void onCroppedRegionSaved(Uri u) {
                // Reads the field once into a local, so the null check and the call use the same
                // value; the string passed on can be null when keySavePathFile was not given.
                Function2<? super Uri, ? super String, Unit> currentCallback = callback;
                if (currentCallback != null) {
                    currentCallback.invoke(u, getSavePathFile());
                }

            }
        };
        cropView.setCropSaveCompleteListener(cropSaveCompleteListener);

        CropIwaView.ErrorListener errorListener = new CropIwaView.ErrorListener() {
            @Override
            public final void onError(Throwable e) {
                // The toast and finish are posted to the main looper, so they run on the UI thread
                // whatever thread onError is called on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        CommonUtilKt.showToast("该图片加载错误，请换一张图或重试.");
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }

                    }
                });
                // Crash reporting needs a context, so it is skipped while the fragment is
                // detached; the activity is still closed by the posted task.
                Context context = getContext();
                if (context != null) {
                    CrashReport.putUserData(context, "cropView", "ZQ-cropView.setErrorListener");
                    CrashReport.putUserData(context, "cropView-uid", UserPreference.INSTANCE.getUserId());
                    CrashReport.postCatchedException(e);
                }
            }
        };
        cropView.setErrorListener(errorListener);
    }



    /**
     * Should be set before a crop finishes, or that result is dropped.
     */
    public final void setCallback(@NotNull Function2<? super Uri, ? super String, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        this.callback = callback;
    }

    public final CropIwaResultReceiver getReceiver() {
        Lazy lazy = this.receiverLazy;
        return (CropIwaResultReceiver) lazy.getValue();
    }

    public final String getSavePathFile() {
        Lazy lazy = this.savePathFileLazy;
        return (String) lazy.getValue();
    }

    /**
     * Runs after onCreateView, so the cached view lookups in the setup methods find real views;
     * the receiver is registered before any crop can start.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CropIwaResultReceiver receiver = this.getReceiver();
        Context context = this.getContext();
        receiver.register(context);
        this.setupCropView();
        this.setupButtons();
    }

    @Override
    public @Nullable
    View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_crop, container, false);

        return root;
    }


    public HashMap viewCache;

    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * The first lookup of an id searches the root view and caches the result. Without a view
     * (before creation or after destruction) it returns null and caches nothing. A missing id
     * stores null, so later calls search again.
     */
    public View _$_findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        Integer key = Integer.valueOf(viewId);
        Object view = viewCache.get(key);
        if (view == null) {
            View root = getView();
            if (root == null) {
                view = null;
            } else {
                view = root.findViewById(viewId);
                viewCache.put(key, view);
            }
        }

        return (View) view;
    }

    /**
     * Unregisters the receiver that onActivityCreated registered, so the receiver stays registered
     * until the fragment itself is destroyed, not just its view.
     */
    @Override
    public void onDestroy() {
        CropIwaResultReceiver receiver = this.getReceiver();
        Context context = this.getContext();
        receiver.unregister(context);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache so that a recreated view never gets views left over from the old one.
        _$_clearFindViewByIdCache();

    }



    /**
     * The lazy reads the arguments only when first used, so arguments set after construction by
     * newInstance are visible.
     */
    public CropFragment() {
        this.savePathFileLazy = LazyKt.lazy((Function0)(new Function0() {
            public final String invoke() {
                Bundle arguments = getArguments();
                return arguments != null ? arguments.getString("keySavePathFile") : null;
            }
        }));
    }

    // 内部类
    public static final class Companion {
        @NotNull
        public final CropFragment newInstance(@NotNull String url, String savePath, String savePathFile) {
            Intrinsics.checkParameterIsNotNull(url, "url");
            CropFragment fragment = new CropFragment();
            Bundle bundle = new Bundle();

            bundle.putString( "keyUrl", url);
            bundle.putString( "keySavePath", savePath);
            bundle.putString( "keySavePathFile", savePathFile);
            fragment.setArguments(bundle);
            return fragment;
        }
        public Companion() {
         }

        // $FF: synthetic method
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
         }
    }


}
