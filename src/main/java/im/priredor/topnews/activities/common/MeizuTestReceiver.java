/*
 * Declares a Meizu push receiver that adds nothing to its base class.
 */
package im.priredor.topnews.activities.common;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
