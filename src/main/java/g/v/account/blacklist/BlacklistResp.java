package g.v.account.blacklist;

import java.io.Serializable;

/**
 * The data of account/checkBlacklist. The app reads no field of it: a non-null reply is kept
 * (NimUserInfoCache.setBlackListResp) and handed to the caller's block as it is.
 */
public class BlacklistResp implements Serializable {
}
