/*
 * Holds one catalogue item in the realm and derives what the screens need from its stored fields.
 * Several getters give the same field under the names different screens use, and every path getter
 * builds on getItemFolder. The status getters turn the raw status and completion status into
 * display words. markAsViewed moves a not-started item to attempted, inside a realm transaction
 * when the item is managed. requestLicence and checkLicence run EcomsService, then look for a key
 * built from the scope's host, this id and the user's ref in the application's licence list.
 */
package com.obvotec.agylia.agylia.Data.Catalogue;

import android.content.Context;
import android.util.TypedValue;

import com.obvotec.agylia.agylia.AgyliaApplication;
import com.obvotec.agylia.agylia.CustomUi.AccessCallback;
import com.obvotec.agylia.agylia.CustomUi.UiUpdateCallback;
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope;
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme;
import com.obvotec.agylia.agylia.Data.User.UserProfile;
import com.obvotec.agylia.agylia.R;
import com.obvotec.agylia.agylia.RealmDB;
import com.obvotec.agylia.agylia.download.DownloadState;
import com.obvotec.agylia.agylia.services.ecomsService.EcomsService;

import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.File;
import java.util.Date;

import kotlin.Unit;

/**
 * One item of the user's catalogue as the catalogue call returns it, stored by
 * RealmDB.saveUserCatalogue with its id as primary key. Its files on the device live in
 * files/content/<id>/: the downloaded file (fileName) and what a package unzips to.
 */
public class CatalogueItem extends RealmObject {
    /**
     * Static holders shared by every instance: itemType gives the item and status words, and
     * Companion gives the launch types.
     */
    public static final Companion Companion = new Companion();
    public static final CatalogueItemType itemType = new CatalogueItemType();
    /**
     * Equals "link", a type that isDownloadable does not count.
     */
    public static final String linkType = CatalogueItemType.linkType;
    public static final String INTEREST_REGISTERED = "Registered";
    public static final String ENROLMENT_CLOSED = "Closed";
    public static final String ENROL = "Enrol";
    public static final String WITHDRAW = "Withdraw";

    /**
     * Has no SerializedName, so JSON fills it only under its own field name. setPrimaryKey sets it
     * and getItemKey returns it.
     */
    private String primaryKey;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("display_type")
    private String displayType;
    @SerializedName("media_type")
    private String mediaType;
    /**
     * The "" default makes getDownloadPath give the folder itself when the reply has no file_name
     * key.
     */
    @SerializedName("file_name")
    private String fileName = "";
    @SerializedName("url")
    private String url = "";
    /**
     * An int, so a missing version reads as 0.
     */
    @SerializedName("version")
    private int version;
    /**
     * Catalogue's in-progress filter queries "Attempted" here, and markAsViewed writes that word.
     */
    @SerializedName("status")
    private String status;
    /**
     * getStatusText also reads "Passed" here as completed.
     */
    @SerializedName("completion_status")
    private String completionStatus;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("entries")
    private RealmList<Entire> entries = new RealmList<>();
    @SerializedName("sessions")
    private RealmList<CatalogueSession> sessions = new RealmList<>();
    @SerializedName("interest_status")
    private String interestStatus;
    @SerializedName("enrolment_mode")
    private String enrolmentMode;
    /**
     * Catalogue's enrolled filter matches "Enrolled" in this field.
     */
    @SerializedName("enrolment_status")
    private String enrolmentStatus;
    @SerializedName("targeting_type")
    private String targetingType;
    @SerializedName("content_path")
    private String contentPath;
    @SerializedName("launch_file")
    private String launchFile;
    @SerializedName("launch_path")
    private String launchPath = "";
    @SerializedName("file_path")
    private String filePath = "";
    @SerializedName("activity_id")
    private String activityId;
    @SerializedName("content_id")
    private String contentId;
    /**
     * toHomeItemEntry copies both dates onto the entry.
     */
    @SerializedName("created_on")
    private Date createdDate;
    @SerializedName("modified_on")
    private Date modifiedDate;
    /** A DownloadState name; the search screen and storage list query it as text. */
    private String downloadState = DownloadState.DEFAULT.toString();
    /** The search text (setSearchText), under the field name the search screen queries. */
    private String xAll;
    /** Whether a curriculum's prerequisites still lock this item; worked out on screen, not stored. */
    private transient boolean locked;

    public final void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /** The key screens find the item by: its primary key. */
    public final String getItemKey() {
        return primaryKey;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getType() {
        return type;
    }

    public final String getDisplayType() {
        return displayType;
    }

    public final String getMediaType() {
        return mediaType;
    }

    /** The media type, as the content request names it. */
    public final String getFileType() {
        return mediaType;
    }

    /** The media type, as the file landing screen names it. */
    public final String getContentType() {
        return mediaType;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getUrl() {
        return url;
    }

    public final String getDownloadUrl() {
        return url;
    }

    public final int getVersion() {
        return version;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getCompletionStatus() {
        return completionStatus;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final RealmList<Entire> getEntries() {
        return entries;
    }

    public final RealmList<CatalogueSession> getSessions() {
        return sessions;
    }

    public final String getInterestStatus() {
        return interestStatus;
    }

    public final String getEnrolmentMode() {
        return enrolmentMode;
    }

    /** The enrolment mode, as the curriculum screen names it. */
    public final String getEnrolmentType() {
        return enrolmentMode;
    }

    public final String getEnrolmentStatus() {
        return enrolmentStatus;
    }

    /** The enrolment status, as the curriculum screen names it. */
    public final String getEnrolmentState() {
        return enrolmentStatus;
    }

    public final String getTargetingType() {
        return targetingType;
    }

    public final String getContentPath() {
        return contentPath;
    }

    public final String getLaunchFile() {
        return launchFile;
    }

    public final String getLaunchPath() {
        return launchPath;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getActivityId() {
        return activityId;
    }

    public final String getContentId() {
        return contentId;
    }

    public final DownloadState getDownloadState() {
        // The state is stored as a constant's name and valueOf turns it back. A text that names no
        // DownloadState constant throws IllegalArgumentException, and null stays null.
        return downloadState == null ? null : DownloadState.valueOf(downloadState);
    }

    public final void setDownloadState(String downloadState) {
        // The value must be a DownloadState constant's name, since getDownloadState parses it with
        // valueOf.
        this.downloadState = downloadState;
    }

    /** The download state, as the file landing screen names it. */
    public final DownloadState getDownloadStatus() {
        return getDownloadState();
    }

    public final void setDownloadStatus(String downloadState) {
        setDownloadState(downloadState);
    }

    public final void setSearchText(String searchText) {
        this.xAll = searchText;
    }

    public final boolean getLocked() {
        // The field is transient, so the flag lives only on the object a screen holds.
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked(Context context) {
        return locked;
    }

    /** Items with content to keep on the device: files and course packages; links and the rest are not. */
    public final boolean isDownloadable() {
        // Example: type "file", "tincan" or "scorm" gives true and "link" gives false. A null type
        // gives false, since equals is called on the constant.
        return itemType.getMedia().equals(type) || itemType.getOffline().equals(type) || itemType.getManifest().equals(type);
    }

    /** The item's folder on the device, ending in "/". */
    public final String getItemFolder(Context context) {
        // Example: id "42" gives <files dir>/content/42/. Every path getter below starts from this
        // folder.
        return context.getFilesDir().getAbsolutePath() + "/content/" + id + "/";
    }

    /** The folder the course player serves. */
    public final String getFolderPath(Context context) {
        return getItemFolder(context);
    }

    /** What deleting the item's download removes. */
    public final String getLocalPath(Context context) {
        return getItemFolder(context);
    }

    public final String contentUrl(Context context) {
        return getItemFolder(context);
    }

    /** Where the item's file is downloaded to. */
    public final String getDownloadPath(Context context) {
        // Example: fileName "a.pdf" gives <files dir>/content/42/a.pdf. With the "" default, the
        // path is the folder itself.
        return getItemFolder(context) + fileName;
    }

    /** The downloaded file that an outside viewer opens. */
    public final String filePath(Context context) {
        return getDownloadPath(context);
    }

    public final boolean isDownloaded(Context context) {
        // list() gives null for a missing folder and an empty array for an empty one; both count
        // as not downloaded. Any file at all, even a partial one, counts as downloaded.
        String[] files = new File(getItemFolder(context)).list();
        return files != null && files.length > 0;
    }

    /** The bytes the item's folder holds. */
    public final long getFileSize(Context context) {
        // A missing folder gives 0.
        return sizeOf(new File(getItemFolder(context)));
    }

    private static long sizeOf(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion with
        // File.length. A missing path counts as 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            // Example: a folder holding a 10-byte file and a subfolder with a 5-byte file totals
            // 15.
            size += sizeOf(child);
        }
        return size;
    }

    /** The entry a home row or tile shows for this item; a tap opens it through the "ce" action. */
    public final HomeItemEntry toHomeItemEntry() {
        HomeItemEntry entry = new HomeItemEntry();
        // The ref is the id, and the "ce" action is the form Catalogue.findItems reads back by
        // host.
        entry.setRef(id);
        entry.setAction("ce://" + id);
        entry.setCreatedDate(createdDate);
        entry.setModifiedDate(modifiedDate);
        return entry;
    }

    /** The stored theme's primary colour, else the activity theme's colorPrimary. */
    public final int getDisplayColor(Context context) {
        // getRealm gives null for an unmanaged item, and the stored theme is then skipped.
        Realm realm = getRealm();
        ApplicationTheme theme = realm == null ? null : realm.where(ApplicationTheme.class).findFirst();
        if (theme != null && theme.hasPrimaryColor()) {
            return theme.getPrimaryColorInt();
        }
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed down to the value. If the theme lacks
        // colorPrimary, value.data stays 0.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** The status shown on the item's screens, with the same words as a task's completion state. */
    public final String getStatusText() {
        String completed = itemType.getCompleted();
        // Completion comes before any other state. A status of "Completed", or a completion status
        // of "Completed" or "Passed", all give "Completed".
        if (completed.equals(status) || completed.equals(completionStatus) || "Passed".equals(completionStatus)) {
            return "Completed";
        }
        // Otherwise status decides, and completion status counts only when status is null.
        // Example: status null with completion status "Attempted" gives "In progress".
        // "NotAttempted" or any unlisted word gives "Not started".
        String state = status != null ? status : completionStatus;
        if (itemType.getAttempted().equals(state)) {
            return "In progress";
        }
        if (itemType.getRejected().equals(state)) {
            return "Rejected";
        }
        if (itemType.getPendingApproval().equals(state)) {
            return "Pending Approval";
        }
        return "Not started";
    }

    public final String getStatusLabel() {
        return getStatusText();
    }

    /** An item not started yet is stored as attempted once it is opened. */
    public final void markAsViewed(Context context) {
        // Only a null or "NotAttempted" status moves on. Every other state is left as it is, so
        // reopening a completed item keeps it completed.
        if (status != null && !itemType.getNotAttempted().equals(status)) {
            return;
        }
        Realm realm = getRealm();
        // An unmanaged item changes only in memory. A managed one has to be written inside a realm
        // transaction.
        if (realm == null) {
            status = itemType.getAttempted();
        } else {
            // executeTransaction runs on the calling thread and commits before it returns.
            realm.executeTransaction(transactionRealm -> status = itemType.getAttempted());
        }
    }

    /** Opening a course counts as viewing it. */
    public final void register(Context context) {
        markAsViewed(context);
    }

    /** Opening a file, link or picture counts as viewing it. */
    public final void attachTo(Context context) {
        markAsViewed(context);
    }

    public final void markComplete(Context context) {
        // Hands the write to RealmDB.saveItemComplete on a RealmDB built from the context.
        new RealmDB(context).saveItemComplete(this);
    }

    public final void markCompleted(Context context) {
        markComplete(context);
    }

    /** Fetches the user's catalogue again; the stored item is updated in place. */
    public final void refresh(Context context) {
        ((AgyliaApplication) context.getApplicationContext()).getSyncService().sync(null);
    }

    /**
     * The licence gate: asks the licence service for the user's licences and tells callback whether one
     * is this item's (host:id:userRef); access stays off until the service grants it.
     */
    public final void requestLicence(Context context, AccessCallback callback) {
        AgyliaApplication application = (AgyliaApplication) context.getApplicationContext();
        // The lambda runs when EcomsService ends its start, and the answer comes from the licence
        // list as it stands then. Unit.INSTANCE is the value the Kotlin function type expects
        // back.
        new EcomsService(application).start(() -> {
            callback.onAccessChanged(hasLicence(application));
            return Unit.INSTANCE;
        });
    }

    /** The licence gate, as requestLicence, for a screen that enables its controls. */
    public final void checkLicence(Context context, UiUpdateCallback callback) {
        AgyliaApplication application = (AgyliaApplication) context.getApplicationContext();
        new EcomsService(application).start(() -> {
            callback.updateAccessUi(hasLicence(application));
            return Unit.INSTANCE;
        });
    }

    private boolean hasLicence(AgyliaApplication application) {
        ApplicationScope scope = application.getApplicationScope();
        UserProfile user = application.getUserSession().getUserProfileFromRealm();
        // Example: host "h", id "42" and user ref "u7" give "h:42:u7". No scope or no stored
        // profile means no access, and the match is exact.
        return scope != null && user != null && application.getLicences().contains(scope.getHost() + ":" + id + ":" + user.getRef());
    }

    /** The catalogue's item types and the completion status values. */
    public static final class CatalogueItemType {
        /**
         * Type words as the catalogue call gives them. The getters below give them under the names
         * isDownloadable and getStatusText use.
         */
        public static final String linkType = "link";
        public static final String courseType = "tincan";
        public static final String contentType = "scorm";

        public final String getOffline() {
            return courseType;
        }

        public final String getMedia() {
            return "file";
        }

        public final String getManifest() {
            return contentType;
        }

        public final String getCompleted() {
            return "Completed";
        }

        /**
         * markAsViewed treats this value like a null status.
         */
        public final String getNotAttempted() {
            return "NotAttempted";
        }

        public final String getAttempted() {
            return "Attempted";
        }

        public final String getRejected() {
            return "Rejected";
        }

        public final String getPendingApproval() {
            // Written without a space, while getStatusText shows "Pending Approval".
            return "PendingApproval";
        }
    }

    /** The types the content service launches: a package, a course through the orbit bridge, web content. */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Reuses the CatalogueItemType words: the package type is "tincan" and the orbit type is
         * "scorm".
         */
        public final String getPackageType() {
            return CatalogueItemType.courseType;
        }

        public final String getOrbitType() {
            return CatalogueItemType.contentType;
        }

        public final String getWebContentType() {
            return "web";
        }
    }
}
