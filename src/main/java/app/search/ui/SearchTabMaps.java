/*
 * Lookup tables indexed by ordinal that turn a ResultState or a SearchTabType into a number, with
 * 0 for constants not listed, filled once when the class loads.
 */
package app.search.ui;

import app.network.api.ResultState;

import im.priredor.topnews.repository.def.search.SearchTabType;

/**
 * 按 Status 与 SearchTabType 分支时使用的序号映射
 */
public final class SearchTabMaps {
    public static final int[] $SwitchMap$app$client$core$model$Status = new int[ResultState.values().length];
    public static final int[] $SwitchMap$im$priredor$topnews$repository$def$search$SearchTabType;

    static {
        $SwitchMap$app$client$core$model$Status[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$app$client$core$model$Status[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$app$client$core$model$Status[ResultState.LOADING.ordinal()] = 3;
        // Tab types map POST to 1, USER to 2 and EMOJI to 3; the table is sized by
        // SearchTabType.values().length, so any other type reads 0.
        $SwitchMap$im$priredor$topnews$repository$def$search$SearchTabType = new int[SearchTabType.values().length];
        $SwitchMap$im$priredor$topnews$repository$def$search$SearchTabType[SearchTabType.POST.ordinal()] = 1;
        $SwitchMap$im$priredor$topnews$repository$def$search$SearchTabType[SearchTabType.USER.ordinal()] = 2;
        $SwitchMap$im$priredor$topnews$repository$def$search$SearchTabType[SearchTabType.EMOJI.ordinal()] = 3;
    }
}
