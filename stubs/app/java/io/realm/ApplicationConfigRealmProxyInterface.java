// Stand-in for the proxy interface that Realm's annotation processor generates for the app's
// ApplicationConfig. ApplicationConfig marks none of its accessors as overriding it, so it declares none.
package io.realm;

public interface ApplicationConfigRealmProxyInterface {
}
