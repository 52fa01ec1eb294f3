/*
 * Gives every layout resource the app inflates a constant on one class, each equal to the R.layout
 * entry of the same name. OfflineActivity and the start-up fragments use these constants with
 * setContentView and inflate. Each field reads R.layout directly, so renaming or removing a layout
 * resource fails the build at this class rather than at its callers.
 */
package com.obvotec.agylia.agylia;

// Layout ids used by the app, mirrored from R.layout
public final class LayoutIds {
    /**
     * Each value is a resource id to hand to setContentView or LayoutInflater.inflate; it holds no
     * view or layout data itself.
     */
    public static final int activity_home = R.layout.activity_home;
    public static final int activity_offline = R.layout.activity_offline;
    public static final int activity_startup = R.layout.activity_startup;
    public static final int fragment_loading = R.layout.fragment_loading;
    public static final int fragment_start_up = R.layout.fragment_start_up;
    public static final int activity_tincan_content = R.layout.activity_tincan_content;
    public static final int activity_full_screen_video = R.layout.activity_full_screen_video;
    public static final int pdfViewer = R.layout.pdfViewer;
    public static final int certificate_item_layout = R.layout.certificate_item_layout;
    public static final int fragment_tile_detail = R.layout.fragment_tile_detail;
    public static final int fragment_file_landing = R.layout.fragment_file_landing;
    public static final int q = R.layout.q;
    public static final int curriculum_item = R.layout.curriculum_item;
    public static final int fragment_event_item = R.layout.fragment_event_item;
    public static final int event_session_item = R.layout.event_session_item;
    public static final int fragment_task_landing = R.layout.fragment_task_landing;
    public static final int fragment_task_attachments = R.layout.fragment_task_attachments;
    public static final int fragment_task_submit = R.layout.fragment_task_submit;
    public static final int fragment_task_comments = R.layout.fragment_task_comments;
    /**
     * The field names keep the resource names exactly as written, mixed case included, so each
     * constant matches its R.layout entry by name.
     */
    public static final int fragmentAuthLogin = R.layout.fragmentAuthLogin;
    public static final int LOGIN_FRAGMENT = R.layout.LOGIN_FRAGMENT;
    public static final int resetPassword = R.layout.resetPassword;
    public static final int fragment_finished_reset_dialog = R.layout.fragment_finished_reset_dialog;
    public static final int userNotFound = R.layout.userNotFound;
    public static final int fragment_edit_profile = R.layout.fragment_edit_profile;
    public static final int activity_manage_storage = R.layout.activity_manage_storage;
    public static final int circular_border_portion = R.layout.circular_border_portion;
}
