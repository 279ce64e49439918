package com.jalrera.essaeservice.utils;

/**
 * Request codes of the location-settings resolutions. They must stay distinct from each other and
 * from the codes the screens use themselves (5, 10, 20, 21, 28, 111, 2500, 2501), and fit in 16
 * bits, as FragmentActivity requires.
 */
public class ConstantUtils {

    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT = 1001;
    public static final int REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT = 1002;
    public static final int REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY = 1003;
    public static final int REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT = 1004;
    public static final int REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT = 1005;
    public static final int REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT = 1006;
    public static final int REQUEST_CHECK_SETTINGS_IN_MEETING_STATUS_ACTIVITY = 1007;
}
