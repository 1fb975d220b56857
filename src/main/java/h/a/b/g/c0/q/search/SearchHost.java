/*
 * Lets a search screen report its tab type and take a new keyword.
 */
package h.a.b.g.c0.q.search;

import im.priredor.topnews.repository.def.search.SearchTabType;

public interface SearchHost {

    SearchTabType getSearchTabType();

    void setKeyword(String keyword);

}
