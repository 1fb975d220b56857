/*
 * Holds two lookup tables that map each listed constant of ResultState and of
 * LoadMoreFooterView.State, by ordinal, to a case number starting at 1. Switch statements can then
 * branch on a fixed int. Any constant not listed keeps the default 0.
 */
package app.ui.loading;

import app.network.api.ResultState;

import im.priredor.topnews.activities.custom.recyclerview.LoadMoreFooterView;

public final class EnumSwitchMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index. Here LOADING maps to
     * 1, SUCCESS to 2 and ERROR to 3.
     */
    public static final int[] $SwitchMap$app$model$Status = new int[ResultState.values().length];
    public static final int[] $SwitchMap$im$priredor$topnews$activities$custom$recyclerview$LoadMoreFooterView$State;

    static {
        $SwitchMap$app$model$Status[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$app$model$Status[ResultState.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$model$Status[ResultState.ERROR.ordinal()] = 3;
        // Second table: LOADING maps to 1, HAS_MORE to 2, END to 3 and ERROR to 4.
        $SwitchMap$im$priredor$topnews$activities$custom$recyclerview$LoadMoreFooterView$State = new int[LoadMoreFooterView.State.values().length];
        $SwitchMap$im$priredor$topnews$activities$custom$recyclerview$LoadMoreFooterView$State[LoadMoreFooterView.State.LOADING.ordinal()] = 1;
        $SwitchMap$im$priredor$topnews$activities$custom$recyclerview$LoadMoreFooterView$State[LoadMoreFooterView.State.HAS_MORE.ordinal()] = 2;
        $SwitchMap$im$priredor$topnews$activities$custom$recyclerview$LoadMoreFooterView$State[LoadMoreFooterView.State.END.ordinal()] = 3;
        $SwitchMap$im$priredor$topnews$activities$custom$recyclerview$LoadMoreFooterView$State[LoadMoreFooterView.State.ERROR.ordinal()] = 4;
    }
}
