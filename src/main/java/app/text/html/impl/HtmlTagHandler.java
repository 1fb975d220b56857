package app.text.html.impl;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Locale;

/**
 * Handles the mention tags of post and comment text, &lt;user a='nickname' b='uid'&gt;@uid&lt;/user&gt;
 * and &lt;topic a='tag' b='topicId'&gt;#topicId&lt;/topic&gt;: the inner text stays, and it carries a
 * TagBean span (type = tag name, name = a, id = b). Other unknown tags keep their text only.
 */
public final class HtmlTagHandler implements Html.TagHandler {
    public static final String TAG_USER = "user";
    public static final String TAG_TOPIC = "topic";

    private static final class Mark {
        final TagBean bean;
        final int start;

        Mark(TagBean bean, int start) {
            this.bean = bean;
            this.start = start;
        }
    }

    private final ArrayDeque<Mark> open = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag == null ? "" : tag.toLowerCase(Locale.ROOT);
        if (!TAG_USER.equals(name) && !TAG_TOPIC.equals(name)) {
            return;
        }
        if (opening) {
            open.push(new Mark(new TagBean(name, attribute(xmlReader, "a"), attribute(xmlReader, "b")), output.length()));
        } else if (!open.isEmpty()) {
            Mark mark = open.pop();
            int end = output.length();
            if (end > mark.start) {
                output.setSpan(mark.bean, mark.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The attribute of the element being opened. Html.TagHandler is not given attributes, so they
     * are read from the TagSoup parser's current element; null when that is not possible.
     */
    private static String attribute(XMLReader xmlReader, String attrName) {
        try {
            Object element = field(xmlReader, "theNewElement");
            if (element == null) {
                return null;
            }
            Object atts = field(element, "theAtts");
            if (atts instanceof org.xml.sax.Attributes) {
                return ((org.xml.sax.Attributes) atts).getValue(attrName);
            }
        } catch (Exception e) {
            // no attributes available
        }
        return null;
    }

    private static Object field(Object target, String name) throws Exception {
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
