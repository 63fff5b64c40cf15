/*
 * Holds the request addresses, each built by appending a path to SERVER_URL, and state shared
 * across the whole process. LoginActivity writes the user fields, MainActivity replaces the
 * category list and PopUpAds counts its calls in ad_count. Callers such as LoginActivity
 * concatenate raw values directly after the addresses that end in "=".
 */
package in.example.utils;

import in.example.Item.CategoryItem;

import java.util.ArrayList;

/**
 * Server addresses and the state that the screens share.
 */
public class Constants {

    // Every request goes to this base address: the stand-in server in stubs/server on this machine.
    public static final String SERVER_URL = "http://localhost:8765/";
    public static final String URL_CATEGORY = SERVER_URL + "categories";
    public static final String URL_BYCAT_IMAGE = SERVER_URL + "images?cat_id=";
    public static final String URL_BYCAT_TEXT = SERVER_URL + "texts?cat_id=";
    public static final String URL_LOGIN_1 = SERVER_URL + "login?user=";
    public static final String TAG_LIKEDISLIKE_1 = SERVER_URL + "like?device_id=";
    public static final String TAG_LIKEDISLIKE_2 = "&quote_id=";
    // Every answer holds its objects in an array under this name.
    public static final String TAG_ROOT = "ODIA_SMS";
    // Quotes shown per page.
    public static final int dataLoadNumber = 10;
    // Every this many calls PopUpAds shows an interstitial.
    public static final int AD_INTERVAL = 3;
    // Right-to-left layout, for languages written that way.
    public static final boolean isRTL = false;

    public static String user_id = "";
    public static UserItem userItem;
    public static Boolean isLogged = false;
    public static Boolean isFromTopLiked = false, isFromQuotesCat = false, isFromLatest = false;
    /**
     * MainActivity replaces this list with a new one after each category load rather than filling
     * it. A reference kept from before therefore still points at the old list.
     */
    public static ArrayList<CategoryItem> arrayList_categoryItem = new ArrayList<>();
    public static int ad_count = 0;
}
