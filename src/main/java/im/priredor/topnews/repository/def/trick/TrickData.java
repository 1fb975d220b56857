/*
 * Plain holder for a titled group of Trick items with an icon, a link_name and a Meta record; each
 * getter and setter reads or writes its public field directly, with no checks or copying.
 */
package im.priredor.topnews.repository.def.trick;

import im.priredor.topnews.repository.def.Meta;

import java.util.List;

public class TrickData {

    public String icon;

    public List<Trick> data;

    public String link_name;

    public Meta meta;

    public String name;

    public String title;

    public String getIcon() {
        return icon;
    }

    public String getLink_name() {
        return link_name;
    }

    public Meta getMeta() {
        return meta;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The list is stored in the field data but exposed here as tricks, so field access and
     * accessor access use different names for the same reference.
     */
    public List<Trick> getTricks() {
        return data;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTricks(List<Trick> tricks) {
        this.data = tricks;
    }
}
