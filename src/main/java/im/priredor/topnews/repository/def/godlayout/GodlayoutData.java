/*
 * Extends Sticker with fields from the server payload, and assembleGodSticker copies them into the
 * Sticker fields so the item behaves like any other sticker. Width and height arrive as strings
 * and are parsed into the origin size. Parse failures and a missing md5 are reported to Bugly
 * without stopping the assembly.
 */
package im.priredor.topnews.repository.def.godlayout;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import app.common.AppUtils;

import im.priredor.topnews.repository.def.Origin;
import im.priredor.topnews.repository.def.Sticker;
import im.priredor.topnews.repository.def.Thumb;

import java.io.Serializable;

public class GodlayoutData extends Sticker implements Serializable {
    public String role_id;
    public String img;
    public String width;
    public String height;
    public int is_search;
    public String file_md5;

    public GodlayoutData() {
    }

    //把服务器返回的牛人表情重新赋值成为Sticker
    public static void assembleGodSticker(GodlayoutData mBody) {
        if (mBody == null) {
            return;
        }

        Origin mOrigin = new Origin();
        Thumb mThumb = new Thumb();
        // The same image URL serves as both the origin gif and the thumb gif.
        mOrigin.setGif(mBody.getImg());
        // Integer.valueOf throws for null or non-numeric text, for example "120" becomes 120 but
        // "120px" throws. If width fails, height is never attempted, and the origin keeps the size
        // values a new Origin starts with.
        try {
            mOrigin.setW(Integer.valueOf(mBody.getWidth()));
            mOrigin.setH(Integer.valueOf(mBody.getHeight()));
        } catch (Exception e) {
            // Attaches the raw width and height strings to the crash report so the bad values can
            // be seen.
            CrashReport.putUserData(AppUtils.getAppContext(), "width", mBody.getWidth());
            CrashReport.putUserData(AppUtils.getAppContext(), "height", mBody.getHeight());
            CrashReport.postCatchedException(new Throwable("KKReport: " + "God Image w/h error.", e));
        }
        mThumb.setGif(mBody.getImg());

        // The role id doubles as the sticker id, and file_md5 becomes the sticker md5. These are
        // set before the md5 check, so an empty md5 is still copied.
        mBody.setId(mBody.getRole_id());
        mBody.setMd5(mBody.getFile_md5());
        mBody.setLiked(false);
        mBody.setType(TYPE_STICKER_GOD_LAYOUT);
        mBody.setOrigin(mOrigin);
        mBody.setThumb(mThumb);

        // Only reports an empty md5. The sticker has already been fully assembled, and nothing is
        // undone.
        if (TextUtils.isEmpty(mBody.getFile_md5())) {
            CrashReport.putUserData(AppUtils.getAppContext(), "url", mBody.getImg());
            StringBuilder msg = new StringBuilder();
            msg.append("KKReport: ");
            msg.append("God Image md5 value is null!");
            CrashReport.postCatchedException(new Throwable(msg.toString()));
        }
    }

    //创建空的Body对象
    public static GodlayoutData empty() {
        return new GodlayoutData();
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getIs_search() {
        return is_search;
    }

    public void setIs_search(int is_search) {
        this.is_search = is_search;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }
}
