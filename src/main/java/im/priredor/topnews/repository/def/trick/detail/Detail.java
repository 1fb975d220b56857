package im.priredor.topnews.repository.def.trick.detail;

/**
 * The data of TrickDetailData. The app reads no field of it.
 */
public class Detail {
}
