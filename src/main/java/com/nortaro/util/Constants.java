/*
 * Collects the app's shared constants: category and tab names, separators for parsing stored data
 * and server parameters, favorite markers, tab colors, web-service operation names with their SOAP
 * actions, and store links. A few entries are plain static fields rather than final ones. Any code
 * can reassign those, and their values last only as long as the process.
 */
package com.nortaro.util;

import android.graphics.Color;

public class Constants {
	// the name of application (no space)
	public static final String APP_NAME = "LoveMsgNortaRo";	
	
	//  ////////// common constance ///////////////
	public static final String EMPTY_STRING = "";
	public static final String SPACE_STRING = " ";
	public static final int CATEGORY_IDX_ALL = 0;
	public static final String DELETE_VAL = "1";
	public static final String IN_USE_VAL = "";
	
	public static final String SELECTED_CATEGORY = "SELECTED_CATEGORY";
	public static final String SEARCH_KEY = "SEARCH_KEY";
	public static final int MAX_COUNT_SEARCH_TAB = 4;
	
	public static final String CATEGORY_NAME_ALL = "All";
	public static final String CATEGORY_NAME_GOODNIGHT = "Good Night";
	public static final String CATEGORY_NAME_GOODMORNING = "Good Morning";
	public static final String CATEGORY_NAME_FAVORITE = "Favorite Gifs";
	public static final String CATEGORY_NAME_VALENTINE = "Happy Valentine's Day";
	public static final String CATEGORY_NAME_ILOVEYOU = "I Love You";
	public static final String CATEGORY_NAME_MISSYOU = "Miss You";
	
	// init separator to parse database line
	public static final String TITLE_SEPARATOR = "#####";
	public static final String DATA_SEPARATOR = "##__@@__##";
	/**
	 * A carriage return followed by a line feed.
	 */
	public static final String NEW_LINE = "\r\n";
	
	// for processing rating community
	public static String SERVER_PARAM_SEPARATOR = ";_;";
	/**
	 * ConsumeWsHelper.callInsertUser joins two copies of the user id with SERVER_PARAM_SEPARATOR
	 * above, then splits them again with String.split, which reads the separator as a regular
	 * expression. The current value holds no regex metacharacters, so it splits literally. That
	 * field is not final, so reassigning it at run time changes both the joining and the
	 * splitting.
	 */
	public static String ENTITY_SEPARATOR = "_;_";
	public static final String IS_POSTED = "1";
	/**
	 * Not final: a counter shared across the process. It starts at zero each time the process
	 * starts, and nothing here saves it.
	 */
	public static long browsing_number = 0;
	/**
	 * Not final, so any code can change these defaults at run time for every reader.
	 */
	public static int DEFAULT_INIT_RATE = 3;
	public static int DEFAULT_INIT_COUNT_RATE = 1;
	
	
	// ////////////// TAB CONTENT /////////////////
	public static final String TABDB_LOVE_ICON = "1";
	public static final String TABDB_HEART_KISS = "2";
	/**
	 * TABDB_YOUR_MESSAGE and TABDB_FAVORITE hold, as strings, the same numbers as YOUR_MESSAGE_ID
	 * and FAVORITE_MESSAGE_ID below.
	 */
	public static final String TABDB_YOUR_MESSAGE = "34";
	public static final String TABDB_FAVORITE = "35";
	
	public static final String TAB_LOVE_ICON = "bieutuong";
	public static final String TAB_HEART_KISS = "HeartKiss";
	public static final String TAB_LOVE_QUOTES = "danhngon";
	public static final String TAB_SHOW_YOUR_LOVE = "totinh";
	public static final String TAB_ROMANTIC = "langman";
	public static final String TAB_STORY = "Story";
	public static final String TAB_VALENTINE = "valentine";
	public static final String TAB_BIRTHDAY = "Birthday";
	public static final String TAB_GOOD_MORNING = "buoisang";
	public static final String TAB_GOOD_NIGHT = "ngungon";
	public static final String TAB_LOVE_POEM = "LovePoems";
	public static final String TAB_LOVE_ADVICE = "LoveAdvice";
	public static final String TAB_FUNNY = "haihuoc";
	public static final String TAB_FAVORITE = "YeuThich";
	public static final String TAB_YOUR_MESSAGE = "TuTao";
	public static final String TAB_SAY_SORRY = "xinloi";
	public static final String TAB_LOVE_FACT = "LoveFact";
	public static final String TAB_LOVE_SOUVENIR = "kyniem";
	
	public static final String TAB_CHILD_INDEX = "TAB_INDEX";
	public static final String TAB_NAME = "TAB_NAME";
	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final int CATEGORY_IDX_FAVORITE = 6;
	public static final String FAVORITE = "FAVORITE";
	public static final String CREATE_MSG_RETURN = "CREATE_MSG_RETURN";
	public static final String CREATE_MSG_RETURN_COMMUNITY = "CREATE_MSG_RETURN_COMMUNITY";
	public static final String CREATE_MSG_RETURN_LISTMSG = "CREATE_MSG_RETURN_LISTMSG";
	public static final String CREATE_MSG_RETURN_SENDMSG = "CREATE_MSG_RETURN_SENDMSG";
	public static final String UN_FAVORITE = "UN_FAVORITE";
	
	public static final String FAVORITE_KEY = "FAVORITE_KEY";
	
	// favorite DB value
	public static final String FAVORITE_MARK = "1";
	/**
	 * The same "1" and "0" pair as VAL_FAVORITE and VAL_UNFAVORITE below.
	 */
	public static final String UN_FAVORITE_MARK = "0";
	/**
	 * Not final, like browsing_number: a counter shared across the process that starts at zero.
	 */
	public static long chooselist_number = 0;
	/**
	 * These match the TABDB_ strings above in int form: 35 with "35" and 34 with "34".
	 */
	public static final int FAVORITE_MESSAGE_ID = 35;
	public static final int YOUR_MESSAGE_ID = 34;
	
	// for navigate tab in App
	public static final int FAVORITE_MARK_INT = 1;

	/////// COLOR for indicator
	public static final int INACTIVE_TAB_COLOR = Color.parseColor("#fedc6b");
	/**
	 * Both tab colors are parsed once, when the class is first loaded.
	 */
	public static final int ACTIVE_TAB_COLOR = Color.parseColor("#ffffff");
	
	
	// for get share preference value
	public static final String VAL_FAVORITE = "1";
	public static final String VAL_UNFAVORITE = "0";
	
	// max buffer for reaching an image
	public static final int MAX_IMAGE_REACH_COUNT = 11;
	
	public static final int MAX_COUNT_BROWSING = 10;
	
	////////////// DATABASE CONSTANCE ////////////////////
	// BEGIN
	public static final String SOAP_INSERT_USER_ACTION = "http://tempuri.org/InsertUser";
	/**
	 * Each SOAP action is its operation name below, appended to the same namespace prefix.
	 * ThreadCallerWS receives one of each pair, so both members of a pair must name the same
	 * operation.
	 */
	public static final String SOAP_INSERT_MESSAGE_ACTION = "http://tempuri.org/InsertMessage";
	public static final String SOAP_COUNT_TOP_MESSAGES_ACTION = "http://tempuri.org/CountTopMessages";
	public static final String SOAP_GET_TOP_MESSAGES_ACTION = "http://tempuri.org/GetTopMessages";
	public static final String SOAP_DO_NEW_RATING_ACTION = "http://tempuri.org/DoNewRating";
	public static final String SOAP_DO_UPDATE_RATING_ACTION = "http://tempuri.org/DoUpdateRating";
	public static final String SOAP_SEARCH_MESSAGES_ACTION = "http://tempuri.org/SearchMessages";
	public static final String SOAP_COUNT_SEARCH_MESSAGES_ACTION = "http://tempuri.org/CountSearchMessages";

	/**
	 * ConsumeWsHelper passes some of these names and repeats others as string literals:
	 * InsertUser, GetTopMessages, DoNewRating and DoUpdateRating. A rename here therefore does not
	 * reach every call.
	 */
	public static final String OPERATION_INSERT_USER_NAME = "InsertUser";
	public static final String OPERATION_INSERT_MESSAGE_NAME = "InsertMessage";
	public static final String OPERATION_COUNT_TOP_MESSAGES_NAME = "CountTopMessages";
	public static final String OPERATION_GET_TOP_MESSAGES_NAME = "GetTopMessages";
	public static final String OPERATION_DO_NEW_RATING_NAME = "DoNewRating";
	public static final String OPERATION_DO_UPDATE_RATING_NAME = "DoUpdateRating";
	public static final String OPERATION_SEARCH_MESSAGES_NAME = "SearchMessages";
	public static final String OPERATION_COUNT_SEARCH_MESSAGES_NAME = "CountSearchMessages";
	
	// for the return value
	public static final String ERROR = "Error";
	/////// END //////////////////////////////

	public static final String FULL_URL_DEVELOPER = "https://play.google.com/store/apps/developer?id=NortaRo";
	/**
	 * AppRater's more-apps button tries this market URI first and FULL_URL_DEVELOPER above second.
	 * If neither opens, it shows MORE_APP_NOTIFY as a toast.
	 */
	public static final String DEFAULT_DEVELOPER = "market://developer?id=NortaRo";
	public static final String MORE_APP_NOTIFY = "Could not open Android market, please install the market app.";
}
