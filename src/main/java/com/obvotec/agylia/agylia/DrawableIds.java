/*
 * Each drawable resource id from R.drawable is copied into a static constant of the same name, so
 * code can refer to the drawables through this one class. A drawable that is renamed or deleted
 * makes this class fail to compile.
 */
package com.obvotec.agylia.agylia;

// Drawable ids used by the app, mirrored from R.drawable
public final class DrawableIds {
    /**
     * The one-letter constants keep the names of their drawables as they stand.
     */
    public static final int a = R.drawable.a;
    public static final int b = R.drawable.b;
    public static final int m = R.drawable.m;
    public static final int n = R.drawable.n;
    public static final int s = R.drawable.s;
    public static final int like_on = R.drawable.like_on;
    public static final int like_off = R.drawable.like_off;
    public static final int bookmark_on = R.drawable.bookmark_on;
    public static final int bookmark_off = R.drawable.bookmark_off;
    public static final int ic_like = R.drawable.ic_like;
    public static final int ic_liked = R.drawable.ic_liked;
    public static final int ic_bookmark = R.drawable.ic_bookmark;
    public static final int ic_bookmarked = R.drawable.ic_bookmarked;
    public static final int ic_download = R.drawable.ic_download;
    public static final int ic_download_done = R.drawable.ic_download_done;
    public static final int ic_download_queued = R.drawable.ic_download_queued;
    public static final int rounded_button = R.drawable.rounded_button;
    public static final int disabled_rounded_button = R.drawable.disabled_rounded_button;
    public static final int ic_delete = R.drawable.ic_delete;
}
