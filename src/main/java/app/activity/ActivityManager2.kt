/*
 * Tracks the app's open activities in the order callers add them and turns the first arrival and
 * the last departure into foreground and background signals, sent both to AppForegroundState and
 * to two optional callbacks. The list is fed only by addActivity and removeActivity; the lifecycle
 * callbacks registered in the constructor only update the resumed flag.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import h.a.chat.ChatManager
import im.priredor.topnews.activities.settings.AccountSecurityActivity
import im.priredor.topnews.activities.settings.BindPhoneActivity
import im.priredor.topnews.activities.settings.BindPhoneExistDetailActivity
import im.priredor.topnews.activities.settings.ShowCurrentPhoneActivity
import java.util.Vector

class ActivityManager2(application: Application) : Application.ActivityLifecycleCallbacks {

    companion object {
        @Volatile
        private var INSTANCE: ActivityManager2? = null

        /**
         * Throws rather than creating, so getOrCreate must have run first.
         */
        fun getInstance(): ActivityManager2 {
            return INSTANCE ?: throw IllegalArgumentException("ActivityManager not initialized yet!")
        }

        /**
         * The second read inside the lock keeps racing threads from building two instances, each
         * of which would register its own callbacks.
         */
        fun getOrCreate(application: Application): ActivityManager2 = INSTANCE ?: synchronized(this) {
            INSTANCE ?: ActivityManager2(application).also {
                INSTANCE = it
            }
        }
    }

    /**
     * Follows the list size, but addActivity bumps it after dispatching and removeActivity drops
     * it before dispatching.
     */
    private var startCount = 0
    private var resumed = false
    private val vector = Vector<Activity>()

    var onFirstOpened: (() -> Unit)? = null
    var onAllClosed: (() -> Unit)? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
        MutableLiveData<Any>()
    }

    fun addActivity(activity: Activity) {
        vector.add(activity)
        dispatchStackChange()
        startCount++;
    }

    fun removeActivity(activity: Activity) {
        vector.remove(activity)
        startCount--;
        dispatchStackChange()
    }

    fun getTopActivity(): Activity? {
        return if (vector.size > 0) vector[vector.size - 1] else null
    }

    /**
     * True from any activity's onResume until the next onPause of any activity.
     */
    fun isResumed(): Boolean {
        return resumed;
    }

    override fun onActivityPaused(activity: Activity?) {
        resumed = false;
    }

    override fun onActivityResumed(activity: Activity?) {
        resumed = true;
    }

    /**
     * Finishes the first tracked instance of each class; the list shrinks only when removeActivity
     * is later called for it.
     */
    fun finishPhoneBindingActivities() {
        findActivity(ChatManager.getActivityClass())?.finish()
        findActivity(BindPhoneExistDetailActivity::class.java)?.finish()
        findActivity(BindPhoneActivity::class.java)?.finish()
        findActivity(ShowCurrentPhoneActivity::class.java)?.finish()
        findActivity(AccountSecurityActivity::class.java)?.finish()
    }

    fun dispatchStackChange() {
        if (vector.isEmpty()) {
            g.v.account.lifecycle.AppForegroundState.getInstance().onBackground()
            onAllClosed?.invoke()
        }
        // Example: the first add gives size 1 with startCount still 0, so this fires; a removal
        // that leaves one activity already has startCount 1, so it does not.
        if (startCount == 0 && vector.size == 1) {
            g.v.account.lifecycle.AppForegroundState.getInstance().onForeground()
            onFirstOpened?.invoke()
        }
    }

    /**
     * Matches the exact runtime class only, not subclasses, and returns the oldest match.
     */
    fun <T : Activity> findActivity(clazz: Class<T>): T? {
        vector.forEach {
            if (it.javaClass == clazz) {
                return it as T
            }
        }
        return null
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {
    }

}
