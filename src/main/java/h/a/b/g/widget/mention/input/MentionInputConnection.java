/*
 * Wraps an editor's input connection so that backspace treats a mention range as one unit. The
 * first backspace inside a range selects the whole range, and the next one deletes it.
 * deleteSurroundingText turns a one-character backspace into DEL key events, so both soft-keyboard
 * deletes and hardware key events go through sendKeyEvent. The edit text's selected flag records
 * whether a range is currently selected between the two presses.
 */
package h.a.b.g.widget.mention.input;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import app.text.span.range.TextRange;
import app.text.span.render.FormatRangeManager;

import im.priredor.topnews.activities.custom.mention.edit.MentionEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 *  处理删除事件
 */
public final class MentionInputConnection extends InputConnectionWrapper {

  public final MentionEditText editText;

  /**
   * This is assigned only when the edit text returns a manager, and sendKeyEvent uses it on every
   * DEL key-down.
   */
  public FormatRangeManager mRangeManager;

  public MentionInputConnection(InputConnection target,
                                boolean mutable,
                                MentionEditText mEditText) {
    super(target, mutable);
    Intrinsics.checkParameterIsNotNull(target, "target");
    Intrinsics.checkParameterIsNotNull(mEditText, "mEditText");
    editText = mEditText;

    FormatRangeManager manager = mEditText.getRangeManager();
    if (manager != null){
      mRangeManager = manager;
    }

  }

  @Override
  public boolean deleteSurroundingText(int beforeLength, int afterLength) {
    if (beforeLength == 1 && afterLength == 0) {
      // Because of the short-circuit &&, the key-up is not sent when the key-down returns false. A
      // key-down that selects a range returns true, so the key-up is still sent.
      boolean success = (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                          && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
      return success;
    } else {
      // Multi-character or forward deletions skip the range handling entirely.
      return super.deleteSurroundingText(beforeLength, afterLength);
    }
  }

  @Override
  public boolean sendKeyEvent(KeyEvent event) {
    Intrinsics.checkParameterIsNotNull(event, "event");

    int keycode = event.getKeyCode();
    int keyAction = event.getAction();
    if (keyAction == KeyEvent.ACTION_DOWN) {
      if (keycode == KeyEvent.KEYCODE_DEL) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // This looks up the mention range that overlaps the current selection, if there is one.
        TextRange range = mRangeManager.findRangeAt(selectionStart, selectionEnd);
        if (range == null) {
          editText.setSelected(false);
          return super.sendKeyEvent(event);
        } else {
          // The delete goes through when a range is already selected (a second press) or when the
          // cursor sits at the range start, where backspace removes the text before the mention.
          if (editText.isSelected() || selectionStart == range.getStart()) {
            editText.setSelected(false);
            return super.sendKeyEvent(event);
          } else {
            editText.setSelected(true);
            // Clearing and then requesting focus makes the editor take focus again before the
            // selection is applied.
            editText.clearFocus();
            editText.requestFocus();
            mRangeManager.setLastSelected(range);
            g.v.account.device.DeviceUtils.runSafely(null, new SetSelectionAction(range));
            // Returning true consumes the key, so nothing is deleted on this press.
            return true;
          }
        }
      }
    }
    return super.sendKeyEvent(event);
  }


  /**
   * This wraps the selection change as a Kotlin no-argument function so it can be passed to
   * runSafely.
   */
  public final class SetSelectionAction extends Lambda<Unit> implements Function0<Unit> {
    public final TextRange range;

    public SetSelectionAction(TextRange range) {
      super(0);
      this.range = range;
    }

    public final void applySelection() {
      // Select the whole range, from its end back to its start
      MentionInputConnection.this.setSelection(this.range.getEnd(), this.range.getStart());
    }

    @Override
    public Unit invoke() {
      this.applySelection();
      return Unit.INSTANCE;
    }
  }

}
