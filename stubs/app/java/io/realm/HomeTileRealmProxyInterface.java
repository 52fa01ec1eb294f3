// Stand-in for the proxy interface that Realm's annotation processor generates for the app's HomeTile:
// the accessors HomeTile marks as overriding it.
package io.realm;

import com.obvotec.agylia.agylia.Data.Application.HomeTileImage;

public interface HomeTileRealmProxyInterface {
    String realmGet$action();

    String realmGet$area();

    String realmGet$detail();

    String realmGet$empty();

    HomeTileImage realmGet$image();

    String realmGet$ref();

    String realmGet$title();

    String realmGet$type();
}
