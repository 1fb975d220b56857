/*
 * Singleton factory that builds a new TopicCardAdapter each time it is invoked;
 * TopicSelectActivity uses it as the initializer of its lazily created adapter.
 */
package im.priredor.topnews.activities.main.topic.activity;

import app.topic.adapter.TopicCardAdapter;

import kotlin.jvm.functions.Function0;

public final class AdapterFactory implements Function0<TopicCardAdapter> {
   public static final AdapterFactory INSTANCE = new AdapterFactory();

   public AdapterFactory() {
   }

   @Override
   public final TopicCardAdapter invoke() {
      return new TopicCardAdapter();
   }
}
