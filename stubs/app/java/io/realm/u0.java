// Stand-in for the proxy interface that Realm's annotation processor generates for the app's
// ApplicationTheme (u0 in the app's shrunk build): the accessors ApplicationTheme marks as overriding it.
package io.realm;

public interface u0 {
    String realmGet$fontBold();

    String realmGet$fontItalic();

    String realmGet$fontNormal();

    String realmGet$primaryColor();
}
