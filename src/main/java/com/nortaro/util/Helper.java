/*
 * Static helpers shared across the app's screens, most of them backed by lazily built,
 * process-wide caches in static fields: tab descriptors, a category-to-icon map, the category list
 * read from the SQLite database, and language names. initSizeParam measures the screen once, and
 * both resize methods reuse those values to rescale view sizes from fixed design dimensions. Three
 * counters decide on which calls the smart-wall checks return true. Message text can be drawn onto
 * a drawable and saved as a JPEG on external storage, and the share method then attaches that same
 * file, so the card is always written before the share intents are built. Other helpers open store
 * pages, decode sampled or downloaded bitmaps, and fill a category spinner whose positions match
 * getCategoryName.
 */
package com.nortaro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.entity.PictureInfo;
import com.nortaro.lovemsg.MsgCategoryDao;
import com.nortaro.lovemsg.MsgDao;
import com.nortaro.lovemsg.R;
import com.nortaro.lovemsg.SmsMessage;
import com.nortaro.lovemsg.TabObjFromDb;
import com.nortaro.lovemsg.TabObjFromFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Helper {
    public static String rslt = "";
    /**
     * Lazily built caches; once filled they are kept for the life of the process and returned as
     * the same list or map on every later call.
     */
    private static ArrayList<TabObjFromDb> arTab;

    private static ArrayList<TabObjFromFile> arTabFromFile;
    private static Map<Integer, Integer> mapCategoryIdTabResource;

    private static List<String> lstAllLanguages;
    private static List<String> lstAllLanguagesBrowsing;
    /**
     * Call counters for the three allowShowSmartWall methods; they are private, so only those
     * methods change them, and nothing here resets them.
     */
    private static long countBrowsing;
    private static long countSearch;
    private static long countTabCategory;

    public static Boolean isShowHomeAirpush = false;

    /**
     * Zero means the display has not been measured yet, and initSizeParam measures again while any
     * of these stays zero; on newer API levels displayHeight holds the longer side.
     */
    public static int displayHeight = 0;
    public static int displayWidth = 0;

    public static float displayScale = 0;
    /**
     * Screen height over width divided by 1.5, the aspect of the 960 by 640 design size; it stays
     * 1 until initSizeParam measures the display.
     */
    public static float displayRatio = 1;

    public static boolean needSplash = true;

    /**
     * Stores the text and its on/off flag in the private preferences file under fixed keys; commit
     * writes synchronously, so the values are saved when this returns.
     */
    public static void SaveSignature(String SignatureValue, boolean IsUse, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("Signature", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Signature", SignatureValue);
        editor.putBoolean("IsUse", IsUse);
        editor.commit();
    }

    /**
     * The TextView overloads sit alongside the View ones; Java picks the TextView version for
     * TextView arguments at compile time, and both play the same animation.
     */
    public static void animateToLeft(Activity activity, TextView textBox) {
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        textBox.startAnimation(slide);
    }

    public static void animateToRight(Activity activity, TextView textBox) {
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        textBox.startAnimation(slide);
    }

    public static void animateToLeft(Activity activity, View textBox) {
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        textBox.startAnimation(slide);
    }

    public static void animateToRight(Activity activity, View textBox) {
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        textBox.startAnimation(slide);
    }

    /**
     * Picks one of seven animation resources at random on each call, so repeated calls on the same
     * view can play different effects.
     */
    public static void animateTextBox(Activity activity, TextView textBox) {
        Random rand = new Random();
        int[] arrayAnimation = new int[]{R.anim.alpha, R.anim.ani_alpha, R.anim.ani_main, R.anim.fade_in, R.anim.fade, R.anim.slide_in_left, R.anim.slide_in_right};
        Animation slide = AnimationUtils.loadAnimation(activity, arrayAnimation[rand.nextInt(arrayAnimation.length)]);
        textBox.startAnimation(slide);
    }

    public static void setBeautifulFont(TextView textBox, Activity activity) {
        // load font from assets folder
        String[] arrPath = new String[]{"fonts/comic.ttf", "fonts/kristen.ttf", "fonts/lucida.ttf"};
        Random rand = new Random();
        // Each call picks one of the three bundled fonts uniformly and loads it from assets again;
        // the size is set in the default scaled-pixel unit.
        int position = rand.nextInt(arrPath.length);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), arrPath[position]);

        // set loaded font to textView
        textBox.setTypeface(tf);
        textBox.setTextSize(16.0f);
    }

    public static void setDefaultFont(TextView textBox, Activity activity) {
        Typeface tf = Typeface.DEFAULT;

        // set default font to textView
        textBox.setTypeface(tf);
        // Uses the same size of 16 as setBeautifulFont, so switching between the two changes only
        // the typeface.
        textBox.setTextSize(16.0f);
    }

    /**
     * Built on first use, or rebuilt if found empty; keys 1 to 35 are category ids, and each maps
     * to the same tab icon that the matching entry in getListTabDataFromDb uses, so the two tables
     * must change together.
     */
    public static Map<Integer, Integer> getMapCategoryIdTabResource(Activity activity) {
        if (mapCategoryIdTabResource == null || mapCategoryIdTabResource.size() <= 0) {
            mapCategoryIdTabResource = new HashMap<Integer, Integer>();
            mapCategoryIdTabResource.put(1, R.drawable.icon_loveicon_tab);
            mapCategoryIdTabResource.put(2, R.drawable.icon_heartkiss_tab);
            mapCategoryIdTabResource.put(3, R.drawable.icon_romantic_tab);
            mapCategoryIdTabResource.put(4, R.drawable.icon_goodmorning_tab);
            mapCategoryIdTabResource.put(5, R.drawable.icon_goodnight_tab);
            mapCategoryIdTabResource.put(6, R.drawable.icon_showyourlove_tab);
            mapCategoryIdTabResource.put(7, R.drawable.icon_missyou_tab);
            mapCategoryIdTabResource.put(8, R.drawable.icon_funny_tab);
            mapCategoryIdTabResource.put(9, R.drawable.icon_lovequote_tab);
            mapCategoryIdTabResource.put(10, R.drawable.icon_lovepoems_tab);
            mapCategoryIdTabResource.put(11, R.drawable.icon_loveletter_tab);
            mapCategoryIdTabResource.put(12, R.drawable.icon_flirtysms_tab);
            mapCategoryIdTabResource.put(13, R.drawable.icon_valentine_tab);
            mapCategoryIdTabResource.put(14, R.drawable.icon_forhusband_tab);
            mapCategoryIdTabResource.put(15, R.drawable.icon_forwife_tab);
            mapCategoryIdTabResource.put(16, R.drawable.icon_story_tab);
            mapCategoryIdTabResource.put(17, R.drawable.icon_saysorry_tab);
            mapCategoryIdTabResource.put(18, R.drawable.icon_birthday_tab);
            mapCategoryIdTabResource.put(19, R.drawable.icon_romantictip_tab);
            mapCategoryIdTabResource.put(20, R.drawable.icon_lovesouvenir_tab);
            mapCategoryIdTabResource.put(21, R.drawable.icon_lovefact_tab);
            mapCategoryIdTabResource.put(22, R.drawable.icon_loveadvice_tab);
            mapCategoryIdTabResource.put(23, R.drawable.icon_christmas_tab);
            mapCategoryIdTabResource.put(24, R.drawable.icon_newyear_tab);
            mapCategoryIdTabResource.put(25, R.drawable.icon_womenday_tab);
            mapCategoryIdTabResource.put(26, R.drawable.icon_goodluck_tab);
            mapCategoryIdTabResource.put(27, R.drawable.icon_bestwish_tab);
            mapCategoryIdTabResource.put(28, R.drawable.icon_sadquote_tab);
            mapCategoryIdTabResource.put(29, R.drawable.icon_family_tab);
            mapCategoryIdTabResource.put(30, R.drawable.icon_friendship_tab);
            mapCategoryIdTabResource.put(31, R.drawable.icon_loveidiom_tab);
            mapCategoryIdTabResource.put(32, R.drawable.icon_thankyou_tab);
            mapCategoryIdTabResource.put(33, R.drawable.icon_examsms_tab);
            mapCategoryIdTabResource.put(34, R.drawable.icon_yourmessage_tab);
            mapCategoryIdTabResource.put(35, R.drawable.icon_favorite_tab);
        }
        return mapCategoryIdTabResource;
    }

    public static ArrayList<TabObjFromDb> getListTabDataFromDb(Activity activity) {
        // Built once; the entry at index i has tag i + 1 as a string and category id i + 1, so
        // index 33 is the tag "34" entry that the message insert helpers refresh.
        if (arTab == null) {
            arTab = new ArrayList<TabObjFromDb>();
            TabObjFromDb tab = new TabObjFromDb("1", R.id.tabLoveIcon, R.drawable.icon_loveicon_tab, 1);
            arTab.add(tab);
            tab = new TabObjFromDb("2", R.id.tabHeartKiss, R.drawable.icon_heartkiss_tab, 2);
            arTab.add(tab);
            tab = new TabObjFromDb("3", R.id.tabRomantic, R.drawable.icon_romantic_tab, 3);
            arTab.add(tab);
            tab = new TabObjFromDb("4", R.id.tabGoodMorning, R.drawable.icon_goodmorning_tab, 4);
            arTab.add(tab);
            tab = new TabObjFromDb("5", R.id.tabGoodNight, R.drawable.icon_goodnight_tab, 5);
            arTab.add(tab);
            tab = new TabObjFromDb("6", R.id.tabShowYourLove, R.drawable.icon_showyourlove_tab, 6);
            arTab.add(tab);
            tab = new TabObjFromDb("7", R.id.tabMissYou, R.drawable.icon_missyou_tab, 7);
            arTab.add(tab);
            tab = new TabObjFromDb("8", R.id.tabFunny, R.drawable.icon_funny_tab, 8);
            arTab.add(tab);
            tab = new TabObjFromDb("9", R.id.tabLoveQuote, R.drawable.icon_lovequote_tab, 9);
            arTab.add(tab);
            tab = new TabObjFromDb("10", R.id.tabLovePoem, R.drawable.icon_lovepoems_tab, 10);
            arTab.add(tab);
            tab = new TabObjFromDb("11", R.id.tabLoveLetter, R.drawable.icon_loveletter_tab, 11);
            arTab.add(tab);
            tab = new TabObjFromDb("12", R.id.tabFlirtySms, R.drawable.icon_flirtysms_tab, 12);
            arTab.add(tab);
            tab = new TabObjFromDb("13", R.id.tabValentine, R.drawable.icon_valentine_tab, 13);
            arTab.add(tab);
            tab = new TabObjFromDb("14", R.id.tabForHusband, R.drawable.icon_forhusband_tab, 14);
            arTab.add(tab);
            tab = new TabObjFromDb("15", R.id.tabForWife, R.drawable.icon_forwife_tab, 15);
            arTab.add(tab);
            tab = new TabObjFromDb("16", R.id.tabShortStory, R.drawable.icon_story_tab, 16);
            arTab.add(tab);
            tab = new TabObjFromDb("17", R.id.tabSaySorry, R.drawable.icon_saysorry_tab, 17);
            arTab.add(tab);
            tab = new TabObjFromDb("18", R.id.tabHoneyBirthday, R.drawable.icon_birthday_tab, 18);
            arTab.add(tab);
            tab = new TabObjFromDb("19", R.id.tabRomanticTip, R.drawable.icon_romantictip_tab, 19);
            arTab.add(tab);
            tab = new TabObjFromDb("20", R.id.tabLoveSouvenir, R.drawable.icon_lovesouvenir_tab, 20);
            arTab.add(tab);
            tab = new TabObjFromDb("21", R.id.tabLoveFact, R.drawable.icon_lovefact_tab, 21);
            arTab.add(tab);
            tab = new TabObjFromDb("22", R.id.tabLoveAdvice, R.drawable.icon_loveadvice_tab, 22);
            arTab.add(tab);
            tab = new TabObjFromDb("23", R.id.tabChristmas, R.drawable.icon_christmas_tab, 23);
            arTab.add(tab);
            tab = new TabObjFromDb("24", R.id.tabNewYear, R.drawable.icon_newyear_tab, 24);
            arTab.add(tab);
            tab = new TabObjFromDb("25", R.id.tabWomenDay, R.drawable.icon_womenday_tab, 25);
            arTab.add(tab);
            tab = new TabObjFromDb("26", R.id.tabGoodLuck, R.drawable.icon_goodluck_tab, 26);
            arTab.add(tab);
            tab = new TabObjFromDb("27", R.id.tabBestWish, R.drawable.icon_bestwish_tab, 27);
            arTab.add(tab);
            tab = new TabObjFromDb("28", R.id.tabSadQuote, R.drawable.icon_sadquote_tab, 28);
            arTab.add(tab);
            tab = new TabObjFromDb("29", R.id.tabFamily, R.drawable.icon_family_tab, 29);
            arTab.add(tab);
            tab = new TabObjFromDb("30", R.id.tabFriendship, R.drawable.icon_friendship_tab, 30);
            arTab.add(tab);
            tab = new TabObjFromDb("31", R.id.tabLoveIdiom, R.drawable.icon_loveidiom_tab, 31);
            arTab.add(tab);
            tab = new TabObjFromDb("32", R.id.tabThankYou, R.drawable.icon_thankyou_tab, 32);
            arTab.add(tab);
            tab = new TabObjFromDb("33", R.id.tabExamSms, R.drawable.icon_examsms_tab, 33);
            arTab.add(tab);
            tab = new TabObjFromDb("34", R.id.tabYourMessage, R.drawable.icon_yourmessage_tab, 34);
            arTab.add(tab);
            tab = new TabObjFromDb("35", R.id.tabFavorite, R.drawable.icon_favorite_tab, 35);
            arTab.add(tab);
        }

        return arTab;
    }

    public static ArrayList<TabObjFromFile> initTabData(Activity activity) {
        // Built once with 18 entries, each pairing a tab tag and icon with a text asset name; the
        // last two carry an empty file name instead of a text asset.
        if (arTabFromFile == null) {
            arTabFromFile = new ArrayList<TabObjFromFile>();
            TabObjFromFile tab = new TabObjFromFile("bieutuong", R.drawable.icon_loveicon_tab, "love_icon.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("HeartKiss", R.drawable.icon_heartkiss_tab, "heart_kiss.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("langman", R.drawable.icon_romantic_tab, "romantic.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("buoisang", R.drawable.icon_goodmorning_tab, "good_morning.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("ngungon", R.drawable.icon_goodnight_tab, "good_night.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("valentine", R.drawable.icon_valentine_tab, "valentine.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("totinh", R.drawable.icon_showyourlove_tab, "show_your_love.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("kyniem", R.drawable.icon_lovesouvenir_tab, "love_anniversary.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("Story", R.drawable.icon_story_tab, "love_story.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("xinloi", R.drawable.icon_saysorry_tab, "say_sorry.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("Birthday", R.drawable.icon_birthday_tab, "honey_birthday.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("haihuoc", R.drawable.icon_funny_tab, "funny.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("danhngon", R.drawable.icon_lovequote_tab, "love_quotes.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("LoveFact", R.drawable.icon_lovefact_tab, "love_fact.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("LoveAdvice", R.drawable.icon_loveadvice_tab, "love_advice.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("LovePoems", R.drawable.icon_lovepoems_tab, "love_poems.txt");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("TuTao", R.drawable.icon_yourmessage_tab, "");
            arTabFromFile.add(tab);
            tab = new TabObjFromFile("YeuThich", R.drawable.icon_favorite_tab, "");
            arTabFromFile.add(tab);
        }

        return arTabFromFile;
    }

    /**
     * Linear search by tag that returns the first matching index, or 0 when nothing matches, so an
     * unknown tag selects the first tab rather than failing; with the list from
     * getListTabDataFromDb, tag "12" gives 11.
     */
    public static int findTabByTag(ArrayList<TabObjFromDb> tabList, String tag) {
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).tabTag.equals(tag)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * appId is appended directly after the question mark, so the caller passes the whole query
     * part, an id= pair. The store app scheme is tried first, then the same page over https, and
     * the toast appears only when neither has a handler.
     */
    public static void viewMoreApp(Activity activity, String appId) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?" + appId));
        if (!MyStartActivity(goToMarket, activity)) {
            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?" + appId));
            if (!MyStartActivity(goToMarket, activity)) {
                Toast.makeText(activity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void viewMoreApps(Activity activity) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://developer?id=SampleStudio"));
        if (!MyStartActivity(goToMarket, activity)) {
            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
            if (!MyStartActivity(goToMarket, activity)) {
                Toast.makeText(activity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports whether the intent launched; only ActivityNotFoundException is caught, so any other
     * launch exception still reaches the caller.
     */
    private static boolean MyStartActivity(Intent aIntent, Activity activity) {
        boolean isOpen = false;
        try {
            activity.startActivity(aIntent);
            isOpen = true;
        } catch (ActivityNotFoundException e) {
            isOpen = false;
        }

        return isOpen;
    }

    /**
     * The counter is incremented before the test, so the first call sees 1 and the result is true
     * on calls N, 2N, 3N and so on, where N is the constant; with N set to 5, calls 5 and 10
     * return true and all others false.
     */
    public static Boolean allowShowSmartWallForBrowsing() {
        countBrowsing++;
        if (countBrowsing > 0 && countBrowsing % Constants.MAX_COUNT_BROWSING == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same every-Nth-call rule as the browsing check, with its own counter; the search and tab
     * checks share one constant but count separately.
     */
    public static Boolean allowShowSmartWallForSearch() {
        countSearch++;
        if (countSearch > 0 && countSearch % Constants.MAX_COUNT_SEARCH_TAB == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean allowShowSmartWallForTab() {
        countTabCategory++;
        if (countTabCategory > 0 && countTabCategory % Constants.MAX_COUNT_SEARCH_TAB == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rescales each view from a 640 by 960 design size. params.width * displayWidth / 640 is
     * integer arithmetic, and only then does the float division by density happen: a 320 design
     * width on a 720 px screen at density 2 gives 360, then 180. Height also divides by
     * displayRatio: 100 design height on a 1280 px screen with ratio about 1.185 gives 133, then
     * 66.5, then 56.
     */
    public static void resizeControls(List<View> controls, Activity activity) {
        initSizeParam(activity);
        for (View view : controls) {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            int width = (int) (params.width * displayWidth / 640 / displayScale);
            int height = (int) (params.height * displayHeight / 960 / displayScale / displayRatio);

            // The new LinearLayout params carry only width and height, so any margins, gravity or
            // weight set earlier on the view are replaced.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    width, height);

            view.setLayoutParams(linearParams);
        }
    }

    /**
     * Measures only while a cached value is still zero, so callers can invoke it before every
     * resize without repeating the system calls.
     */
    public static void initSizeParam(Activity activity) {
        if (Helper.displayHeight == 0 || Helper.displayWidth == 0
                || Helper.displayScale == 0) {
            displayScale = activity.getResources().getDisplayMetrics().density;

            WindowManager wm = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            // Up to API 13 the reported height and width are used as they are, so they follow the
            // current orientation; on newer levels the longer side is always stored as height, so
            // rotation does not swap them.
            if (Build.VERSION.SDK_INT <= 13) {
                displayHeight = wm.getDefaultDisplay().getHeight();
                displayWidth = wm.getDefaultDisplay().getWidth();
            } else {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                displayHeight = size.x > size.y ? size.x : size.y;
                displayWidth = size.x < size.y ? size.x : size.y;
            }

            // Divides the screen aspect by 1.5: a 1280 by 720 screen gives 1280/720/1.5, about
            // 1.185, while a 960 by 640 screen gives exactly 1.
            displayRatio = (float) (1.0 * displayHeight / displayWidth / 1.5);
        }
    }

    /**
     * Returns true whenever the system reports an active network record; the connected state of
     * that record is not examined.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo isConnected = cm.getActiveNetworkInfo();
        return isConnected != null;
    }

    /**
     * Category cache filled by getAllCategory, including the favorite entry it appends.
     */
    private static List<MsgCategoryDao> lstAllCategory;

    /**
     * Loaded from the database on first use and then cached. Rows come in ascending id order, and
     * a favorite pseudo-category is appended last, so even an empty table leaves one entry and the
     * database is not queried again.
     */
    public static List<MsgCategoryDao> getAllCategory(Context context) {
        if (lstAllCategory == null || lstAllCategory.size() <= 0) {
            SqlHelper DBLove = new SqlHelper(context);
            lstAllCategory = new ArrayList<MsgCategoryDao>();

            DBLove.openDataBase();
            // The selected column order, id then categoryText, is what getCategoryFromCursor reads
            // by index; the empty argument array matches a query with no placeholders.
            Cursor cursorLove = DBLove.myDataBase.rawQuery("select id, categoryText from MsgCategoryDao order by id asc", new String[]{});
            cursorLove.moveToFirst();

            MsgCategoryDao category = null;
            // With zero rows the cursor already counts as after last, so the loop body never runs.
            while (!cursorLove.isAfterLast()) {
                category = getCategoryFromCursor(cursorLove);
                lstAllCategory.add(category);
                cursorLove.moveToNext();
            }
            cursorLove.close();
            // Cursor and helper are closed before the favorite entry is added, which exists only
            // in memory.
            DBLove.close();

            // for Favorite category
            lstAllCategory.add(new MsgCategoryDao(Constants.FAVORITE_MESSAGE_ID, "Favorite Message"));
        }

        return lstAllCategory;
    }

    /**
     * Reads column 0 as the integer id and column 1 as the text, matching the select list in
     * getAllCategory.
     */
    private static MsgCategoryDao getCategoryFromCursor(Cursor cursor) {
        MsgCategoryDao category = new MsgCategoryDao();

        category.setId(cursor.getInt(0));
        category.setCategoryText(cursor.getString(1));

        return category;
    }

    /**
     * Produces two entries: the text under the fixed key categoryText and again under the id as a
     * string, so id 3 with text Romantic gives categoryText=Romantic and 3=Romantic.
     */
    public static Map<String, String> categoryToMapString(MsgCategoryDao category) {
        Map<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("categoryText", category.getCategoryText());
        mapValue.put(String.valueOf(category.getId()), category.getCategoryText());

        return mapValue;
    }

    /**
     * Wraps one language name in a single-entry map under the key languageText.
     */
    public static Map<String, String> languageToMapString(String lang) {
        Map<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("languageText", lang);

        return mapValue;
    }

    /**
     * Messages are numbered from 1 in list order, not by database id, and only the first CR LF
     * pair in each text is removed; replaceFirst treats its pattern as a regular expression, and
     * these two characters match literally.
     */
    public static List<SmsMessage> convertDaoToSmsMessage(List<MsgDao> lstDao) {
        List<SmsMessage> lstMsg = new ArrayList<SmsMessage>();
        for (int i = 0; i < lstDao.size(); i++) {
            lstMsg.add(new SmsMessage(String.valueOf(i + 1), lstDao.get(i).getMessage().replaceFirst("\r\n", "")));
        }

        return lstMsg;
    }

    /**
     * Built once with 80 names in alphabetical order.
     */
    public static List<String> getAllLanguages() {
        if (lstAllLanguages == null) {
            lstAllLanguages = new ArrayList<String>();
            lstAllLanguages.add("Afrikaans");
            lstAllLanguages.add("Albanian");
            lstAllLanguages.add("Arabic");
            lstAllLanguages.add("Armenian");
            lstAllLanguages.add("Azerbaijani");
            lstAllLanguages.add("Basque");
            lstAllLanguages.add("Belarusian");
            lstAllLanguages.add("Bengali");
            lstAllLanguages.add("Bosnian");
            lstAllLanguages.add("Bulgarian");
            lstAllLanguages.add("Catalan");
            lstAllLanguages.add("Cebuano");
            lstAllLanguages.add("Chinese");
            lstAllLanguages.add("Croatian");
            lstAllLanguages.add("Czech");
            lstAllLanguages.add("Danish");
            lstAllLanguages.add("Dutch");
            lstAllLanguages.add("English");
            lstAllLanguages.add("Esperanto");
            lstAllLanguages.add("Estonian");
            lstAllLanguages.add("Filipino");
            lstAllLanguages.add("Finnish");
            lstAllLanguages.add("French");
            lstAllLanguages.add("Galician");
            lstAllLanguages.add("Georgian");
            lstAllLanguages.add("German");
            lstAllLanguages.add("Greek");
            lstAllLanguages.add("Gujarati");
            lstAllLanguages.add("Haitian Creole");
            lstAllLanguages.add("Hausa");
            lstAllLanguages.add("Hebrew");
            lstAllLanguages.add("Hindi");
            lstAllLanguages.add("Hmong");
            lstAllLanguages.add("Hungarian");
            lstAllLanguages.add("Icelandic");
            lstAllLanguages.add("Igbo");
            lstAllLanguages.add("Indonesian");
            lstAllLanguages.add("Irish");
            lstAllLanguages.add("Italian");
            lstAllLanguages.add("Japanese");
            lstAllLanguages.add("Javanese");
            lstAllLanguages.add("Kannada");
            lstAllLanguages.add("Khmer");
            lstAllLanguages.add("Korean");
            lstAllLanguages.add("Lao");
            lstAllLanguages.add("Latin");
            lstAllLanguages.add("Latvian");
            lstAllLanguages.add("Lithuanian");
            lstAllLanguages.add("Macedonian");
            lstAllLanguages.add("Malay");
            lstAllLanguages.add("Maltese");
            lstAllLanguages.add("Maori");
            lstAllLanguages.add("Marathi");
            lstAllLanguages.add("Mongolian");
            lstAllLanguages.add("Nepali");
            lstAllLanguages.add("Norwegian");
            lstAllLanguages.add("Persian");
            lstAllLanguages.add("Polish");
            lstAllLanguages.add("Portuguese");
            lstAllLanguages.add("Punjabi");
            lstAllLanguages.add("Romanian");
            lstAllLanguages.add("Russian");
            lstAllLanguages.add("Serbian");
            lstAllLanguages.add("Slovak");
            lstAllLanguages.add("Slovenian");
            lstAllLanguages.add("Somali");
            lstAllLanguages.add("Spanish");
            lstAllLanguages.add("Swahili");
            lstAllLanguages.add("Swedish");
            lstAllLanguages.add("Tamil");
            lstAllLanguages.add("Telugu");
            lstAllLanguages.add("Thai");
            lstAllLanguages.add("Turkish");
            lstAllLanguages.add("Ukrainian");
            lstAllLanguages.add("Urdu");
            lstAllLanguages.add("Vietnamese");
            lstAllLanguages.add("Welsh");
            lstAllLanguages.add("Yiddish");
            lstAllLanguages.add("Yoruba");
            lstAllLanguages.add("Zulu");
        }

        return lstAllLanguages;
    }

    /**
     * The same names with All prepended, so every language sits one position later: Afrikaans is
     * index 0 in getAllLanguages and 1 here. Built once from getAllLanguages as it stood then.
     */
    public static List<String> getAllLanguagesForBrowsing() {
        if (lstAllLanguagesBrowsing == null) {
            lstAllLanguagesBrowsing = new ArrayList<String>();
            lstAllLanguagesBrowsing.add("All");
            lstAllLanguagesBrowsing.addAll(getAllLanguages());
        }

        return lstAllLanguagesBrowsing;
    }

    /**
     * Each character is drawn independently from 26 lowercase letters and 10 digits; nothing stops
     * two calls from returning the same string.
     */
    public static String getRandomString(int length) {
        char[] chars = "qwertyuioplkjhgfdsazxcvbnm1234567890".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Draws characters from the decimal text of Long.MAX_VALUE, which has 19 digits, so each
     * digit's chance follows how often it occurs in that text. The loop stops one short, giving 18
     * digits, a count that always fits in a long.
     */
    public static String getRandomMsgId() {
        char[] chars = String.valueOf(Long.MAX_VALUE).toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < chars.length - 1; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * The new row's id is the current message count plus one, and it goes into the user-message
     * category. The list passed in must have at least 34 entries, since index 33 is refreshed.
     */
    public static void insertMessageToLocalDb(DAOHelper db, String downloadId, ArrayList<TabObjFromDb> arTab, String msg) {
        int count = db.getCountAllMsg();

        MsgDao newMsg = new MsgDao(count + 1, msg, 1, Constants.YOUR_MESSAGE_ID, "", downloadId);
        long result = db.insertNewMsg(newMsg);
        if (result > 0) {
            // Reloads the whole user-message category from the database instead of appending one
            // item, so the tab data matches what is stored; nothing is refreshed when the insert
            // result is not positive.
            arTab.get(33).data = db.getListMessageByCategory(Constants.YOUR_MESSAGE_ID);
        }
    }

    /**
     * Same as insertMessageToLocalDb, but it opens its own DAOHelper from the activity and always
     * records download id "1".
     */
    public static void downloadMsgToLocalDb(Activity activity, ArrayList<TabObjFromDb> arTab, String msg) {
        DAOHelper db = new DAOHelper(activity);
        int count = db.getCountAllMsg();

        MsgDao newMsg = new MsgDao(count + 1, msg, 1, Constants.YOUR_MESSAGE_ID, "", "1");
        long result = db.insertNewMsg(newMsg);
        if (result > 0) {
            arTab.get(33).data = db.getListMessageByCategory(Constants.YOUR_MESSAGE_ID);
        }
    }

    /**
     * Adds 0.5 before truncating, so positive results round to nearest: 22 dp at density 0.75 is
     * 16.5, plus 0.5 gives 17 px.
     */
    private static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);
    }

    /**
     * Returns the drawable's pixels with the text drawn centered horizontally, using the asset
     * font for both the measuring paint and the drawing paint.
     */
    private static Bitmap writeTextOnDrawable(int drawableId, String text, int textColor, String fontPath, Context context) {

        // Get the image and copy it to make it writable and mutable
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        // Create the custom font
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

        // the paint
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is first measured at 22 dp with the measuring paint; if its width reaches within 4
        // px of the bitmap width the size drops to 20 dp. The drawing paint later uses 1.5 times
        // that size, 33 or 30 dp.
        int textSize = 22;
        paint.setTextSize(convertToPixels(context, textSize));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        paint.setFilterBitmap(true);

        // Add the text
        Canvas canvas = new Canvas(bm);
        if (textRect.width() >= canvas.getWidth() - 4) {
            textSize = 20;
            paint.setTextSize(convertToPixels(context, textSize));
        }

        // With center alignment the layout is translated to just left of the bitmap's middle so
        // lines center on it; k is minus half of ascent plus descent, a small positive top offset
        // taken from the measuring paint's font metrics.
        int l = canvas.getWidth() / 2 - 2;
        int k = (int) -((paint.descent() + paint.ascent()) / 2);

        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(convertToPixels(context, (int) (textSize * 1.5)));

        StringBuilder strTo = new StringBuilder();
        strTo.append("");

        if (!strTo.toString().equals("")) {// show "To"
            StaticLayout textLayout = new StaticLayout(strTo.toString(),
                    textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f,
                    0.0f, false);
            canvas.save();
            canvas.translate(l, k);
            textLayout.draw(canvas);
            canvas.restore();
            k = (int) (k + (-paint.ascent() + paint.descent()));
            k = (int) (k + paint.getStrokeWidth());
            k = (int) (k + (-paint.ascent() + paint.descent()) * 2 * 0.4f);
        }

        textPaint.setTypeface(tf);
        // Wraps the text to the bitmap width and draws it at (l, k); save and restore keep the
        // translation from affecting later drawing on the canvas.
        StaticLayout textLayout = new StaticLayout(text, textPaint,
                canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(l, k);
        textLayout.draw(canvas);
        canvas.restore();

        return bm;
    }

    /**
     * Renders the card and writes it as a quality-100 JPEG to one fixed file in the external
     * storage root, replacing any earlier card. Failures are printed and swallowed, so callers
     * cannot tell whether the file was written.
     */
    public static void showCard(int drawableId, int textColor, String fontPath,
                                String text, Context context) {
        Bitmap generatedImage = writeTextOnDrawable(drawableId, text, textColor, fontPath, context);

        File myDir = Environment.getExternalStorageDirectory();

        File file = new File(myDir.getAbsolutePath() + "/" + "tmpShareMsg"
                + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            generatedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the card file first, then lists every activity that accepts plain-text sends and
     * keeps those whose package name contains one of three fixed package strings. Each kept target
     * gets an image send intent that points at the same path showCard wrote. When no activity
     * handles text sends at all, nothing is shown and no message appears.
     */
    public static void onShareFbClick(int drawableId, int textColor, String fontPath,
                                      String text, Context context) {
        showCard(drawableId, textColor, fontPath, text, context);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                if (packageName.contains("com.twitter.android")
                        || packageName.contains("com.facebook.katana") || packageName.contains("com.kakao.story")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName,
                            resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    File externalStorage = Environment
                            .getExternalStorageDirectory();

                    String path = externalStorage + "/" + "tmpShareMsg"
                            + ".jpg";
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(path)));

                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            } else {// Mở Fb chưa đc cài
                Toast.makeText(context, "Please install Facebook!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Two passes: the first decodes only dimensions into options, the second decodes pixels with
     * the sample size derived from them.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns 1 when the image fits both bounds; otherwise each ratio is rounded to nearest, so an
     * image only 1.4 times too large on each axis still gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width
                    / (float) reqWidth);

            // This takes the smaller ratio so the decoded bitmap stays at least as large as
            // requested on one axis. For example, 2000x1000 asked at 500x500 gives ratios 2 and 4,
            // so the sample size is 2 and the result is 1000x500.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * The cache file name is the URL's hashCode in decimal with a leading minus removed, so a
     * negative and a positive hash of the same magnitude share one file. A cache hit returns
     * without any network access.
     */
    public static Bitmap getBitmapFromUrl(File outPutDir, String strUrl) {
        String urlString = String.valueOf(strUrl.hashCode());
        if (urlString != null && urlString.contains("-")) {
            urlString = urlString.substring(1);
        }
        File f = new File(outPutDir, urlString);

        // check cache
        Bitmap b = Utils.decodeFile(f);
        if (b != null) {
            return b;
        }
        // load image from web
        try {
            URL url = new URL(strUrl);
            // The download is written straight into the cache file and then decoded back from
            // disk. Any failure along the way returns null and drops the partial file.
            try (InputStream is = url.openStream();
                    OutputStream os = new FileOutputStream(f)) {
                Utils.CopyStream(is, os);
            }
            return Utils.decodeFile(f);
        } catch (Exception ex) {
            ex.printStackTrace();
            f.delete();
            return null;
        }
    }

    /**
     * Like resizeControls but against a 600 by 1024 design size and without displayRatio: a 300
     * design width on a 720 px screen at density 2 gives 300*720/600 = 360, then 180.
     */
    public static void resizeControlsInterstitial(List<View> controls, Activity activity) {
        initSizeParam(activity);
        for (View view : controls) {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            int width = (int) (params.width * displayWidth / 600 / displayScale);
            int height = (int) (params.height * displayHeight / 1024 / displayScale);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    width, height);

            view.setLayoutParams(linearParams);
        }
    }

    /**
     * Each stored URL becomes a PictureInfo with only its image URL set; a null or empty stored
     * list gives an empty result rather than null.
     */
    public static ArrayList<PictureInfo> getAllFavoritePictures(Activity activity) {
        ArrayList<PictureInfo> pictures = new ArrayList<PictureInfo>();
        // add Favorite Pictures
        ArrayList<String> favoriteUrls = FileUtils.LoadUserData(activity, "FAVORITE_KEY");
        if (favoriteUrls != null && favoriteUrls.size() > 0) {
            PictureInfo temp = null;
            for (int i = 0; i < favoriteUrls.size(); i++) {
                temp = new PictureInfo();
                temp.setImageUrl(favoriteUrls.get(i));
                pictures.add(temp);
            }
        }

        return pictures;
    }

    /**
     * Seven fixed items in the same order getCategoryName uses, so a selected spinner position
     * maps directly to a name; the two lists must change together.
     */
    public static void initSpinnerCategory(Spinner spinnerCategory, Activity activity) {
        // Initializes the mapping from keys to values to show on the UI
        String[] from = new String[]{"itemName"};
        int[] to = new int[]{android.R.id.text1};

        // Keeps all the item names
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Maps each item name to a "itemName" property
        Map<String, String> map = new HashMap<String, String>();
        map.put("itemName", "All");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("itemName", "I Love You");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("itemName", "Happy Valentine's Day");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("itemName", "Good Morning");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("itemName", "Good Night");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("itemName", "Miss You");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("itemName", "Favorite Gifs");
        data.add(map);

        // Create the Adapter
        SimpleAdapter adapter = new SimpleAdapter(activity, data,
                android.R.layout.simple_spinner_item, from, to);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attaches adapter to spinner
        spinnerCategory.setAdapter(adapter);
    }

    /**
     * Inverse of the spinner order in initSpinnerCategory; any position outside 0 to 6 returns
     * null, which callers must handle.
     */
    public static String getCategoryName(int categoryPosition) {
        switch (categoryPosition) {
            case 0:
                return "All";
            case 1:
                return "I Love You";
            case 2:
                return "Happy Valentine's Day";
            case 3:
                return "Good Morning";
            case 4:
                return "Good Night";
            case 5:
                return "Miss You";
            case 6:
                return "Favorite Gifs";
        }

        return null;
    }
}
