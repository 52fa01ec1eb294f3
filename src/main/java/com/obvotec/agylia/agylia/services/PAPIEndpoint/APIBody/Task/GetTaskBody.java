/*
 * Holds a request body as a params map filled with a task id and a learner id under fixed keys.
 */
package com.obvotec.agylia.agylia.services.PAPIEndpoint.APIBody.Task;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public final class GetTaskBody implements Serializable {
    private HashMap<String, Object> params;

    public GetTaskBody(String task_id, String learner_id) {
        params = new HashMap<>();
        params.put("task_id", task_id);
        params.put("learner_id", learner_id);
    }

    public final HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Replaces the whole map, so the two keys put in by the constructor are no longer guaranteed.
     */
    public final void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

}
