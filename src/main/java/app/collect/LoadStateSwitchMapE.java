package app.collect;

import app.core.main.data.Status;

// Case indexes for switches over Status.
public final class LoadStateSwitchMapE {
	/**
	 * LOADING is case 1 here. This order serves only the switch that reads this table.
	 */
	public static final int[] $SwitchMap$app$core$main$data$Status = new int[Status.values().length];

	static {
		$SwitchMap$app$core$main$data$Status[Status.LOADING.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status[Status.SUCCESS.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status[Status.ERROR.ordinal()] = 3;
	}
}
