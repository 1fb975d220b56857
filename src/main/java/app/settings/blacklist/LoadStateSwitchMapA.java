/*
 * Holds four lookup tables from ResultState ordinal to case number, each filled the same way:
 * SUCCESS 1, ERROR 2, LOADING 3. Any state not listed keeps the default 0.
 */
package app.settings.blacklist;

import app.network.api.ResultState;

// Case indexes for switches over Status.
public final class LoadStateSwitchMapA {
	public static final int[] $SwitchMap$app$core$main$data$Status = new int[ResultState.values().length];
	/**
	 * Only the first table is created at its declaration. These three are final but unassigned
	 * here, so the static block must create each one before filling it.
	 */
	public static final int[] $SwitchMap$app$core$main$data$Status$;
	public static final int[] $SwitchMap$app$core$main$data$Status$$;
	public static final int[] $SwitchMap$app$core$main$data$Status$$$;

	static {
		$SwitchMap$app$core$main$data$Status[ResultState.SUCCESS.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status[ResultState.ERROR.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status[ResultState.LOADING.ordinal()] = 3;
		// Each table is sized by the current count of ResultState values, so every ordinal is a
		// valid index. For example, the slot at ERROR.ordinal() gets 2.
		$SwitchMap$app$core$main$data$Status$ = new int[ResultState.values().length];
		$SwitchMap$app$core$main$data$Status$[ResultState.SUCCESS.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status$[ResultState.ERROR.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status$[ResultState.LOADING.ordinal()] = 3;
		$SwitchMap$app$core$main$data$Status$$ = new int[ResultState.values().length];
		$SwitchMap$app$core$main$data$Status$$[ResultState.SUCCESS.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status$$[ResultState.ERROR.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status$$[ResultState.LOADING.ordinal()] = 3;
		$SwitchMap$app$core$main$data$Status$$$ = new int[ResultState.values().length];
		$SwitchMap$app$core$main$data$Status$$$[ResultState.SUCCESS.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status$$$[ResultState.ERROR.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status$$$[ResultState.LOADING.ordinal()] = 3;
	}
}
