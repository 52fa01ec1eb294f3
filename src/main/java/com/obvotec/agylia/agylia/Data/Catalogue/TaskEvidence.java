/*
 * Not stored by Realm; text is its only field and has no setter.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

/** A task's submitted evidence, part of the getTask reply: the learner's text. */
public class TaskEvidence {
    private String text;

    public final String getText() {
        return text;
    }
}
