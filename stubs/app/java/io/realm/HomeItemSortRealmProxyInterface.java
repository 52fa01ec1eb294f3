// Stand-in for the proxy interface that Realm's annotation processor generates for the app's
// HomeItemSort: the accessors both HomeItemSort and its proxy, HomeItemSortProxy, implement.
package io.realm;

public interface HomeItemSortRealmProxyInterface {
    String getKey();

    void setKey(String key);

    String getAscending();

    void setAscending(String ascending);
}
