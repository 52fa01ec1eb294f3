/*
 * A serializable wrapper over a list of FieldEntry that starts empty, so an unset instance yields
 * no rows; setFields keeps the given list itself.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The fields of the profile or of the registration form, as the fields calls return them. */
public class Field implements Serializable {
    private List<FieldEntry> fields = new ArrayList<>();

    public final List<FieldEntry> getFields() {
        return fields;
    }

    public final void setFields(List<FieldEntry> fields) {
        this.fields = fields;
    }
}
