// Stand-in for Realm's io.realm.ImportFlag. The generated proxies pass a set of these along when they
// copy; the app sets none, and the in-memory stand-in has no flag that changes a copy.
package io.realm;

public enum ImportFlag {
}
