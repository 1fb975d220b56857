package app.settings.blacklist;

import app.core.main.data.Status;

// Case indexes for switches over Status.
public final class LoadStateSwitchMapD {
	/**
	 * Same numbering as map A (SUCCESS 1, ERROR 2, LOADING 3), and an unlisted constant stays 0.
	 */
	public static final int[] $SwitchMap$app$core$main$data$Status = new int[Status.values().length];

	static {
		$SwitchMap$app$core$main$data$Status[Status.SUCCESS.ordinal()] = 1;
		$SwitchMap$app$core$main$data$Status[Status.ERROR.ordinal()] = 2;
		$SwitchMap$app$core$main$data$Status[Status.LOADING.ordinal()] = 3;
	}
}
