/*
 * Holds one trick's values in public fields, with the snake_case names detail_type and
 * video_cover; each getter returns its field unchanged, so an unset string reads as null and an
 * unset detail_type as 0.
 */
package im.priredor.topnews.repository.def.trick;

/**
 * One trick of TrickData, also a row of the trick table (TrickDaoImpl).
 */
public class Trick {
    public String id;
    public String name;
    public String desc;
    public String img;
    public int detail_type;
    public String detail;
    public String video_cover;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getImg() {
        return this.img;
    }

    public int getDetail_type() {
        return this.detail_type;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getVideo_cover() {
        return this.video_cover;
    }
}
