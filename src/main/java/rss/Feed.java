/*
 * Maps an rss XML document into an object via Simple XML reflection, holding a channel title and
 * inline article entries.
 */
package rss;

import androidx.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * strict=false makes parsing skip unmapped elements instead of failing.
 */
@Root(name = "rss", strict = false)
@Keep
public class Feed {


    /**
     * The element name defaults to the field name, so renaming this field changes the expected
     * XML.
     */
    @Element
    private String channelTitle;

    /**
     * Articles sit directly under the root, without a wrapping list element.
     */
    @ElementList(inline = true)
    private List<Article> articleList;

    public List<Article> getArticleList() {
        return articleList;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
