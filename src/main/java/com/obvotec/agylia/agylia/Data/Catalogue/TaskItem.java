/*
 * Models one catalogue task as a Gson-mapped record: the task's details, its evidence, and its
 * comment and attachment lists. The nested TaskInfo holds the task's fields and changes the
 * completion_status string through a small set of states. save, submit and cancel each move
 * completion_status only when both the current status and completion_mode match; otherwise they
 * leave it as it is. getCompletionState turns the current status into display text. To do this it
 * compares against status values from CatalogueItem.itemType, not against TaskInfo's own
 * constants.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.Data.Attachment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

@Keep
public final class TaskItem {
    /**
     * evidence and task have no default value, so they stay null until set or filled from JSON.
     */
    private TaskEvidence evidence;

    @SerializedName("task")
    private TaskInfo task;
    /**
     * Both lists start empty. The setters reject null, so only a non-null list can be assigned
     * through them.
     */
    private ArrayList<TaskComment> comments = new ArrayList<>();
    private ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy. Anything the caller adds or removes changes this
     * item directly.
     */
    public final ArrayList<Attachment> getAttachments() {
        return this.attachments;
    }

    public final ArrayList<TaskComment> getComments() {
        return this.comments;
    }

    public final TaskEvidence getEvidence() {
        return this.evidence;
    }

    public final TaskInfo getTask() {
        return this.task;
    }

    public final void setAttachments(ArrayList<Attachment> attachments) {
        // Throws NullPointerException before the assignment runs, so a null argument leaves the
        // current list in place.
        Objects.requireNonNull(attachments);
        this.attachments = attachments;
    }

    public final void setComments(ArrayList<TaskComment> comments) {
        Objects.requireNonNull(comments);
        this.comments = comments;
    }

    public final void setEvidence(TaskEvidence evidence) {
        this.evidence = evidence;
    }

    public final void setTask(TaskInfo task) {
        this.task = task;
    }

    @Keep
    public static final class TaskInfo {
        /**
         * completed_on and due_on are declared as Object, not Date, so they keep whatever value is
         * deserialised or set.
         */
        private Object completed_on;
        private String completion_mode;
        private String completion_status;
        private Date created_on;
        private String description;
        private Object due_on;
        private String enrolment_mode;
        private String enrolment_status;
        private String id;
        private String long_description;
        private String name;
        private Date started_on;
        private String thumbnail_url;
        /**
         * These constants are instance fields, not static ones. Reading them needs a TaskInfo
         * instance, and the methods below compare completion_status against them by string value.
         */
        private final String STATE_NOT_ATTEMPTED = "NotAttempted";
        private final String STATE_ATTEMPTED = "Attempted";
        private final String STATE_COMPLETED = "Completed";
        private final String STATE_REJECTED = "Rejected";
        private final String STATE_PENDING = "PendingApproval";
        private final String APPROVAL_REQUIRED = "ApprovalRequired";
        private final String APPROVAL_MANUAL = "Manual";
        private final String ENROLMENT_NOT_REQUIRED = "NotRequired";
        private final String ENROLMENT_NOT_ENROLLED = "NotEnrolled";
        private final String ENROLMENT_PENDING_ADMIN = "PendingAdminApproval";
        private final String ENROLMENT_PENDING_USER = "PendingUserApproval";
        private final String ENROLMENT_PENDING_SECOND_LEVEL = "PendingSecondLevelApproval";
        private final String ENROLMENT_ENROLLED = "Enrolled";
        private final String ENROLMENT_MODE_NO_SELF_ENROLMENT = "EnrollmentWithoutSelfEnrollment";

        /**
         * Takes a submission back out of approval. Only the pair status "PendingApproval" with
         * mode "ApprovalRequired" returns to "Attempted". Every other pair, including a null
         * status or mode, is left unchanged.
         */
        public final void cancel() {
            if (Objects.equals(this.completion_status, this.STATE_PENDING) && Objects.equals(this.completion_mode, this.APPROVAL_REQUIRED)) {
                this.completion_status = this.STATE_ATTEMPTED;
            }
        }

        public final String getAPPROVAL_MANUAL() {
            return this.APPROVAL_MANUAL;
        }

        public final String getAPPROVAL_REQUIRED() {
            return this.APPROVAL_REQUIRED;
        }

        public final Object getCompleted_on() {
            return this.completed_on;
        }

        /**
         * Maps the raw status to a label, for example "Attempted" gives "In progress" if
         * CatalogueItem.itemType returns the same strings as the local constants. Objects.equals
         * accepts null, so a null or unrecognised status falls through every check and returns an
         * empty string.
         */
        public final String getCompletionState() {
            String status = this.completion_status;
            CatalogueItem.CatalogueItemType catalogueItemType = CatalogueItem.itemType;
            if (Objects.equals(status, catalogueItemType.getCompleted())) {
                return "Completed";
            }
            if (Objects.equals(status, catalogueItemType.getNotAttempted())) {
                return "Not started";
            }
            if (Objects.equals(status, catalogueItemType.getAttempted())) {
                return "In progress";
            }
            if (Objects.equals(status, catalogueItemType.getRejected())) {
                return "Rejected";
            }
            if (Objects.equals(status, catalogueItemType.getPendingApproval())) {
                return "Pending Approval";
            }
            return "";
        }

        public final String getCompletion_mode() {
            return this.completion_mode;
        }

        public final Date getCreated_on() {
            return this.created_on;
        }

        public final String getDescription() {
            return this.description;
        }

        public final Object getDue_on() {
            return this.due_on;
        }

        public final String getENROLMENT_ENROLLED() {
            return this.ENROLMENT_ENROLLED;
        }

        public final String getENROLMENT_MODE_NO_SELF_ENROLMENT() {
            return this.ENROLMENT_MODE_NO_SELF_ENROLMENT;
        }

        public final String getENROLMENT_NOT_ENROLLED() {
            return this.ENROLMENT_NOT_ENROLLED;
        }

        public final String getENROLMENT_NOT_REQUIRED() {
            return this.ENROLMENT_NOT_REQUIRED;
        }

        public final String getENROLMENT_PENDING_ADMIN() {
            return this.ENROLMENT_PENDING_ADMIN;
        }

        public final String getENROLMENT_PENDING_SECOND_LEVEL() {
            return this.ENROLMENT_PENDING_SECOND_LEVEL;
        }

        public final String getENROLMENT_PENDING_USER() {
            return this.ENROLMENT_PENDING_USER;
        }

        public final String getEnrolment_mode() {
            return this.enrolment_mode;
        }

        public final String getEnrolment_status() {
            return this.enrolment_status;
        }

        public final String getId() {
            return this.id;
        }

        public final String getLong_description() {
            return this.long_description;
        }

        public final String getName() {
            return this.name;
        }

        public final String getSTATE_ATTEMPTED() {
            return this.STATE_ATTEMPTED;
        }

        public final String getSTATE_COMPLETED() {
            return this.STATE_COMPLETED;
        }

        public final String getSTATE_NOT_ATTEMPTED() {
            return this.STATE_NOT_ATTEMPTED;
        }

        public final String getSTATE_PENDING() {
            return this.STATE_PENDING;
        }

        public final String getSTATE_REJECTED() {
            return this.STATE_REJECTED;
        }

        public final Date getStarted_on() {
            return this.started_on;
        }

        public final String getThumbnail_url() {
            return this.thumbnail_url;
        }

        /**
         * Marks work as begun. "NotAttempted" and "Rejected" both become "Attempted", so a
         * rejected task can be worked on again. "Completed" and "PendingApproval" are not touched.
         */
        public final void save() {
            if (Objects.equals(this.completion_status, this.STATE_NOT_ATTEMPTED) || Objects.equals(this.completion_status, this.STATE_REJECTED)) {
                this.completion_status = this.STATE_ATTEMPTED;
            }
        }

        public final void setCompleted_on(Object completed_on) {
            this.completed_on = completed_on;
        }

        public final void setCompletion_mode(String completion_mode) {
            this.completion_mode = completion_mode;
        }

        public final void setCreated_on(Date created_on) {
            this.created_on = created_on;
        }

        public final void setDescription(String description) {
            this.description = description;
        }

        public final void setDue_on(Object due_on) {
            this.due_on = due_on;
        }

        public final void setEnrolment_mode(String enrolment_mode) {
            this.enrolment_mode = enrolment_mode;
        }

        public final void setEnrolment_status(String enrolment_status) {
            this.enrolment_status = enrolment_status;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setLong_description(String long_description) {
            this.long_description = long_description;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setStarted_on(Date started_on) {
            this.started_on = started_on;
        }

        public final void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        /**
         * Chooses the next status from completion_mode. Mode "Manual" moves "Attempted" or
         * "NotAttempted" straight to "Completed". Mode "ApprovalRequired" moves "Attempted",
         * "NotAttempted" or "Rejected" to "PendingApproval", which cancel can reverse. Any other
         * mode, including null, changes nothing.
         */
        public final void submit() {
            String newStatus;
            String mode = this.completion_mode;
            if (Objects.equals(mode, this.APPROVAL_MANUAL)) {
                // Manual mode does not accept "Rejected". A rejected manual task has to go through
                // save first, which makes it "Attempted".
                if (!Objects.equals(this.completion_status, this.STATE_ATTEMPTED) && !Objects.equals(this.completion_status, this.STATE_NOT_ATTEMPTED)) {
                    return;
                }
                newStatus = this.STATE_COMPLETED;
            } else if (!Objects.equals(mode, this.APPROVAL_REQUIRED) || (!Objects.equals(this.completion_status, this.STATE_ATTEMPTED) && !Objects.equals(this.completion_status, this.STATE_NOT_ATTEMPTED) && !Objects.equals(this.completion_status, this.STATE_REJECTED))) {
                return;
            } else {
                newStatus = this.STATE_PENDING;
            }
            // This single assignment runs only after one of the two branches has set newStatus.
            // Each early return leaves completion_status unchanged.
            this.completion_status = newStatus;
        }
    }
}
