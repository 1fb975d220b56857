/*
 * Contract for mentionable items: the text they insert, their replacement span, and their colour
 * resource.
 */
package h.a.b.g.widget.mention.input;

import app.text.span.range.ReplacementRange;

public interface Mentionable {

  CharSequence getMentionText();

  ReplacementRange.Replacement createSpan();

  int getColorRes();

}
