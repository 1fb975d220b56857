/*
 * Callbacks for like, share and collect actions on a post; InfoStreamAdapter hands one to its view
 * holders.
 */
package app.collect.adapter;

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

public interface InfoStreamActionListener  {

    void onLikeToggled(InfoStreamListItem post);
    void onShareClicked(InfoStreamListItem post);
    void onCollectToggled(InfoStreamListItem post);
}
