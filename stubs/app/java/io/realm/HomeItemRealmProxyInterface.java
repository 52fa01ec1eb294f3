// Stand-in for the proxy interface that Realm's annotation processor generates for the app's HomeItem:
// the accessors HomeItem marks as overriding it.
package io.realm;

@SuppressWarnings("rawtypes")
public interface HomeItemRealmProxyInterface {
    String realmGet$title();

    String realmGet$source();

    String realmGet$params();

    RealmList realmGet$items();

    String realmGet$filter();

    RealmList realmGet$sort();
}
