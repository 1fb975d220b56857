/*
 * Marks the fragment held in the ref as menu-visible and user-visible when run.
 */
package im.priredor.topnews.activities.main.infostream

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref

class FragmentVisibilityRunnable(private val fragmentRef: Ref.ObjectRef<Fragment>) : Runnable {
    override fun run() {
        fragmentRef.element.setMenuVisibility(true)
        fragmentRef.element.userVisibleHint = true
    }
}
