/*
 * Editor-action listener that the search field shares through its single INSTANCE.
 */
package im.priredor.topnews.activities.main.infostream.at;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
   public static final EditorActionListener INSTANCE = new EditorActionListener();

   /**
    * Always returns false, so the editor's default handling of every action still runs.
    */
   public final boolean onEditorAction(TextView view, int action, KeyEvent event) {
      if (action != 4 && event != null) {
         event.getKeyCode();
      }

      return false;
   }
}
