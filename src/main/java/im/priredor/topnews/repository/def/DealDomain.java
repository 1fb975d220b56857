package im.priredor.topnews.repository.def;

import j.c0.n_2;

public interface DealDomain {

    void addDomain(String domain);

    boolean needDeal(String src);

    final class DefaultImpls {
        public static boolean needDeal(DealDomain dealDomain, String src) {
            return !(src == null || src.length() == 0) && !n_2.b(src, "https://", false, 2, null) && !n_2.b(src, "http://", false, 2, null);
        }
    }
}
