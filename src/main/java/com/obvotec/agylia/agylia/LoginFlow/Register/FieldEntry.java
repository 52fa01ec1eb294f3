/*
 * Read-only description of one field: the edit form keys values by name and hides rows marked
 * hidden, while registration keys values by label.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register;

import java.io.Serializable;

/** One profile or registration field as the fields call describes it. */
public class FieldEntry implements Serializable {
    private String name;
    private String label;
    private String type;
    /**
     * False unless set.
     */
    private boolean hidden;

    public final String name() {
        return name;
    }

    public final String label() {
        return label;
    }

    public final String type() {
        return type;
    }

    public final boolean isHidden() {
        return hidden;
    }
}
