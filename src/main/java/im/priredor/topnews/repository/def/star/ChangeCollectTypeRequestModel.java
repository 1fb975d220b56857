package im.priredor.topnews.repository.def.star;

/**
 * One entry of collect/updatetype's "ids" JSON: the collect's primary key and its new type.
 */
public final class ChangeCollectTypeRequestModel {
    public final String pk;
    public final String type;

    public ChangeCollectTypeRequestModel(String pk, String type) {
        this.pk = pk;
        this.type = type;
    }
}
