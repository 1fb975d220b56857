// Stand-in for Anko commons 0.10.x (not served by any registry): only what the app calls.
// Kotlin because Kotlin callers use dip as an extension (context.dip(n), dip(n) inside an Activity).
package org.jetbrains.anko

import android.content.Context

/** value dp in pixels for this context's screen density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
