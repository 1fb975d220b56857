/*
 * A TextRange that carries what stands in place of its span of text: an optional Replacement that
 * supplies the text, plus optional prefix and suffix Mentionable values. All three are held in
 * mutable public fields with matching getters and setters.
 */
package app.text.span.range;

import h.a.b.g.widget.mention.input.Mentionable;

public final class ReplacementRange extends TextRange {
    public Mentionable prefix;
    public Replacement replacement;
    public Mentionable suffix;

    /**
     * Supplies the text that SpanTextReplacer writes in place of the range; when it returns null,
     * nothing is written for the range.
     */
    public interface Replacement {
        CharSequence getText();
    }

    public final void setPlaceholder(CharSequence charSequence) {
    }

    public final Mentionable getPrefix() {
        return this.prefix;
    }

    public final Replacement getReplacement() {
        return this.replacement;
    }

    public final Mentionable getSuffix() {
        return this.suffix;
    }

    public final void setPrefix(Mentionable mentionable) {
        this.prefix = mentionable;
    }

    public final void setReplacement(Replacement replacement) {
        this.replacement = replacement;
    }

    public final void setSuffix(Mentionable mentionable) {
        this.suffix = mentionable;
    }

    public ReplacementRange(int start, int end) {
        super(start, end);
    }
}
