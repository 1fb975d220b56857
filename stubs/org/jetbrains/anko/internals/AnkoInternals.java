// Stand-in for Anko commons 0.10.x (not served by any registry): only what the app calls.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

/** Starts an activity with the given name/value pairs as intent extras. */
public final class AnkoInternals {

    private AnkoInternals() {
    }

    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        ctx.startActivity(createIntent(ctx, activity, params));
    }

    public static void internalStartActivityForResult(Activity act, Class<? extends Activity> activity, int requestCode,
                                                      Pair<String, ?>[] params) {
        act.startActivityForResult(createIntent(act, activity, params), requestCode);
    }

    private static Intent createIntent(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> param : params) {
            String name = param.getFirst();
            Object value = param.getSecond();
            // Short, byte, char and array values fall through to the Serializable branch here,
            // where Anko uses their typed putExtra overloads. An unsupported type throws
            // IllegalArgumentException here rather than Anko's AnkoException.
            if (value == null) intent.putExtra(name, (Serializable) null);
            else if (value instanceof String) intent.putExtra(name, (String) value);
            else if (value instanceof CharSequence) intent.putExtra(name, (CharSequence) value);
            else if (value instanceof Integer) intent.putExtra(name, (int) (Integer) value);
            else if (value instanceof Long) intent.putExtra(name, (long) (Long) value);
            else if (value instanceof Boolean) intent.putExtra(name, (boolean) (Boolean) value);
            else if (value instanceof Float) intent.putExtra(name, (float) (Float) value);
            else if (value instanceof Double) intent.putExtra(name, (double) (Double) value);
            else if (value instanceof Bundle) intent.putExtra(name, (Bundle) value);
            else if (value instanceof Parcelable) intent.putExtra(name, (Parcelable) value);
            else if (value instanceof Serializable) intent.putExtra(name, (Serializable) value);
            else throw new IllegalArgumentException("Intent extra " + name + " has wrong type " + value.getClass().getName());
        }
        return intent;
    }
}
