/*
 * Plain holder of a timestamp, four StringBuffers and a header map. The buffers and map are final
 * and created with the object, so callers fill them in place through the getters, and
 * StringBuffer's synchronized methods allow appends from several threads.
 */
package app.viewmodel;

import java.util.HashMap;

public final class ReportData {

    public long time;

    public final StringBuffer firstBuffer = new StringBuffer();

    public final StringBuffer secondBuffer = new StringBuffer();

    public final StringBuffer thirdBuffer = new StringBuffer();

    public final StringBuffer fourthBuffer = new StringBuffer();

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long value) {
        this.time = value;
    }


    public final StringBuffer getFirstBuffer() {
        return this.firstBuffer;
    }

    public final StringBuffer getSecondBuffer() {
        return this.secondBuffer;
    }

    public final StringBuffer getThirdBuffer() {
        return this.thirdBuffer;
    }


    public final StringBuffer getFourthBuffer() {
        return this.fourthBuffer;
    }

    public final HashMap<String, String> headers = new HashMap<String, String>();

    public final HashMap<String, String> getHeaders() {
        return this.headers;
    }

}
