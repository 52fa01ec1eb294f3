// Stand-in for the proxy interface that Realm's annotation processor generates for the app's HomeItem
// (k1 in the app's shrunk build): the accessors HomeItem marks as overriding it.
package io.realm;

@SuppressWarnings("rawtypes")
public interface k1 {
    String realmGet$title();

    String realmGet$source();

    String realmGet$params();

    RealmList F();

    String Y();

    RealmList i0();
}
