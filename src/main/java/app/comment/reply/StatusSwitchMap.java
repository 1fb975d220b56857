/*
 * Holds fourteen int arrays, each indexed by ResultState ordinal, that turn a state into a case
 * number from 1 to 3. All are filled once in the static initializer, and any entry a table does
 * not set stays 0. The tables differ only in which state gets which number, so code reading one
 * must use the table whose numbering matches the cases it expects.
 */
package app.comment.reply;

import app.network.api.ResultState;

// Ordinal lookup tables for switches over Status.
public final class StatusSwitchMap {
    /**
     * Sized by ResultState.values().length, so every ordinal is a valid index; this field
     * initializer runs before the static block below, which fills it.
     */
    public static final int[] $SwitchMap$h$a$b$n$x = new int[ResultState.values().length];
    public static final int[] $SwitchMap$h$a$b$n$x$;
    public static final int[] $SwitchMap$h$a$b$n$x$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$$$$$$;
    public static final int[] $SwitchMap$h$a$b$n$x$$$$$$$$$$$$$;

    static {
        // Numbering SUCCESS 1, ERROR 2, LOADING 3; the fourth and sixth tables repeat it.
        $SwitchMap$h$a$b$n$x[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x[ResultState.LOADING.ordinal()] = 3;
        // Numbering SUCCESS 1, LOADING 2, ERROR 3, shared with the third and fifth tables. For
        // example, LOADING read through this table gives 2, while the first table gives 3 for it.
        $SwitchMap$h$a$b$n$x$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$[ResultState.ERROR.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$[ResultState.ERROR.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$[ResultState.LOADING.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$[ResultState.LOADING.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$[ResultState.ERROR.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$[ResultState.LOADING.ordinal()] = 3;
        // Only SUCCESS is numbered here and in the next table; LOADING and ERROR read as 0.
        $SwitchMap$h$a$b$n$x$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$[ResultState.SUCCESS.ordinal()] = 1;
        // From here on, all six remaining tables number LOADING 1, ERROR 2, SUCCESS 3.
        $SwitchMap$h$a$b$n$x$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$$ = new int[ResultState.values().length];
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$$[ResultState.LOADING.ordinal()] = 1;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$$[ResultState.ERROR.ordinal()] = 2;
        $SwitchMap$h$a$b$n$x$$$$$$$$$$$$$[ResultState.SUCCESS.ordinal()] = 3;
    }
}
