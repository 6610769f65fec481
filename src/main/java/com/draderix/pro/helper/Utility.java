package com.draderix.pro.helper;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The message-list colour themes. A theme's value "#background,#text" is what
 * Account.setThemeColor stores: the list's background colour and its text colour.
 */
public class Utility {

    private static final String[][] THEMES = {
            // name, background, list text, preview text
            { "White", "#FFFFFF", "#000000", "#000000" },
            { "Sky", "#87CEEB", "#000000", "#FFFFFF" },
            { "Rose", "#F4C2C2", "#000000", "#8B0000" },
            { "Mint", "#98FB98", "#000000", "#006400" },
            { "Slate", "#2F4F4F", "#FFFFFF", "#FFFFFF" },
            { "Night", "#000000", "#FFFFFF", "#FFFFFF" },
    };

    /**
     * Key "Name,position", value "#background,#text", in display order.
     */
    public static LinkedHashMap<String, String> getThemeMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < THEMES.length; i++) {
            map.put(THEMES[i][0] + "," + i, THEMES[i][1] + "," + THEMES[i][2]);
        }
        return map;
    }

    /**
     * Each value of getThemeMap mapped to the text colour of its preview row.
     */
    public static HashMap<String, String> getPreviewThemeMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < THEMES.length; i++) {
            map.put(THEMES[i][1] + "," + THEMES[i][2], THEMES[i][3]);
        }
        return map;
    }
}
