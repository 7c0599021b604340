/*
 * Holds one message's index and text in fields and exposes them through Map.get under the keys
 * "index" and "content".
 */
package com.nortaro.lovemsg;

import java.util.HashMap;

public class SmsMessage extends HashMap<String, String> {

    private static final long serialVersionUID = 12872473L;
    public String index;
    public String content;
    public static String KEY_CONTENT = "content";
    public static String KEY_INDEX = "index";


    public SmsMessage(String inIndex, String inContent) {
        index = inIndex;
        content = inContent;
    }

    @Override
    public String get(Object key) {

        String strKey = (String) key;
        if (KEY_INDEX.equals(strKey)) {
            return index;
        }
        if (KEY_CONTENT.equals(strKey)) {
            return content;
        }

        return null;
    }
}
