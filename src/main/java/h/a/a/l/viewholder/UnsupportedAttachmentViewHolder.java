/*
 * Text message view holder that displays an unsupported attachment's stored content; the message's
 * attachment must be an UnsupportedAttachment or the cast throws ClassCastException.
 */
package h.a.a.l.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;

import h.a.a.l.attachment.UnsupportedAttachment;

public class UnsupportedAttachmentViewHolder extends MsgViewHolderText {
    @Override
    public String getDisplayText() {
        return ((UnsupportedAttachment) message.getAttachment()).getContent();
    }

    protected UnsupportedAttachmentViewHolder() {
        super(null);
    }
}
