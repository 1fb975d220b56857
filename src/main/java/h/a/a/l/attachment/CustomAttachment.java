/*
 * Base for custom chat-message attachments: a numeric type plus a subclass-defined JSON payload,
 * written through the parser's envelope builder and filled back in by readData.
 */
package h.a.a.l.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {
    public int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public void readData(JSONObject data){
        // A missing data object leaves the subclass fields at their defaults.
        if(data != null)
            parsePayload(data);
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachmentParser.buildAttachmentJson(type, buildPayload());
    }

    public abstract JSONObject buildPayload();

    /**
     * 解析附加字段
     */
    public abstract void parsePayload(JSONObject data);
}
