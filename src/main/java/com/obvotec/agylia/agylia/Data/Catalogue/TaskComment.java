/*
 * Not a Realm object and has no serialized names, so JSON keys must match the field names author
 * and text.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

/** One comment on a task, part of the getTask reply: who wrote it and what. */
public class TaskComment {
    private String author;
    private String text;

    public final String getAuthor() {
        return author;
    }

    public final String getText() {
        return text;
    }
}
