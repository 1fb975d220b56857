/*
 * Fallback attachment of type 0 that keeps the received data object as JSON text in content for
 * display.
 */
package h.a.a.l.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UnsupportedAttachment extends CustomAttachment {
    public String content;

    public UnsupportedAttachment() {
        super(0);
    }

    @Override
    public JSONObject buildPayload() {
        // Any parse exception is swallowed and null returned, which makes toJson leave out the
        // data key.
        JSONObject data = null;
        try {
            data = JSON.parseObject("当前版本不支持此消息，请更新后查看");
        } catch (Exception ignored) {
        }
        return data;
    }

    @Override
    public void parsePayload(JSONObject data) {
        content = data.toJSONString();
    }

    public String getContent() {
        return content;
    }
}
