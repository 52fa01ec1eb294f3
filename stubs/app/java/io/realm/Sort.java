// Stand-in for Realm's io.realm.Sort: the direction of a query's or results' sort.
package io.realm;

/**
 * Lacks the boolean getValue() of Realm's Sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
