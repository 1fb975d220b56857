package okio;

import kotlin.jvm.internal.Intrinsics;

public final class _GzipSinkExtensions {
    /**
     * Returns a sink that gzip-compresses `sink`.
     */
    public static final GzipSink gzip(Sink sink) {
        // Throws when sink is null, before any GzipSink is built.
        Intrinsics.checkParameterIsNotNull(sink, "$this$gzip");
        return new GzipSink(sink);
    }
}
