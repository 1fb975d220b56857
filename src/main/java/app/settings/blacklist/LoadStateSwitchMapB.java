/*
 * Lookup table from each ResultState ordinal to a case number: SUCCESS 1, LOADING 2, ERROR 3. Any
 * state not listed keeps the default 0.
 */
package app.settings.blacklist;

import app.network.api.ResultState;

// Case indexes for switches over Status.
public final class LoadStateSwitchMapB {
	public static final int[] $SwitchMap$app$core$main$data$Status = new int[ResultState.values().length];

	static {
		$SwitchMap$app$core$main$data$Status[ResultState.SUCCESS.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status[ResultState.LOADING.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status[ResultState.ERROR.ordinal()] = 3;
	}
}
