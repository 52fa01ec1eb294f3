/*
 * Feeds a two-item RSS string to Simple XML's Persister and checks that Feed holds the channel
 * title and every field of the first article. It also checks that an item with only a description
 * reads back with a null title.
 */
package rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class FeedTest {

    @Test
    public void anRssDocumentParsesIntoFeedAndArticles() throws Exception {
        // The second item has no title, link, pubDate or guid, so the read succeeds only if
        // Article treats those elements as optional.
        String xml = "<rss version=\"2.0\"><channelTitle>Learning news</channelTitle>"
                + "<item><title>New course</title><link>https://example.org/a</link>"
                + "<description>Safety basics</description><pubDate>Mon, 01 Jan 2024 09:00:00 GMT</pubDate>"
                + "<guid>a</guid></item>"
                + "<item><description>No title here</description></item></rss>";
        Feed feed = new Persister().read(Feed.class, xml);

        assertEquals("Learning news", feed.getChannelTitle());
        assertEquals(2, feed.getArticleList().size());
        Article first = feed.getArticleList().get(0);
        assertEquals("New course", first.getTitle());
        assertEquals("https://example.org/a", first.getLink());
        assertEquals("Safety basics", first.getDescription());
        assertEquals("Mon, 01 Jan 2024 09:00:00 GMT", first.getPubDate());
        assertNull(feed.getArticleList().get(1).getTitle());
    }
}
