package im.priredor.topnews.repository.def.ad;

import java.io.Serializable;

/**
 * ThreeAdvert's linkInfo. The app reads no field of it; it is kept with the advert as it came.
 */
public class LinkInfo implements Serializable {
}
