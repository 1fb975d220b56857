/*
 * Handles a tap on an ad row's close button by opening a not-interested dialog under the tag
 * "adSelectDialog", on the fragment manager of the host fragment's activity. The "xy_location"
 * argument holds the tapped view's height in slot 0 and its window y coordinate in slot 1. The
 * dialog's option callback is an AdSelectCallback, which removes the row at the stored position.
 */
package app.follow.recommend;

import android.os.Bundle;
import android.view.View;

import app.comment.reply.NotInterestedDialog;

import im.priredor.topnews.activities.BaseActivity;

public class AdSelectClickListener implements View.OnClickListener {

    public final InfoStreamAdapter adapter;

    public final int position;

    public AdSelectClickListener(InfoStreamAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        NotInterestedDialog dialog = new NotInterestedDialog();
        Bundle args = new Bundle();
        location[0] = v.getHeight();
        args.putIntArray("xy_location", location);
        dialog.setArguments(args);
        dialog.setOnOptionSelected(new AdSelectCallback(this, dialog));
        dialog.show(((BaseActivity) InfoStreamAdapter.getHost(adapter).getActivity()).getSupportFragmentManager(), "adSelectDialog");
    }
}
