package rss;

import androidx.annotation.Keep;

import j.d.a.d_2;
import j.d.a.f_2;
import j.d.a.n;

import java.util.List;

@n(name = "rss", strict = false)
@Keep
public class Feed {


    @d_2
    private String channelTitle;

    @f_2(inline = true)
    private List<Article> articleList;

    /**
     * Null until set; setArticleList stores the caller's list reference as given.
     */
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
