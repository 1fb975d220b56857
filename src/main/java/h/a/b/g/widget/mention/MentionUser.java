/*
 * Describes a user mention that can be inserted into text. getMentionText gives the plain text for
 * the input, and createSpan returns a replacement whose getText produces markup carrying both the
 * nickname and the uid. Equality and hashing use both fields.
 */
package h.a.b.g.widget.mention;

import com.priredor.kkadvertise.R;

import com.google.gson.annotations.SerializedName;

import h.a.b.g.widget.mention.input.Mentionable;
import app.text.span.range.ReplacementRange;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户
 */
public final class MentionUser implements Serializable, Mentionable {

  @SerializedName("a")
  public final CharSequence nickname;

  /**
   * The uid, not the nickname, is what appears in the mention text and in the visible part of the
   * markup.
   */
  @SerializedName("b")
  public final CharSequence uid;

  @Override
  public CharSequence getMentionText() {
    // For example, a uid of 42 gives "@42 ". The trailing space separates the mention from the
    // text that follows it.
    return "@" + uid + ' ';
  }

  @Override
  public ReplacementRange.Replacement createSpan() {
    return new MentionUser.MentionUserSpan(this);
  }

  public final CharSequence getNickname() {
    return this.nickname;
  }

  public final CharSequence getUid() {
    return this.uid;
  }

  @Override
  public boolean equals(Object other) {
    // The class must match exactly, and both fields must be equal, with nulls counting as equal to
    // each other.
    return (this == other || (other != null && Intrinsics.areEqual(MentionUser.class, other.getClass()) && Intrinsics.areEqual(this.nickname, ((MentionUser)other).nickname) && Intrinsics.areEqual(this.uid, ((MentionUser)other).uid)));
  }

  @Override
  public int hashCode() {
    int b;
    CharSequence charSequence = this.nickname;
    int i = 0;
    if (charSequence != null) {
      b = charSequence.hashCode();
    } else {
      b = 0;
    }
    // This gives 31*hash(nickname) + hash(uid), with null fields counting as 0.
    b *= 31;
    charSequence = this.uid;
    if (charSequence != null)
      i = charSequence.hashCode();
    return b + i;
  }

  public MentionUser(CharSequence nickname, CharSequence uid) {
    this.nickname = nickname;
    this.uid = uid;
  }

  @Override
  public int getColorRes() {
    return R.color.blue_ff1f59ee;
  }

  public final class MentionUserSpan implements ReplacementRange.Replacement {
    public final String format = "&nbsp;<user a='%s' b='%s'>@%s</user>&nbsp;";
    public final MentionUser user;

    @Override
    public CharSequence getText() {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;

      // The arguments are used in order: nickname for a, uid for b, and uid again for the visible
      // text after '@'.
      String text = String.format(this.format, Arrays.copyOf(new Object[]{
          user.getNickname(),
          user.getUid(),
          user.getUid()
      }, 3));

      Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
      return text;
    }

    public MentionUserSpan(MentionUser user) {
      Intrinsics.checkParameterIsNotNull(user, "user");

      this.user = user;
    }
  }
}
