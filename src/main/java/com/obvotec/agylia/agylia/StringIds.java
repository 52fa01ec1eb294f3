/*
 * Gives string resources a constant on one class, each equal to the R.string entry of the same
 * name. Renaming or removing a string resource therefore fails the build here rather than at the
 * callers.
 */
package com.obvotec.agylia.agylia;

public final class StringIds {
    /**
     * These are resource ids, not text: a Context's getString(id) gives the string itself, in the
     * current locale.
     */
    public static final int CONSUL_URL = R.string.CONSUL_URL;
    public static final int VIMEO_API_URL = R.string.VIMEO_API_URL;
    public static final int action_bar_title = R.string.action_bar_title;
    public static final int aws_token_name = R.string.aws_token_name;
    public static final int not_signed_in = R.string.not_signed_in;
    public static final int no_certificates = R.string.no_certificates;
    public static final int startup_title = R.string.startup_title;
    public static final int interest_registered = R.string.interest_registered;
    public static final int register_interest = R.string.register_interest;
    public static final int enrol = R.string.enrol;
    public static final int enrol_message = R.string.enrol_message;
    public static final int withdraw = R.string.withdraw;
    public static final int withdraw_message = R.string.withdraw_message;
    public static final int enrolled = R.string.enrolled;
    public static final int play = R.string.play;
    public static final int download = R.string.download;
    public static final int reset_finished_message = R.string.reset_finished_message;
    public static final int avatar_url = R.string.avatar_url;

    /**
     * These field names match the R.string names exactly, unlike those in ViewIds.
     */
    public static final int stringA = R.string.stringA;
    public static final int stringB = R.string.stringB;
    public static final int stringC = R.string.stringC;
}
