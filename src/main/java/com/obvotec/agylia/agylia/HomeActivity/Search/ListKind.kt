/*
 * Screens pass a kind by its ordinal, so reordering these constants changes what passed arguments
 * mean.
 */
package com.obvotec.agylia.agylia.HomeActivity.Search

/**
 * What a list of the search or see-all screens selects by: an item type, a category, or a home
 * row's own items. SeeAllFragment gets it as its ordinal.
 */
enum class ListKind {
    TYPE, CATEGORY, ROW
}
