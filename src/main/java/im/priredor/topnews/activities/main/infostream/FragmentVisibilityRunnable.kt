package im.priredor.topnews.activities.main.infostream

import androidx.fragment.app.Fragment

import kotlin.jvm.internal.Ref

class FragmentVisibilityRunnable(private val fragmentRef: Ref.ObjectRef<Fragment>) : Runnable {
    override fun run() {
        // element is read when run, so whichever fragment is stored last is the one marked
        // visible.
        fragmentRef.element.setMenuVisibility(true)
        fragmentRef.element.setUserVisibleHint(true)
    }
}
