package im.priredor.topnews.activities.custom.mention.edit;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.text.span.range.ReplacementRange;
import app.text.span.range.TextRange;
import app.text.span.render.FormatRangeManager;
import app.text.span.render.SpanTextReplacer;

import h.a.b.g.widget.mention.MentionTopic;
import h.a.b.g.widget.mention.input.MentionInputConnection;
import h.a.b.g.widget.mention.input.Mentionable;

/**
 * EditText holding @user and #topic mentions. Each mention is kept as a range in mRangeManager,
 * which follows the edits, keeps the cursor out of a mention and gives the text with every mention
 * in its formatted form.
 */
public class MentionEditText extends AppCompatEditText {

    public FormatRangeManager mRangeManager;
    /** The same manager as mRangeManager; it also renders the formatted text. */
    private SpanTextReplacer rangeReplacer;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        rangeReplacer = new SpanTextReplacer();
        mRangeManager = rangeReplacer;
        addTextChangedListener(new RangeTextWatcher());
    }

    public final FormatRangeManager getRangeManager() {
        return mRangeManager;
    }

    /**
     * Backspace goes through MentionInputConnection, which removes a mention in two steps.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new MentionInputConnection(target, true, this);
    }

    /**
     * Inserts the mention's text at the cursor, colours it and records its range.
     */
    public final void insertMention(Mentionable mention) {
        if (mention == null) {
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        CharSequence mentionText = mention.getMentionText();
        int start = Math.max(0, getSelectionStart());
        int end = start + mentionText.length();
        editable.insert(start, mentionText);
        editable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), mention.getColorRes())),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ReplacementRange range = new ReplacementRange(start, end);
        range.setReplacement(mention.createSpan());
        // The range manager counts a prefix as a user and a suffix as a topic.
        if (mention instanceof MentionTopic) {
            range.setSuffix(mention);
        } else {
            range.setPrefix(mention);
        }
        mRangeManager.addRange(range);
        setSelection(end);
    }

    public final void addMention(Mentionable mention) {
        insertMention(mention);
    }

    /**
     * The text with each mention replaced by its formatted form.
     */
    public final CharSequence getFormatCharSequence() {
        Editable editable = getText();
        String text = editable != null ? editable.toString() : "";
        return rangeReplacer.applyReplacements(text);
    }

    public final void clear() {
        setText("");
        mRangeManager.clear();
    }

    /**
     * The cursor never rests inside a mention: it moves to the nearer edge, and a selection is
     * widened to cover the whole mention.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Runs from the TextView constructor too, before the manager exists.
        if (mRangeManager == null || mRangeManager.isEmpty()) {
            return;
        }
        if (mRangeManager.isLastSelectedAt(selStart, selEnd)) {
            return;
        }
        TextRange closest = mRangeManager.findRangeAt(selStart, selEnd);
        if (closest != null && closest.getEnd() == selEnd) {
            setSelected(false);
        }
        TextRange nearby = mRangeManager.findRangeCovering(selStart, selEnd);
        if (nearby == null) {
            return;
        }
        if (selStart == selEnd) {
            setSelection(nearby.nearestEdge(selStart));
        } else {
            if (selEnd < nearby.getEnd()) {
                setSelection(selStart, nearby.getEnd());
            }
            if (selStart > nearby.getStart()) {
                setSelection(nearby.getStart(), selEnd);
            }
        }
    }

    /**
     * Drops the mentions an edit replaces and moves the ones after it by the change in length.
     */
    public final class RangeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mRangeManager == null || mRangeManager.isEmpty()) {
                return;
            }
            mRangeManager.removeAndShift(start, start + count, after - count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
