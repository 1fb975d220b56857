/*
 * Holds two static helpers that Java can call through @JvmStatic. finishRewardActivities reads
 * this process's running activities through reflection and finishes those of one named class.
 * launchGame opens the game through H5GameActivity.b, going through PermissionRequestActivity.a
 * first when PermissionUtil.hasPermission() is false.
 */
package cmgame.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import app.view.drag.PermissionUtil
import com.cmcm.cmgame.activity.H5GameActivity
import com.cmcm.cmgame.activity.PermissionRequestActivity
import com.cmcm.cmgame.gamedata.bean.GameInfo
import com.cmcm.cmgame.report.a.a_2
import java.lang.reflect.Field

internal object GameLaunchHelper {

    // Walks the activity records of the current ActivityThread and closes the reward video page.
    @JvmStatic
    fun finishRewardActivities(application: Application) {
        try {
            // Follows Application.mLoadedApk, then its mActivityThread, then that thread's
            // mActivities map. getDeclaredField only sees fields declared on each object's exact
            // class, so a missing field throws and the catch below ends the walk.
            val mLoadedApk: Field = Application::class.java.getDeclaredField("mLoadedApk")
            mLoadedApk.isAccessible = true
            val loadedApk = mLoadedApk.get(application)

            val mActivityThreadField: Field = loadedApk.javaClass.getDeclaredField("mActivityThread")
            mActivityThreadField.isAccessible = true
            val mActivityThread: Any = mActivityThreadField.get(loadedApk)

            val mActivities: Field = mActivityThread.javaClass.getDeclaredField("mActivities")

            mActivities.isAccessible = true
            val activities: Any = mActivities.get(mActivityThread)
            if (activities is Map<*,*>) {
                for (entry in activities.entries) {

                    val activityRecord = entry.value
                    val activityField = activityRecord?.javaClass?.getDeclaredField("activity")
                    activityField?.isAccessible = true
                    // A null record or field makes this cast throw, which skips the remaining
                    // entries.
                    val activity: Activity = activityField?.get(activityRecord) as Activity
                    android.util.Log.d("TTReward", "activity name = ${activity.packageName}"+","+activity.localClassName)
                    // localClassName strips the app's package prefix only from classes under that
                    // package, so a class from another package is compared by its full name.
                    if ("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity" == activity.localClassName) {
                        activity.finish()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun launchGame(context: Context, gameInfo: GameInfo, report: a_2?) {
        if (!PermissionUtil.hasPermission()) {
            // Here the game opens only if this callback runs. The trailing 1 is passed through as
            // given.
            PermissionRequestActivity.a(context, object : PermissionRequestActivity.a {
                override fun a() {
                    H5GameActivity.b(
                            context, gameInfo, report
                    )
                }
            }, 1)
        } else {
            H5GameActivity.b(
                    context, gameInfo, report
            )
        }
    }
}
