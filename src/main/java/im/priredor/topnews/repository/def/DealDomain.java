/*
 * Lets an implementer record a domain string and decide whether a source string still needs one,
 * meaning it is not already an absolute http or https URL.
 */
package im.priredor.topnews.repository.def;

import kotlin.text.StringsKt;

public interface DealDomain {

    void addDomain(String domain);

    default boolean needDeal(String src) {
        return DefaultImpls.needDeal(this, src);
    }

    final class DefaultImpls {
        public static boolean needDeal(DealDomain dealDomain, String src) {
            return !(src == null || src.length() == 0) && !StringsKt.startsWith(src, "https://", false) && !StringsKt.startsWith(src, "http://", false);
        }
    }
}
