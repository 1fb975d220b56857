/*
 * Describes a topic mention that can be inserted into text. getMentionText gives the plain text
 * typed into the input, and createSpan wraps the topic in a replacement whose getText produces the
 * markup that stands for it. Equality and hashing cover both fields, so equal topics are
 * interchangeable in sets and maps.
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
 * 话题
 */
public final class MentionTopic implements Serializable, Mentionable {

  /**
   * The short Gson keys "a" and "b" are the names these fields use in serialized JSON.
   */
  @SerializedName("a")
  public final CharSequence tag;

  @SerializedName("b")
  public final CharSequence topicId;

  @Override
  public CharSequence getMentionText() {
    // The text uses topicId, not tag: a topicId of 5 gives "#5 ". The trailing space ends the
    // mention in the input.
    return "#" + topicId + ' ';
  }

  @Override
  public ReplacementRange.Replacement createSpan() {
    return new MentionTopic.MentionTopicSpan(this);
  }

  @Override
  public boolean equals(Object other) {
    // The exact class must match, so a subclass instance is never equal to a MentionTopic.
    return (this == other || (other != null && Intrinsics.areEqual(MentionTopic.class, other.getClass()) && Intrinsics.areEqual(this.tag, ((MentionTopic)other).tag) && Intrinsics.areEqual(this.topicId, ((MentionTopic)other).topicId)));
  }

  @Override
  public int hashCode() {
    int b;
    CharSequence charSequence = this.tag;
    int i = 0;
    if (charSequence != null) {
      b = charSequence.hashCode();
    } else {
      b = 0;
    }
    // This gives 31*hash(tag) + hash(topicId), where a null field contributes 0. For example, both
    // fields null hash to 0.
    b *= 31;
    charSequence = this.topicId;
    if (charSequence != null)
      i = charSequence.hashCode();
    return b + i;
  }

  public final CharSequence getTag() {
    return this.tag;
  }

  public final CharSequence getTopicId() {
    return this.topicId;
  }

  public MentionTopic(CharSequence tag, CharSequence topicId) {
    this.tag = tag;
    this.topicId = topicId;
  }

  @Override
  public int getColorRes() {
    return R.color.blue_ff1f59ee;
  }

  /**
   * As an inner class, each span also keeps a reference to the MentionTopic that created it.
   */
  public final class MentionTopicSpan implements ReplacementRange.Replacement {

    /**
     * Tag goes in a, the topicId in b and again as visible text. For example, news and 5 give
     * &nbsp;<topic a='news' b='5'>#5</topic>&nbsp;.
     */
    public final String format = "&nbsp;<topic a='%s' b='%s'>#%s</topic>&nbsp;";

    public final MentionTopic topic;

    @Override
    public CharSequence getText() {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;

      // The topicId fills two placeholders, once as the attribute b and once as the visible text
      // after '#'.
      String text = String.format(this.format, Arrays.copyOf(new Object[]{
          topic.getTag(),
          topic.getTopicId(),
          topic.getTopicId()
      }, 3));
      Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(format, *args)");
      return text;
    }

    public MentionTopicSpan(MentionTopic topic) {
      Intrinsics.checkParameterIsNotNull(topic, "topic");

      this.topic = topic;
    }
  }
}
