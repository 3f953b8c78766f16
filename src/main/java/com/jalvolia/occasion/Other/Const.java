/*
 * Holds app-wide constants: the preferences file name, server endpoint addresses, an app
 * identifier and two integer codes. Each endpoint address is built once, when the class is first
 * loaded, by appending a script name to the base URL. A later change to the occasion.url property
 * therefore has no effect on them. The settings address CHECK comes from its own property and does
 * not depend on the base.
 */
package com.jalvolia.occasion.Other;

public class Const {

    /**
     * PreferenceHelper opens its SharedPreferences file by this name; changing it opens a
     * different, empty file, and values stored under the old name are no longer read.
     */
    public static String PREF_NAME="occasion";

    /**
     * Every endpoint below is built from this base. Changing it moves all of them except CHECK,
     * which is a separate absolute address. The system property occasion.url, when set, replaces
     * the default, so a run or a test points the app at another server.
     */
    public static final String URL=System.getProperty("occasion.url", "https://occasion-api.example/api/");
    /**
     * Plain concatenation inserts no separator, so the base must end in a slash; without one,
     * login.php would be joined onto the last path segment of the base.
     */
    public static final String Login = URL+"login.php";
    public static final String Signup = URL+"signup.php";
    public static final String CHECK_NUMBER = URL+"check_number.php";
    public static final String CHECK_UNAME = URL+"check_username.php";
    public static final String VERIFY_OTP = URL+"check-otp.php";
    public static final String RESEND_OTP = URL+ "resend-otp.php";
    public static final String FORGOT_PASS = URL+ "new-password.php";

    /**
     * Content endpoints from here follow a view, add and remove pattern on the same base; script
     * names mix hyphens and underscores, so each must match the server's spelling exactly.
     */
    public static final String VIEW_HOME = URL+ "home.php";
    public static final String ADD_HOME = URL+ "add-home.php";
    public static final String REMOVE_HOME = URL+ "remove-home.php";
    public static final String VIEW_INVITATION = URL+ "invitation.php";
    public static final String ADD_INVITATION = URL+ "add-invitation.php";
    public static final String VIEW_CONVENER = URL+ "convener.php";
    public static final String ADD_CONVENER = URL+ "add-convener.php";
    public static final String VIEW_PROFILE = URL+ "view-profile.php";
    public static final String EDIT_PROFILE = URL+ "edit-profile.php";
    public static final String VIEW_VENUE = URL+ "venue.php";
    public static final String ADD_VENUE = URL+ "add-venue.php";
    public static final String VIEW_EVENT = URL+ "event.php";
    public static final String ADD_EVENT = URL+ "add-event.php";
    public static final String REMOVE_EVENT = URL+ "remove-event.php";
    public static final String VIEW_CARD = URL+ "card.php";
    public static final String ADD_CARD = URL+ "add-card.php";
    public static final String REMOVE_CARD = URL+ "remove_card.php";
    public static final String VIEW_GALLERY = URL+ "gallery.php";
    public static final String ADD_GALLERY = URL+ "add-gallery.php";
    public static final String REMOVE_IMAGE = URL+ "remove_gallery.php";
    public static final String VIEW_VIDEO = URL+ "video.php";
    public static final String ADD_VIDEO = URL+ "add_video.php";
    public static final String REMOVE_VIDEO = URL+ "remove-video.php";
    public static final String VIEW_WISH = URL+ "wish.php";
    public static final String ADD_WISH = URL+ "add-wish.php";
    public static final String VIEW_ADMIN_WISH = URL+ "admin-wish.php";
    public static final String ENA_DIS_WISH = URL+ "enable-disable-wish.php";
    public static final String ADD_LOVE = URL+ "add-love.php";
    public static final String GET_LOVE = URL+ "love.php";
    public static final String NOTIFICATION = URL+ "add-notification.php";
    public static final String INVITATION_lIST = URL+ "invitation_list.php";


    /**
     * The app settings. The system property occasion.check, when set, replaces the default.
     */
    public static final String CHECK = System.getProperty("occasion.check", "https://app-detail.example/app_detail.php");

    /**
     * App identifier string; unlike the endpoints it is not final, so any code can reassign it at
     * run time.
     */
    public static String AppId = "invitation";



    /**
     * Integer codes for the two request methods, POST 1 and GET 0; not being final, they are not
     * compile-time constants and cannot serve as switch case labels.
     */
    public static int POST=1;
    public static int GET=0;


}
