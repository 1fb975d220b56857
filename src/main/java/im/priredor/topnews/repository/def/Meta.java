package im.priredor.topnews.repository.def;

import java.io.Serializable;

/**
 * The envelope's meta: the server's status (100 to 399 is success) and its message.
 */
public class Meta implements Serializable {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
