// Stand-in for the proxy interface that Realm's annotation processor generates for the app's
// ApplicationTheme: the accessors ApplicationTheme marks as overriding it.
package io.realm;

public interface ApplicationThemeRealmProxyInterface {
    String realmGet$fontBold();

    String realmGet$fontItalic();

    String realmGet$fontNormal();

    String realmGet$primaryColor();
}
