/*
 * Shared string constants for the server API: endpoint URLs formed by appending a path to
 * BASE_URL, request parameter names, flag labels for requests, and expected response values.
 */
package com.norvevex.muzee.util;

public class Constants {
    /**
     * Every endpoint URL below is built by concatenating onto this prefix when the class is
     * initialised, so changing it moves all of them.
     */
    public static final String BASE_URL = "https://admin.player.example/api/";

    public static final String DATA = "Data";






    /*
      UpdateUser url and request key
    */
    public final static String UPDATE_USER_URL = BASE_URL + "update_user";
    /**
     * FLAG_ values are labels for requests; the callback type used elsewhere receives a flag
     * string alongside the response.
     */
    public final static String FLAG_UPDATE_USER = "updateUserFlag";
    public final static String DOB = "dob";
    public final static String COUNTRY = "country";
    public final static String ADDRESS = "address";
    public final static String GENDER = "gender";
    public final static String CITY = "city";

    /*
    Notification url and request key
   */
    public final static String NOTIFICATION_URL = BASE_URL + "get_notification_list";
    public final static String FLAG_NOTIFICATION = "flagNotification";
    /**
     * The success code is a string, so it is compared as text rather than as a number.
     */
    public static final String STATUS_SUCCESS = "200";
    public static final String RESULT_TYPE = "1";

    /*
      SignUp url and request key
    */
    public final static String EMAIL_SIGNUP_URL = BASE_URL + "signup";
    public final static String FLAG_SIGNUP = "signupflag";
    public final static String FIRST_NAME = "first_name";
    public final static String LAST_NAME = "last_name";
    public final static String EMAIL = "email";
    public final static String PASSWORD = "password";
    public final static String ROLE = "role";

    /*
      Social Login url and request key
     */
    public final static String FLAG_SOCIAL_LOGIN = "socialLoginFlag";

    public final static String SOCIAL_LOGIN_URL = BASE_URL + "social_login";
    public final static String ACCOUNT_TYPE = "account_type";

    /*
      Normal Login Url & Request key
     */

    public final static String EMAIL_LOGIN_URL = BASE_URL + "login";
    public final static String FLAG_LOGIN = "loginflag";

    /**
     * Values for the account_type parameter; EMAIL_TYPE has the same text as EMAIL but is a
     * parameter value, while EMAIL is a request key.
     */
    public final static String FACEBOOK_TYPE = "facebook";
    public static final String GOOGLE_TYPE = "google";
    public static final String EMAIL_TYPE ="email";
    public static final String LOGIN_IDENTIFIER = "login_identifier";

}
