/*
 * Requests Android runtime permissions through RxPermissions, from an activity or a fragment, and
 * reacts to the outcome. If every permission is already granted, the optional onGranted callback
 * runs at once. Otherwise the system request runs, and once all answers are collected, onGranted
 * runs only if each one was granted. When a denial came without rationale, a ToastDialogFragment
 * lists the missing permissions using labels built by buildWarnText. One shared instance is
 * created lazily through InstanceInitializer.
 */
package app.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.collect.ToastDialogFragment;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class PermissionHelper {
    public static final Companion Companion = new Companion(null);
    /**
     * LazyKt.lazy uses synchronized initialization, so the helper is created once even when first
     * accessed concurrently.
     */
    public static final Lazy instance = LazyKt.lazy(InstanceInitializer.INSTANCE);

    public static PermissionHelper getInstance() {
        return Companion.getInstance();
    }

    /**
     * Variant with no callback. Permissions are still requested and the warning dialog can still
     * appear, but nothing runs on success.
     */
    public final Disposable requestPermissions(FragmentActivity activity, String warnText, String[] permissions) {
        return requestPermissions(activity, warnText, permissions, null);
    }

    public static final Lazy getInstanceLazy() {
        return instance;
    }

    /**
     * Static bridge through which the anonymous Consumer reaches showWarnDialog.
     */
    public static final void access$showWarnDialog(PermissionHelper helper, String warnText, String[] permissions, FragmentManager fragmentManager) {
        helper.showWarnDialog(warnText, permissions, fragmentManager);
    }

    /**
     * Default-argument entry point. Bit 8 in mask marks onGranted as omitted, and null is then
     * passed instead.
     */
    public static Disposable requestPermissions$default(PermissionHelper helper, FragmentActivity activity, String warnText, String[] permissions, Function0 onGranted, int mask, Object marker) {
        return helper.requestPermissions(activity, warnText, permissions, (mask & 8) != 0 ? null : onGranted);
    }

    public final Disposable requestPermissions(FragmentActivity activity, String warnText, String[] permissions, Function0<Unit> onGranted) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(warnText, "warnText");
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        // The activity version shows the warning dialog in the activity's support fragment
        // manager.
        RxPermissions rxPermissions = new RxPermissions(activity);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "activity.supportFragmentManager");
        return requestPermissionsInternal(rxPermissions, warnText, permissions, supportFragmentManager, onGranted);
    }

    public static Disposable requestPermissions$default(PermissionHelper helper, Fragment fragment, String warnText, String[] permissions, Function0 onGranted, int mask, Object marker) {
        return helper.requestPermissions(fragment, warnText, permissions, (mask & 8) != 0 ? null : onGranted);
    }

    public final Disposable requestPermissions(Fragment fragment, String warnText, String[] permissions, Function0<Unit> onGranted) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(warnText, "warnText");
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        // The fragment version uses the child fragment manager, so the dialog belongs to this
        // fragment.
        RxPermissions rxPermissions = new RxPermissions(fragment);
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "fragment.childFragmentManager");
        return requestPermissionsInternal(rxPermissions, warnText, permissions, childFragmentManager, onGranted);
    }

    /**
     * Returns null when nothing needed asking, so callers that store the Disposable must allow
     * null. In that case onGranted runs synchronously before the method returns.
     */
    public final Disposable requestPermissionsInternal(RxPermissions rxPermissions, final String warnText, final String[] permissions, final FragmentManager fragmentManager, final Function0<Unit> onGranted) {
        if (!anyPermissionDenied(rxPermissions, permissions)) {
            if (onGranted != null) {
                onGranted.invoke();
            }
            return null;
        }
        // requestEach emits one Permission per requested name. They are collected first, so
        // onGranted runs once when all are granted, and the dialog shows at most once.
        return rxPermissions.requestEach(Arrays.copyOf(permissions, permissions.length)).toList().subscribe(new Consumer<List<Permission>>() {
            @Override
            public final void accept(List<Permission> results) {
                // An interrupted request answers fewer permissions than were asked for.
                boolean allGranted = results.size() == permissions.length;
                // Set when any denied permission reports no rationale to show.
                boolean neverAskAgain = false;
                for (Permission permission : results) {
                    if (!permission.granted) {
                        allGranted = false;
                        if (!permission.shouldShowRequestPermissionRationale) {
                            neverAskAgain = true;
                        }
                    }
                }
                // A plain denial, where a rationale may still be shown, neither runs onGranted nor
                // shows the dialog.
                if (allGranted) {
                    Function0 callback = onGranted;
                    if (callback != null) {
                        callback.invoke();
                    }
                } else if (neverAskAgain) {
                    // denied with "don't ask again": point the user to the settings
                    PermissionHelper.access$showWarnDialog(PermissionHelper.this, warnText, permissions, fragmentManager);
                }
            }
        });
    }

    /**
     * Stops at the first permission not yet granted. An empty array yields false, so
     * requestPermissionsInternal treats it as already granted and runs onGranted straight away.
     */
    public final boolean anyPermissionDenied(RxPermissions rxPermissions, String[] permissionsArray) {
        for (String permission : permissionsArray) {
            if (!rxPermissions.isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the dialog message from a fixed prefix, then one label per recognised permission,
     * each followed by the separator 、, then a closing phrase. Unknown permissions add nothing.
     * For example, for CAMERA and RECORD_AUDIO the builder holds prefix, camera label, 、,
     * microphone label, 、; the last 、 is then removed and the closing phrase appended.
     */
    public final String buildWarnText(String[] permissionsArray) {
        StringBuilder toastStrBuilder = new StringBuilder();
        toastStrBuilder.append("请在权限管理中开启“");
        // Kept so the trailing separator is removed only when at least one label was appended.
        // With no recognised permission, the prefix is followed directly by the closing phrase.
        int prefixLength = toastStrBuilder.length();
        for (String permission : permissionsArray) {
            switch_label:
            {
                switch (permission) {
                    case "android.permission.CAMERA":
                        toastStrBuilder.append("照相机权限、");
                        break switch_label;
                    case "android.permission.READ_PHONE_STATE":
                        toastStrBuilder.append("手机信息、");
                        break switch_label;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                    // Read and write storage share one label, which is listed only once.
                    case "android.permission.READ_EXTERNAL_STORAGE":
                        if (toastStrBuilder.indexOf("读写手机权限、") < 0) {
                            toastStrBuilder.append("读写手机权限、");
                        }
                        break switch_label;
                    case "android.permission.RECORD_AUDIO":
                        toastStrBuilder.append("麦克风权限、");
                        break switch_label;
                    default:
                        break switch_label;
                }
            }
        }
        // drop the trailing separator
        if (toastStrBuilder.length() > prefixLength) {
            toastStrBuilder.delete(toastStrBuilder.length() - 1, toastStrBuilder.length());
        }
        toastStrBuilder.append("”权限");
        String sb = toastStrBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) sb, "toastStrBuilder.toString()");
        return sb;
    }

    /**
     * warnText is passed as the dialog's first argument and the built message as its second, and
     * the dialog is shown with an empty tag.
     */
    public final void showWarnDialog(String warnText, String[] permissionsArray, FragmentManager fragmentManager) {
        ToastDialogFragment.FACTORY.newInstance(warnText, buildWarnText(permissionsArray), false).show(fragmentManager, "");
    }

    /**
     * Holds the static accessors for the shared instance.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PermissionHelper getOrCreateInstance() {
            Lazy lazy = PermissionHelper.getInstanceLazy();
            return (PermissionHelper) lazy.getValue();
        }

        /**
         * Synchronized on the Companion; the lazy itself is thread-safe as well.
         */
        public final synchronized PermissionHelper getInstance() {
            return getOrCreateInstance();
        }
    }
}
