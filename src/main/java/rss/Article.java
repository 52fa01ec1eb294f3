/*
 * Holds one feed item for Simple XML to fill by reflection from child elements of the same names.
 * A missing child leaves its field null, and pubDate is kept as unparsed text. @Keep stops code
 * shrinking from removing or renaming the fields that reflection fills.
 */
package rss;

import androidx.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One item of a feed. RSS makes every element of an item optional; the others (guid, category,
 * enclosure, ...) are skipped.
 */
@Root(name = "item", strict = false)
@Keep
public class Article {

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String link;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }
}
