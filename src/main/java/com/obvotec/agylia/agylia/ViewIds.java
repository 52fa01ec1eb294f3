/*
 * Gathers int values copied from fields of R.id into one final class with no methods, so each
 * value is read as ViewIds.<name>. Every field is public static final and is set once during class
 * initialization, so there is no mutable state and no call order to respect. The first part is a
 * grid of names built from the letters A to Z crossed with suffixes, where a field's letter and
 * suffix decide which R.id field it reads. The rest, from AGYLIA_CONTENT to the end, reuses the
 * target's own name as the field name. Renaming or removing any referenced R.id field stops this
 * class from compiling.
 */
package com.obvotec.agylia.agylia;

// View ids used by the app, mirrored from R.id
public final class ViewIds {

    /**
     * Upper-case series: viewX reads R.id.text_x, with the letter lower-cased and no suffix. For
     * example, viewA reads text_a and viewQ reads text_q, and the 26 fields run from A to Z in
     * order.
     */
    public static final int viewA   = R.id.text_a;
    public static final int viewB   = R.id.text_b;
    public static final int viewC   = R.id.text_c;
    public static final int viewD   = R.id.text_d;
    public static final int viewE   = R.id.text_e;
    public static final int viewF   = R.id.text_f;
    public static final int viewG   = R.id.text_g;
    public static final int viewH   = R.id.text_h;
    public static final int viewI   = R.id.text_i;
    public static final int viewJ   = R.id.text_j;
    public static final int viewK   = R.id.text_k;
    public static final int viewL   = R.id.text_l;
    public static final int viewM   = R.id.text_m;
    public static final int viewN   = R.id.text_n;
    public static final int viewO   = R.id.text_o;
    public static final int viewP   = R.id.text_p;
    public static final int viewQ   = R.id.text_q;
    public static final int viewR   = R.id.text_r;
    public static final int viewS   = R.id.text_s;
    public static final int viewT   = R.id.text_t;
    public static final int viewU   = R.id.text_u;
    public static final int viewV   = R.id.text_v;
    public static final int viewW   = R.id.text_w;
    public static final int viewX   = R.id.text_x;
    public static final int viewY   = R.id.text_y;
    public static final int viewZ   = R.id.text_z;

    /**
     * In the suffix-0 series the suffix carries over unchanged, so viewA0 reads text_a0 and viewZ0
     * reads text_z0, and all 26 letters are present.
     */
    public static final int viewA0   = R.id.text_a0;
    public static final int viewB0   = R.id.text_b0;
    public static final int viewC0   = R.id.text_c0;
    public static final int viewD0   = R.id.text_d0;
    public static final int viewE0   = R.id.text_e0;
    public static final int viewF0   = R.id.text_f0;
    public static final int viewG0   = R.id.text_g0;
    public static final int viewH0   = R.id.text_h0;
    public static final int viewI0   = R.id.text_i0;
    public static final int viewJ0   = R.id.text_j0;
    public static final int viewK0   = R.id.text_k0;
    public static final int viewL0   = R.id.text_l0;
    public static final int viewM0   = R.id.text_m0;
    public static final int viewN0   = R.id.text_n0;
    public static final int viewO0   = R.id.text_o0;
    public static final int viewP0   = R.id.text_p0;
    public static final int viewQ0   = R.id.text_q0;
    public static final int viewR0   = R.id.text_r0;
    public static final int viewS0   = R.id.text_s0;
    public static final int viewT0   = R.id.text_t0;
    public static final int viewU0   = R.id.text_u0;
    public static final int viewV0   = R.id.text_v0;
    public static final int viewW0   = R.id.text_w0;
    public static final int viewX0   = R.id.text_x0;
    public static final int viewY0   = R.id.text_y0;
    public static final int viewZ0   = R.id.text_z0;

    /**
     * The suffix-1 series follows the same rule, so viewM1 reads text_m1. A field for a new letter
     * or suffix can only be added if the matching text_ id exists, otherwise the class no longer
     * compiles.
     */
    public static final int viewA1   = R.id.text_a1;
    public static final int viewB1   = R.id.text_b1;
    public static final int viewC1   = R.id.text_c1;
    public static final int viewD1   = R.id.text_d1;
    public static final int viewE1   = R.id.text_e1;
    public static final int viewF1   = R.id.text_f1;
    public static final int viewG1   = R.id.text_g1;
    public static final int viewH1   = R.id.text_h1;
    public static final int viewI1   = R.id.text_i1;
    public static final int viewJ1   = R.id.text_j1;
    public static final int viewK1   = R.id.text_k1;
    public static final int viewL1   = R.id.text_l1;
    public static final int viewM1   = R.id.text_m1;
    public static final int viewN1   = R.id.text_n1;
    public static final int viewO1   = R.id.text_o1;
    public static final int viewP1   = R.id.text_p1;
    public static final int viewQ1   = R.id.text_q1;
    public static final int viewR1   = R.id.text_r1;
    public static final int viewS1   = R.id.text_s1;
    public static final int viewT1   = R.id.text_t1;
    public static final int viewU1   = R.id.text_u1;
    public static final int viewV1   = R.id.text_v1;
    public static final int viewW1   = R.id.text_w1;
    public static final int viewX1   = R.id.text_x1;
    public static final int viewY1   = R.id.text_y1;
    public static final int viewZ1   = R.id.text_z1;

    /**
     * The suffix-2 series is the last upper-case one and, like the others, covers all of A to Z;
     * for example, viewK2 reads text_k2.
     */
    public static final int viewA2   = R.id.text_a2;
    public static final int viewB2   = R.id.text_b2;
    public static final int viewC2   = R.id.text_c2;
    public static final int viewD2   = R.id.text_d2;
    public static final int viewE2   = R.id.text_e2;
    public static final int viewF2   = R.id.text_f2;
    public static final int viewG2   = R.id.text_g2;
    public static final int viewH2   = R.id.text_h2;
    public static final int viewI2   = R.id.text_i2;
    public static final int viewJ2   = R.id.text_j2;
    public static final int viewK2   = R.id.text_k2;
    public static final int viewL2   = R.id.text_l2;
    public static final int viewM2   = R.id.text_m2;
    public static final int viewN2   = R.id.text_n2;
    public static final int viewO2   = R.id.text_o2;
    public static final int viewP2   = R.id.text_p2;
    public static final int viewQ2   = R.id.text_q2;
    public static final int viewR2   = R.id.text_r2;
    public static final int viewS2   = R.id.text_s2;
    public static final int viewT2   = R.id.text_t2;
    public static final int viewU2   = R.id.text_u2;
    public static final int viewV2   = R.id.text_v2;
    public static final int viewW2   = R.id.text_w2;
    public static final int viewX2   = R.id.text_x2;
    public static final int viewY2   = R.id.text_y2;
    /**
     * viewZ2 closes the upper-case grid, which has four series of 26, or 104 fields in all.
     */
    public static final int viewZ2   = R.id.text_z2;


    /**
     * In the Lower series the word Lower in the field name means the letter is doubled in the
     * target, so viewLowerA reads text_aa, not text_a. Using viewA where viewLowerA was meant
     * reads a different R.id field without any compile error.
     */
    public static final int viewLowerA   = R.id.text_aa;
    public static final int viewLowerB   = R.id.text_bb;
    public static final int viewLowerC   = R.id.text_cc;
    public static final int viewLowerD   = R.id.text_dd;
    public static final int viewLowerE   = R.id.text_ee;
    public static final int viewLowerF   = R.id.text_ff;
    public static final int viewLowerG   = R.id.text_gg;
    public static final int viewLowerH   = R.id.text_hh;
    public static final int viewLowerI   = R.id.text_ii;
    public static final int viewLowerJ   = R.id.text_jj;
    public static final int viewLowerK   = R.id.text_kk;
    public static final int viewLowerL   = R.id.text_ll;
    public static final int viewLowerM   = R.id.text_mm;
    public static final int viewLowerN   = R.id.text_nn;
    public static final int viewLowerO   = R.id.text_oo;
    public static final int viewLowerP   = R.id.text_pp;
    public static final int viewLowerQ   = R.id.text_qq;
    public static final int viewLowerR   = R.id.text_rr;
    public static final int viewLowerS   = R.id.text_ss;
    public static final int viewLowerT   = R.id.text_tt;
    public static final int viewLowerU   = R.id.text_uu;
    public static final int viewLowerV   = R.id.text_vv;
    public static final int viewLowerW   = R.id.text_ww;
    public static final int viewLowerX   = R.id.text_xx;
    public static final int viewLowerY   = R.id.text_yy;
    public static final int viewLowerZ   = R.id.text_zz;

    /**
     * In the lower suffix-0 series the doubled letter is followed by the suffix, so viewLowerC0
     * reads text_cc0; it has 26 fields, A to Z.
     */
    public static final int viewLowerA0   = R.id.text_aa0;
    public static final int viewLowerB0   = R.id.text_bb0;
    public static final int viewLowerC0   = R.id.text_cc0;
    public static final int viewLowerD0   = R.id.text_dd0;
    public static final int viewLowerE0   = R.id.text_ee0;
    public static final int viewLowerF0   = R.id.text_ff0;
    public static final int viewLowerG0   = R.id.text_gg0;
    public static final int viewLowerH0   = R.id.text_hh0;
    public static final int viewLowerI0   = R.id.text_ii0;
    public static final int viewLowerJ0   = R.id.text_jj0;
    public static final int viewLowerK0   = R.id.text_kk0;
    public static final int viewLowerL0   = R.id.text_ll0;
    public static final int viewLowerM0   = R.id.text_mm0;
    public static final int viewLowerN0   = R.id.text_nn0;
    public static final int viewLowerO0   = R.id.text_oo0;
    public static final int viewLowerP0   = R.id.text_pp0;
    public static final int viewLowerQ0   = R.id.text_qq0;
    public static final int viewLowerR0   = R.id.text_rr0;
    public static final int viewLowerS0   = R.id.text_ss0;
    public static final int viewLowerT0   = R.id.text_tt0;
    public static final int viewLowerU0   = R.id.text_uu0;
    public static final int viewLowerV0   = R.id.text_vv0;
    public static final int viewLowerW0   = R.id.text_ww0;
    public static final int viewLowerX0   = R.id.text_xx0;
    public static final int viewLowerY0   = R.id.text_yy0;
    public static final int viewLowerZ0   = R.id.text_zz0;

    /**
     * The lower suffix-1 series follows the same rule, so viewLowerJ1 reads text_jj1, with all 26
     * letters present.
     */
    public static final int viewLowerA1   = R.id.text_aa1;
    public static final int viewLowerB1   = R.id.text_bb1;
    public static final int viewLowerC1   = R.id.text_cc1;
    public static final int viewLowerD1   = R.id.text_dd1;
    public static final int viewLowerE1   = R.id.text_ee1;
    public static final int viewLowerF1   = R.id.text_ff1;
    public static final int viewLowerG1   = R.id.text_gg1;
    public static final int viewLowerH1   = R.id.text_hh1;
    public static final int viewLowerI1   = R.id.text_ii1;
    public static final int viewLowerJ1   = R.id.text_jj1;
    public static final int viewLowerK1   = R.id.text_kk1;
    public static final int viewLowerL1   = R.id.text_ll1;
    public static final int viewLowerM1   = R.id.text_mm1;
    public static final int viewLowerN1   = R.id.text_nn1;
    public static final int viewLowerO1   = R.id.text_oo1;
    public static final int viewLowerP1   = R.id.text_pp1;
    public static final int viewLowerQ1   = R.id.text_qq1;
    public static final int viewLowerR1   = R.id.text_rr1;
    public static final int viewLowerS1   = R.id.text_ss1;
    public static final int viewLowerT1   = R.id.text_tt1;
    public static final int viewLowerU1   = R.id.text_uu1;
    public static final int viewLowerV1   = R.id.text_vv1;
    public static final int viewLowerW1   = R.id.text_ww1;
    public static final int viewLowerX1   = R.id.text_xx1;
    public static final int viewLowerY1   = R.id.text_yy1;
    public static final int viewLowerZ1   = R.id.text_zz1;

    /**
     * The lower suffix-2 series also has all 26 letters; for example, viewLowerW2 reads text_ww2.
     */
    public static final int viewLowerA2   = R.id.text_aa2;
    public static final int viewLowerB2   = R.id.text_bb2;
    public static final int viewLowerC2   = R.id.text_cc2;
    public static final int viewLowerD2   = R.id.text_dd2;
    public static final int viewLowerE2   = R.id.text_ee2;
    public static final int viewLowerF2   = R.id.text_ff2;
    public static final int viewLowerG2   = R.id.text_gg2;
    public static final int viewLowerH2   = R.id.text_hh2;
    public static final int viewLowerI2   = R.id.text_ii2;
    public static final int viewLowerJ2   = R.id.text_jj2;
    public static final int viewLowerK2   = R.id.text_kk2;
    public static final int viewLowerL2   = R.id.text_ll2;
    public static final int viewLowerM2   = R.id.text_mm2;
    public static final int viewLowerN2   = R.id.text_nn2;
    public static final int viewLowerO2   = R.id.text_oo2;
    public static final int viewLowerP2   = R.id.text_pp2;
    public static final int viewLowerQ2   = R.id.text_qq2;
    public static final int viewLowerR2   = R.id.text_rr2;
    public static final int viewLowerS2   = R.id.text_ss2;
    public static final int viewLowerT2   = R.id.text_tt2;
    public static final int viewLowerU2   = R.id.text_uu2;
    public static final int viewLowerV2   = R.id.text_vv2;
    public static final int viewLowerW2   = R.id.text_ww2;
    public static final int viewLowerX2   = R.id.text_xx2;
    public static final int viewLowerY2   = R.id.text_yy2;
    public static final int viewLowerZ2   = R.id.text_zz2;

    /**
     * The lower suffix-3 series is shorter than the rest, with 22 fields from A to V. There is no
     * viewLowerW3 through viewLowerZ3, so code using those names will not compile. It also has no
     * upper-case counterpart, because the upper grid stops at suffix 2.
     */
    public static final int viewLowerA3   = R.id.text_aa3;
    public static final int viewLowerB3   = R.id.text_bb3;
    public static final int viewLowerC3   = R.id.text_cc3;
    public static final int viewLowerD3   = R.id.text_dd3;
    public static final int viewLowerE3   = R.id.text_ee3;
    public static final int viewLowerF3   = R.id.text_ff3;
    public static final int viewLowerG3   = R.id.text_gg3;
    public static final int viewLowerH3   = R.id.text_hh3;
    public static final int viewLowerI3   = R.id.text_ii3;
    public static final int viewLowerJ3   = R.id.text_jj3;
    public static final int viewLowerK3   = R.id.text_kk3;
    public static final int viewLowerL3   = R.id.text_ll3;
    public static final int viewLowerM3   = R.id.text_mm3;
    public static final int viewLowerN3   = R.id.text_nn3;
    public static final int viewLowerO3   = R.id.text_oo3;
    public static final int viewLowerP3   = R.id.text_pp3;
    public static final int viewLowerQ3   = R.id.text_qq3;
    public static final int viewLowerR3   = R.id.text_rr3;
    public static final int viewLowerS3   = R.id.text_ss3;
    public static final int viewLowerT3   = R.id.text_tt3;
    public static final int viewLowerU3   = R.id.text_uu3;
    /**
     * viewLowerV3 is the last grid field, so the lower grid totals 26 times 4 plus 22, which is
     * 126 fields, and the two grids together make 230.
     */
    public static final int viewLowerV3   = R.id.text_vv3;

    /**
     * From here to the end almost every field has exactly the name of the R.id field it reads, so
     * AGYLIA_CONTENT reads R.id.AGYLIA_CONTENT. Upper snake case, camel case and lower snake case
     * all appear because each name is copied from its target.
     */
    public static final int AGYLIA_CONTENT = R.id.AGYLIA_CONTENT;
    /**
     * Eight LOGIN_-prefixed fields follow, ordered alphabetically by what comes after the prefix,
     * from END_POINT_TXT to USER_NAME_TXT.
     */
    public static final int LOGIN_END_POINT_TXT = R.id.LOGIN_END_POINT_TXT;
    public static final int LOGIN_LEGAL_EMPTY_TXT = R.id.LOGIN_LEGAL_EMPTY_TXT;
    public static final int LOGIN_LEGAL_LIST = R.id.LOGIN_LEGAL_LIST;
    public static final int LOGIN_LOGIN_BTN = R.id.LOGIN_LOGIN_BTN;
    public static final int LOGIN_PASSWORD = R.id.LOGIN_PASSWORD;
    public static final int LOGIN_REGISTER_BTN = R.id.LOGIN_REGISTER_BTN;
    public static final int LOGIN_RESET_PASS_BTN = R.id.LOGIN_RESET_PASS_BTN;
    public static final int LOGIN_USER_NAME_TXT = R.id.LOGIN_USER_NAME_TXT;
    /**
     * There are three auth fields in camel case, each reading the R.id field of the same spelling.
     */
    public static final int authDoneButton = R.id.authDoneButton;
    public static final int authFlipButton = R.id.authFlipButton;
    public static final int authHolder = R.id.authHolder;
    /**
     * Fields ending in _fragment are spread through this section rather than kept in one block, so
     * finding all of them means searching by that suffix.
     */
    public static final int certificates_fragment = R.id.certificates_fragment;
    public static final int title_view = R.id.title_view;
    /**
     * recycler_view here and recyclerView further down are separate fields reading separately
     * named R.id fields, so swapping one for the other changes which id is read.
     */
    public static final int recycler_view = R.id.recycler_view;
    public static final int footer_view = R.id.footer_view;
    public static final int confirm_register_fragment = R.id.confirm_register_fragment;
    /**
     * doneBtn and done_btn read two differently named ids, and so do errorTxt and error_txt,
     * submitBtn and submit_btn, and tryAgainBtn and try_again_btn below. Nothing in this class
     * links the members of a pair, so a caller must choose the spelling that matches the id it
     * wants.
     */
    public static final int doneBtn = R.id.doneBtn;
    public static final int done_btn = R.id.done_btn;
    public static final int edit_profile_list = R.id.edit_profile_list;
    public static final int errorTxt = R.id.errorTxt;
    public static final int error_txt = R.id.error_txt;
    public static final int finished_reset_fragment = R.id.finished_reset_fragment;
    public static final int home_fragment = R.id.home_fragment;
    public static final int navigateOutAction = R.id.navigateOutAction;
    public static final int next_destination = R.id.next_destination;
    public static final int pop_up_to_destination = R.id.pop_up_to_destination;
    public static final int reset_password_fragment = R.id.reset_password_fragment;
    public static final int submitBtn = R.id.submitBtn;
    public static final int submit_btn = R.id.submit_btn;
    public static final int tryAgainBtn = R.id.tryAgainBtn;
    public static final int try_again_btn = R.id.try_again_btn;
    public static final int user_not_found_fragment = R.id.user_not_found_fragment;
    public static final int userNameTxt = R.id.userNameTxt;
    /**
     * From areaText on, the fields are no longer grouped by prefix. Names such as audio_fragment,
     * curriculum_fragment and download_fragment sit among camel-case names such as
     * constraintLayout.
     */
    public static final int areaText = R.id.areaText;
    public static final int audio_fragment = R.id.audio_fragment;
    public static final int constraintLayout = R.id.constraintLayout;
    public static final int curriculum_fragment = R.id.curriculum_fragment;
    public static final int download_fragment = R.id.download_fragment;
    public static final int event_fragment = R.id.event_fragment;
    public static final int forum_fragment = R.id.forum_fragment;
    public static final int home_nav_fragment = R.id.home_nav_fragment;
    public static final int image_fragment = R.id.image_fragment;
    public static final int landing_page_fragment = R.id.landing_page_fragment;
    public static final int loginFlowStart = R.id.loginFlowStart;
    public static final int profile_fragment = R.id.profile_fragment;
    /**
     * progressBar, browser_webview, player_view and pdfView mix camel and snake case. Because each
     * field copies its target's spelling, the casing has to be taken from the id name when looking
     * one up.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int browser_webview = R.id.browser_webview;
    public static final int player_view = R.id.player_view;
    public static final int pdfView = R.id.pdfView;
    public static final int recyclerView = R.id.recyclerView;
    public static final int register_fragment = R.id.register_fragment;
    public static final int search_fragment = R.id.search_fragment;
    public static final int see_all_fragment = R.id.see_all_fragment;
    public static final int task_fragment = R.id.task_fragment;
    public static final int tile_detail_fragment = R.id.tile_detail_fragment;
    public static final int tileImage = R.id.tileImage;
    /**
     * titleText is one of four title-named fields, along with title_view, title_txt and title, and
     * each reads its own R.id field.
     */
    public static final int titleText = R.id.titleText;
    public static final int toolbar = R.id.toolbar;
    public static final int video_fragment = R.id.video_fragment;
    /**
     * From open_btn on, nearly every name is lower snake case, again copied from the target id.
     */
    public static final int open_btn = R.id.open_btn;
    public static final int attachment_btn = R.id.attachment_btn;
    public static final int download_icon = R.id.download_icon;
    public static final int download_bar = R.id.download_bar;
    public static final int like_btn = R.id.like_btn;
    public static final int bookmark_btn = R.id.bookmark_btn;
    public static final int status_text = R.id.status_text;
    public static final int item_name = R.id.item_name;
    public static final int item_logo = R.id.item_logo;
    public static final int item_description = R.id.item_description;
    public static final int circling_rl = R.id.circling_rl;
    public static final int storage_used_txt = R.id.storage_used_txt;
    public static final int documents_storage_txt = R.id.documents_storage_txt;
    public static final int manage_storage_fragment = R.id.manage_storage_fragment;
    public static final int title_txt = R.id.title_txt;
    /**
     * expandedImage is the only camel-case name among the later fields, and its target is likewise
     * spelled R.id.expandedImage.
     */
    public static final int expandedImage = R.id.expandedImage;
    public static final int description_txt = R.id.description_txt;
    public static final int register_interest_btn = R.id.register_interest_btn;
    public static final int sessions_list = R.id.sessions_list;
    /**
     * download_btn is separate from download_icon and download_bar declared above, and each reads
     * its own id.
     */
    public static final int download_btn = R.id.download_btn;
    public static final int attachment_count_txt = R.id.attachment_count_txt;
    /**
     * The three session_ fields sit just after sessions_list, whose prefix differs only by the
     * plural s, so a one-letter slip selects another R.id field.
     */
    public static final int session_date = R.id.session_date;
    public static final int session_places = R.id.session_places;
    public static final int session_status = R.id.session_status;
    public static final int hidden_section = R.id.hidden_section;
    /**
     * status and title are bare single-word names. status is separate from status_text and
     * session_status, so a text search should match the whole name.
     */
    public static final int status = R.id.status;
    public static final int title = R.id.title;
    public static final int landing_image = R.id.landing_image;
    public static final int scroll_view = R.id.scroll_view;
    public static final int pager = R.id.pager;
    public static final int tabs = R.id.tabs;
    /**
     * attachments_count and attachment_count_txt have near-identical names; only the plural s and
     * the _txt suffix decide which R.id field is read.
     */
    public static final int attachments_count = R.id.attachments_count;
    /**
     * value and description are also bare words, and description is distinct from item_description
     * and description_txt.
     */
    public static final int value = R.id.value;
    public static final int description = R.id.description;
    public static final int submit_status = R.id.submit_status;
    public static final int submit_text = R.id.submit_text;
    /**
     * comments_list differs from the comment_ fields by a plural s, the same way sessions_list
     * differs from the session_ fields.
     */
    public static final int comments_list = R.id.comments_list;
    public static final int comment_text = R.id.comment_text;
    /**
     * comment_send is the last field. A new entry here needs an R.id field of the same name, both
     * to keep the rule that each name equals its target and to compile.
     */
    public static final int comment_send = R.id.comment_send;
}
