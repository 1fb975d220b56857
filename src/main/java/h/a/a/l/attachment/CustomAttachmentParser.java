/*
 * Converts between attachment objects and the JSON envelope {"type": n, "data": {...}}; parse
 * returns null for any input that throws, such as text that is not JSON.
 */
package h.a.a.l.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachmentParser implements MsgAttachmentParser {
    /**
     * A null payload omits the data key, so type 0 with a null payload gives {"type":0}.
     */
    public static String buildAttachmentJson(int type, JSONObject data){
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (data != null)
            json.put("data", data);

        return json.toJSONString();
    }

    @Override
    public MsgAttachment parse(String s) {
        CustomAttachment attachment = null;
        try {
            JSONObject json = JSON.parseObject(s);
            // a missing "type" fails the parse; every type is shown as unsupported
            int type = json.getInteger("type");
            JSONObject data = json.getJSONObject("data");
            attachment = new UnsupportedAttachment();
            // When data is absent, readData skips parsing and the attachment's content stays null.
            attachment.readData(data) ;
        } catch (Exception ignored) {

        }
        return attachment;
    }
}
