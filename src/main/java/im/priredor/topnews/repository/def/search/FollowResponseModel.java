/*
 * Holds a follow call's reply as read from JSON: a success flag and an integer relation status.
 */
package im.priredor.topnews.repository.def.search;

import com.google.gson.annotations.SerializedName;

public final class FollowResponseModel {
    /**
     * The JSON keys differ from the field names, so these annotations tell Gson which key fills
     * each field.
     */
    @SerializedName("issuccess")
    public final boolean isSuccess;
    @SerializedName("relation_status")
    public final int relationStatus;

    public FollowResponseModel(boolean isSuccess, int relationStatus) {
        this.isSuccess = isSuccess;
        this.relationStatus = relationStatus;
    }

    public final int getRelationStatus() {
        return this.relationStatus;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }
}
