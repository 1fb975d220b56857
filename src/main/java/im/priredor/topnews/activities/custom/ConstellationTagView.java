/*
 * Renders a small tag that shows a constellation and a fit score as styled text. setConstellation,
 * reached directly or through bindData, picks one of three displays from the date and score and
 * applies a matching color and background. It then sets a SpannableString built by highlightHint
 * or highlightScore. The constellation name comes from getConstellationName, which parses the date
 * and hands it to CommonUtilKt.getConstellation. The resource ids are fixed in the three-argument
 * constructor, which the other constructors chain to.
 */
package im.priredor.topnews.activities.custom;


import im.priredor.topnews.R;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.result.AppHelperKt;
import app.result.CommonUtilKt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class ConstellationTagView extends TextView {
    /**
     * Resource ids, not resolved values: colors go through ContextCompat each time they are
     * applied, and drawables go to setBackgroundResource.
     */
    public final int excellentScoreColor;
    public final int failScoreColor;
    public final int normalBackgroundRes;
    public final int passScoreColor;
    public final int unfitBackgroundRes;

    static {
        new Companion();
    }

    public static final class ConstellationInfo {
        public final String date;
        public final String hint;
        public final String name;
        public final int score;

        public ConstellationInfo(String name, String date, int score, String hint) {
            this.name = name;
            this.date = date;
            this.score = score;
            this.hint = hint;
        }

        public final String getDate() {
            return this.date;
        }

        public final int getScore() {
            return this.score;
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public ConstellationTagView(Context context) {
        this(context, (AttributeSet) null);
    }

    public final CharSequence highlightScore(String text, int score) {
        SpannableString spannableString = new SpannableString(text);
        // The span starts where the score's digits first appear and runs to the end of the text;
        // flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        int start = text.indexOf(String.valueOf(score));
        int length = text.length();
        // 0-59 fails, 60-89 passes, everything else counts as excellent
        int colorRes = (score < 0 || 60 <= score) ? ((60 > score || 90 <= score) ? this.excellentScoreColor : this.passScoreColor) : this.failScoreColor;
        // With score 75 the condition picks passScoreColor, because 75 is at least 60 and below
        // 90. setConstellation only passes scores of 0 or more.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorRes)), start, length, 33);
        return spannableString;
    }

    public ConstellationTagView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void setConstellation(String name, String date, int score, String hint) {
        ConstellationInfo constellationInfo = new ConstellationInfo(name, date, score, hint);
        CharSequence dateText = constellationInfo.getDate();
        // A null or empty date skips parsing and shows the unknown-constellation string in the
        // normal style.
        if (dateText == null || dateText.length() == 0) {
            setNormalStyle();
            setText(getContext().getString(R.string.unknown_constellation));
            return;
        }
        StringBuilder sb = new StringBuilder(getConstellationName(constellationInfo.getDate()));
        sb.append(" · ");
        // A negative score means there is no fit result, so the tag switches to the unfit style
        // and shows the bold click hint instead of a number.
        if (constellationInfo.getScore() < 0) {
            setUnfitStyle();
            String fitHint = getContext().getString(R.string.click_to_get_fit);
            String text = sb.append(fitHint).toString();
            setText(highlightHint(text, fitHint));
            return;
        }
        // The style is reset on every call because an earlier call may have left the unfit color
        // and background on this view.
        setNormalStyle();
        String scoreFormat = getContext().getString(R.string.score_of_fit_value);
        // The score fills the single placeholder of score_of_fit_value; highlightScore then
        // searches the text for the same number.
        String scoreText = String.format(scoreFormat, Arrays.copyOf(new Object[]{Integer.valueOf(constellationInfo.getScore())}, 1));
        String text = sb.append(scoreText).toString();
        setText(highlightScore(text, constellationInfo.getScore()));
    }

    /**
     * Shows the user's constellation (from the yyyyMMdd birthday) and fit score; the uid is the
     * tag's name and the fit-test URL its hint.
     */
    public final void bindData(String uid, String birthday, int fitValue, String fitValueUrl) {
        setConstellation(uid, birthday, fitValue, fitValueUrl);
    }

    public final void setNormalStyle() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.constellation_tag_normal_text));
        setBackgroundResource(this.normalBackgroundRes);
    }

    public ConstellationTagView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // These must be assigned before setNormalStyle below, which reads normalBackgroundRes.
        this.normalBackgroundRes = R.drawable.bg_constellation_tag_normal;
        this.unfitBackgroundRes = R.drawable.bg_constellation_tag_unfit;
        this.excellentScoreColor = R.color.constellation_score_excellent;
        this.passScoreColor = R.color.constellation_score_pass;
        this.failScoreColor = R.color.constellation_score_fail;
        setTextSize(12.0f);
        setNormalStyle();
        // 16 is Gravity.CENTER_VERTICAL; the 10dp padding is horizontal only.
        setGravity(16);
        int padding = (int) AppHelperKt.dip2px(context, 10.0f);
        setPadding(padding, 0, padding, 0);
    }

    public final void setUnfitStyle() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.constellation_tag_unfit_text));
        setBackgroundResource(this.unfitBackgroundRes);
    }

    public final CharSequence highlightHint(String text, String hint) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(hint);
        int length = text.length();
        // StyleSpan(1) is bold and covers the text from the hint's first occurrence to the end,
        // which is where setConstellation appended the hint.
        spannableString.setSpan(new StyleSpan(1), start, length, 33);
        return spannableString;
    }

    public final String getConstellationName(String date) {
        try {
            if (date == null) {
                return "";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // A string whose start cannot be parsed as yyyyMMdd makes parse throw the checked
            // ParseException. The catch rethrows it unchanged through sneakyThrow, so it reaches
            // the caller of setConstellation.
            Date parsed = simpleDateFormat.parse(date);
            return CommonUtilKt.getConstellation(parsed);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
