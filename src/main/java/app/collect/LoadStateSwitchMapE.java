/*
 * Lookup table from each ResultState ordinal to a case number: LOADING 1, SUCCESS 2, ERROR 3. Any
 * state not listed keeps the default 0.
 */
package app.collect;

import app.network.api.ResultState;

// Case indexes for switches over Status.
public final class LoadStateSwitchMapE {
	public static final int[] $SwitchMap$app$core$main$data$Status = new int[ResultState.values().length];

	static {
		$SwitchMap$app$core$main$data$Status[ResultState.LOADING.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status[ResultState.SUCCESS.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status[ResultState.ERROR.ordinal()] = 3;
	}
}
