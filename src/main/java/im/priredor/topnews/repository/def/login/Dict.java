/*
 * Immutable description of a downloadable file: its name, its MD5 text and a time string. The
 * constructor throws if any of the three is null, and nothing here parses or checks the MD5 or the
 * time.
 */
package im.priredor.topnews.repository.def.login;

import kotlin.jvm.internal.Intrinsics;

public final class Dict {
    public final String file;
    public final String file_md5;
    public final String time;

    public final String getFile() {
        return this.file;
    }

    public final String getFile_md5() {
        return this.file_md5;
    }

    public final String getTime() {
        return this.time;
    }

    public Dict(String file, String file_md5, String time) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(file_md5, "file_md5");
        Intrinsics.checkParameterIsNotNull(time, "time");
        this.file = file;
        this.file_md5 = file_md5;
        this.time = time;
    }
}
