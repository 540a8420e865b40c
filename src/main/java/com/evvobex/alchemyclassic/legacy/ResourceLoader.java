/*
 * Reads the element progress saved by the earlier game so it can be carried over. Opened elements
 * come from a CSV file of one id per line in the app's private directory when Settings selects it,
 * otherwise from a comma-separated string in the shared preferences; just-opened, for-exploration
 * and on-screen elements come only from preferences. Opened, just-opened and for-exploration lists
 * are cached in static fields until the matching Reset method clears both the stored value and the
 * cache. Opened ids are filtered against the fixed id table, deduplicated and completed with the
 * four default ids.
 */
package com.evvobex.alchemyclassic.legacy;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evvobex.alchemyclassic.legacy.data.LegacyElementScreenObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Extracts the progress stored by the legacy version of the game.
 */
public class ResourceLoader {
    /**
     * Resolved inside activity.getDir("") with MODE_PRIVATE by every reader here.
     */
    public static String OPENED_ELEMENTS_FILE_NAME = "alchemy_opened_elements.csv";
    /**
     * Static caches: null means not yet loaded; once filled, the same list instance is returned to
     * every caller, so changes made by one caller are seen by the others.
     */
    private static List<Integer> _justOpenedElementIds;
    private static List<Integer> _forExplorationElementIds;
    private static ArrayList<Integer> _openedElementsIds;
    /**
     * Known element ids; an opened or on-screen id read from storage that is not in this table is
     * dropped.
     */
    private static Integer[] _allElementsIds = {129,1,316,9,15,53,13,28,36,14,408,315,33,301,267,291,22,73,265,46,327,111,127,238,54,406,233,215,78,218,68,256,74,173,114,470,290,4,240,41,123,19,200,2,25,204,32,16,112,289,311,312,8,183,20,313,469,85,287,42,208,12,124,271,230,261,302,297,193,11,196,266,202,214,95,6,209,147,18,39,310,298,288,299,300,43,282,346,47,326,292,293,29,99,160,269,270,7,119,283,57,390,429,24,264,5,198,407,182,284,189,181,191,192,224,225,10,435,203,231,199,21,294,295,63,237,3,262,221,272,58,197,60,84,201,66,453,425,481,419,67,250,328,149,363,368,365,90,422,140,217,440,92,91,40,415,27,367,206,23,366,305,507,245,227,320,148,185,207,70,210,391,510,424,276,274,142,466,335,257,350,478,347,205,378,55,416,463,462,464,353,49,26,423,174,337,98,249,279,277,229,164,80,304,153,171,177,319,87,69,480,141,117,76,388,317,349,330,338,212,251,508,379,45,273,155,151,278,150,417,81,364,239,232,128,170,102,228,100,234,275,374,384,476,418,348,387,247,369,35,248,401,235,434,97,461,168,441,268,79,190,430,431,432,389,118,386,512,468,303,71,31,318,101,511,30,392,50,296,479,263,509,385,344,449,280,286,138,130,281,427,175,167,252,88,94,491,377,376,410,465,308,331,448,382,504,393,492,341,343,342,332,473,514,493,396,255,96,186,371,485,93,409,132,325,133,17,456,455,404,345,444,495,437,452,403,411,413,412,395,483,370,285,216,322,321,489,324,421,420,178,445,65,383,307,372,356,486,474,494,260,358,399,400,405,357,450,355,122,329,482,436,340,505,503,513,323,258,443,442,362,176,381,488,397,306,394,426,380,333,334,402,144,438,439,354,502,103,433,500,499,490,414,213,351,236,314,113,172,223,373,375,451,222,179,398,454,477,487,484,253,259,194,162,496,241,86,220,120,246,110,115,352,244,158,44,309,89,339,156,77,107,446,166,134,459,152,361,135,475,38,458,447,243,506,145,169,64,161,146,460,195,116,467,51,154,125,126,34,428,497,471,72,219,457,165,163,56,131,242,106,82,83,61,105,187,109,359,52,254,121,136,137,139,336,498,188,501,104,37,48,108,360,143,472,184,157,159,59,62,75};
    public static Integer BASE_ELEMENTS_COUNT = 4;
    static int[] matched = new int[100];

    /**
     * Returns a fresh list of ids 1 to 4 on each call; these are merged into every opened-elements
     * result read from storage.
     */
    public static ArrayList<Integer> GetDefaultElementsIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(1);
        ids.add(2);
        ids.add(3);
        ids.add(4);
        return ids;
    }

    public static ArrayList<Integer> GetAllElementsIds() {
        // The copy keeps callers from changing the shared table; each call allocates a new list,
        // and the readers call it once per parsed id.
        return new ArrayList<Integer>(Arrays.asList((_allElementsIds)));
    }

    public static void ResetOpenedElements(Activity act) {
        SharedPreferences preferences = act.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                act.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Putting null removes the key, so the next read sees no stored value.
        editor.putString(Settings.OPENED_ELEMENTS, null);
        // commit() writes synchronously; clearing the cache afterwards forces the next
        // GetOpenedElements call to reload.
        editor.commit();
        _openedElementsIds = null;
    }

    public static void ResetJustOpenedElements(Activity act) {
        SharedPreferences preferences = act.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                act.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Settings.JUST_OPENED_ELEMENTS, null);
        editor.commit();
        _justOpenedElementIds = null;
    }

    public static void ResetForExplorationElements(Activity act) {
        SharedPreferences preferences = act.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                act.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Settings.FOR_EXPLORATION_ELEMENTS, null);
        editor.commit();
        _forExplorationElementIds = null;
    }

    /**
     * Retrieves all opened element ids.
     */
    public static ArrayList<Integer> GetOpenedElements(Activity activity) {
        // Cached after the first call; ResetOpenedElements forces a reread.
        if (_openedElementsIds != null) {
            return _openedElementsIds;
        }

        // Without stored progress the result is empty, not the default elements; with progress,
        // the defaults are always included. As in isHasProgressStored, an empty or missing file
        // leaves the preferences copy.
        if (isHasProgressStored(activity))
        {
            if (Settings.GetOpenedElementsFromFile(activity)
                    && new File(activity.getDir("", activity.MODE_PRIVATE), OPENED_ELEMENTS_FILE_NAME).length() > 0) {
                try {
                    _openedElementsIds = GetOpenedElementsFromFile(activity);
                } catch (Exception e) {
                    // A malformed line in the file, such as a non-numeric id, throws from parseInt
                    // and sends the read to the preferences copy instead.
                    _openedElementsIds = GetOpenedElementsIdsFromInternalStorage(activity);
                }
            } else {
                _openedElementsIds = GetOpenedElementsIdsFromInternalStorage(activity);
            }
        } else {
            // This empty list is cached too, so progress saved later is not seen until
            // ResetOpenedElements runs.
            _openedElementsIds = new ArrayList<>();
        }

        return _openedElementsIds;
    }

    public static List<Integer> GetJustOpenedElements(Activity activity) {
        if (_justOpenedElementIds != null) {
            return _justOpenedElementIds;
        }

        _justOpenedElementIds = new ArrayList<Integer>();

        SharedPreferences preferences = activity.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                activity.MODE_PRIVATE);
        // Stored as comma-separated ids, e.g. "3,,5" gives [3, 5]; unlike opened ids these are
        // neither checked against the table nor deduplicated, and a non-numeric entry throws
        // NumberFormatException.
        String elementIdsSetting = preferences.getString(Settings.JUST_OPENED_ELEMENTS, null);

        if (elementIdsSetting != null)
        {
            String[] elementIdStrings = elementIdsSetting.split(",");
            for (String strId : elementIdStrings) {
                if (strId == null || strId.length() <= 0) {
                    continue;
                }

                _justOpenedElementIds.add(Integer.parseInt(strId.trim()));
            }
        }


        return _justOpenedElementIds;
    }

    public static List<Integer> GetForExplorationElements(Activity activity) {
        if (_forExplorationElementIds != null) {
            return _forExplorationElementIds;
        }

        _forExplorationElementIds = new ArrayList<Integer>();

        SharedPreferences preferences = activity.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                activity.MODE_PRIVATE);
        // Same format and rules as the just-opened list above.
        String elementIdsSetting = preferences.getString(Settings.FOR_EXPLORATION_ELEMENTS, null);
        if (elementIdsSetting != null)
        {
            String[] elementIdStrings = elementIdsSetting.split(",");
            for (String strId : elementIdStrings) {
                if (strId == null || strId.length() <= 0) {
                    continue;
                }

                _forExplorationElementIds.add(Integer.parseInt(strId.trim()));
            }
        }


        return _forExplorationElementIds;
    }

    /**
     * Parses the comma-separated OPENED_ELEMENTS preference, keeping the first occurrence of each
     * id present in the table, then appends any default id not yet seen. Example: "2,2,5" with 5
     * listed yields [2, 5, 1, 3, 4]; a missing or blank value yields [1, 2, 3, 4].
     */
    public static ArrayList<Integer> GetOpenedElementsIdsFromInternalStorage(Activity activity) {
        ArrayList<Integer> effectiveIds = new ArrayList<Integer>();
        // Used as a set of ids already kept; the defaults loop checks it as well.
        HashMap<Integer, Integer> seenIds = new HashMap<Integer, Integer>();

        SharedPreferences preferences = activity.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                activity.MODE_PRIVATE);
        String elementIdsSetting = preferences.getString(Settings.OPENED_ELEMENTS, null);

        if (!IsNullOrEmpty(elementIdsSetting))
        {
            String[] elementIdStrings = elementIdsSetting.split(",");
            for (int i = 0; i < elementIdStrings.length; i++) {
                if (IsNullOrEmpty(elementIdStrings[i])) {
                    continue;
                }

                // A non-numeric entry throws NumberFormatException to the caller.
                int parsedElementId = Integer.parseInt(elementIdStrings[i].trim());
                if (GetAllElementsIds().indexOf(parsedElementId) >= 0 && !seenIds.containsKey(parsedElementId)) {
                    effectiveIds.add(parsedElementId);
                    seenIds.put(parsedElementId, parsedElementId);
                }
            }
        }

        //Add default element Ids to records
        ArrayList<Integer> defaultElementsIds = GetDefaultElementsIds();//not allows adding duplicated element ids
        for (int i = 0; i < defaultElementsIds.size(); ++i) {
            // Defaults are appended after the stored ids, so the stored order is kept.
            if (!seenIds.containsKey(defaultElementsIds.get(i))) {
                effectiveIds.add(defaultElementsIds.get(i));
            }
        }

        return effectiveIds;
    }

    /**
     * Same filtering as the preferences reader, with one id per line. If the file is missing or
     * cannot be opened or read, the error is swallowed and only the defaults are returned; a
     * non-numeric line throws instead.
     */
    public static ArrayList<Integer> GetOpenedElementsFromFile(Activity activity) {
        File file = new File(activity.getDir("", activity.MODE_PRIVATE), OPENED_ELEMENTS_FILE_NAME);
        ArrayList<Integer> effectiveIds = new ArrayList<Integer>();
        HashMap<Integer, Integer> seenIds = new HashMap<Integer, Integer>();
        ArrayList<String> elementIdStrings = new ArrayList<String>();


        if (file.exists()) {

            FileInputStream openedElementsFileStream = null;
            try {
                openedElementsFileStream = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
            }

            try {
                // A null stream from a failed open yields no lines rather than an exception.
                elementIdStrings = GetLinesFromStream(openedElementsFileStream);
            } catch (IOException e) {
            }

            for (int i = 0; i < elementIdStrings.size(); ++i) {
                if (IsNullOrEmpty(elementIdStrings.get(i))) {
                    continue;
                }

                int parsedElementId = Integer.parseInt(elementIdStrings.get(i).trim());
                if (GetAllElementsIds().indexOf(parsedElementId) >= 0 && !seenIds.containsKey(parsedElementId)) {
                    effectiveIds.add(parsedElementId);
                    seenIds.put(parsedElementId, parsedElementId);
                }
            }
        }

        //Add default element Ids to records
        ArrayList<Integer> defaultElementsIds = GetDefaultElementsIds();//not allows adding duplicated element ids
        for (int i = 0; i < defaultElementsIds.size(); ++i) {
            if (!seenIds.containsKey(defaultElementsIds.get(i))) {
                effectiveIds.add(defaultElementsIds.get(i));
            }
        }

        return effectiveIds;
    }

    /**
     * Checks if progress stored
     */
    public static boolean isHasProgressStored(Activity activity) {
        boolean isProgressExists = false;//meaning progress not stored
        // The file counts only when Settings selects file storage and it has bytes available to
        // read; otherwise the preferences string is consulted.
        if (Settings.GetOpenedElementsFromFile(activity)) {
            File configFile = new File(activity.getDir("", activity.MODE_PRIVATE), OPENED_ELEMENTS_FILE_NAME);
            if (configFile.exists()) {
                try {
                    FileInputStream configStream = new FileInputStream(configFile);
                    isProgressExists = configStream.available() > 0;
                    configStream.close();
                } catch (IOException e1) {
                    isProgressExists = false;
                }
            }
        }

        //if nothing found ,try to find progress in alternative storage
        if (!isProgressExists) {
            SharedPreferences preferences = activity.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                    activity.MODE_PRIVATE);
            String elementIdsSetting = preferences.getString(Settings.OPENED_ELEMENTS, null);
            if (!IsNullOrEmpty(elementIdsSetting)) {
                String[] elementIdStrings = elementIdsSetting.split(",");
                // Example: "," passes the blank check, but split drops trailing empty strings and
                // returns no tokens, so it counts as no progress; "1,2" counts.
                isProgressExists = elementIdStrings.length > 0;
            }
        }

        return isProgressExists;
    }

    /**
     * Reads SCREEN_ELEMENTS as "id,x,y" entries separated by semicolons, e.g. "5,10,20;7,0,3"
     * gives element 5 at (10, 20) and 7 at (0, 3) when both are opened. An entry is skipped when
     * its id is not in the table or not opened; every entry needs a numeric id, and kept ones
     * numeric x and y.
     */
    public static ArrayList<LegacyElementScreenObject> GetScreenElementsObjects(Activity activity) {
        ArrayList<LegacyElementScreenObject> screenElements = new ArrayList<LegacyElementScreenObject>();
        SharedPreferences preferences = activity.getSharedPreferences("com.evvobex.alchemyclassic_preferences",
                activity.MODE_PRIVATE);
        String screenElementsSetting = preferences.getString(Settings.SCREEN_ELEMENTS, null);

        if (IsNullOrEmpty(screenElementsSetting)) {
            return screenElements;
        }

        // Loads and caches the opened list, which then fixes GetOpenedElements' result until a
        // reset.
        ArrayList<Integer> openedElementIds = GetOpenedElements(activity);
        String[] screenElementStrings = screenElementsSetting.split(";");
        for (int i = 0; i < screenElementStrings.length; i++) {
            if (IsNullOrEmpty(screenElementStrings[i])) {
                continue;
            }

            ArrayList<String> splittedData = SplitString(screenElementStrings[i].trim(), ',');
            int parsedElementId = Integer.parseInt(splittedData.get(0));

            if (GetAllElementsIds().indexOf(parsedElementId) < 0 || openedElementIds.indexOf(parsedElementId) < 0) {
                continue;
            }


            int x = Integer.parseInt(splittedData.get(1));
            int y = Integer.parseInt(splittedData.get(2));
            screenElements.add(new LegacyElementScreenObject(x, y, parsedElementId));
        }

        return screenElements;
    }

    /**
     * Unlike String.split, this keeps empty tokens at the start and in the middle and drops only a
     * final empty one: "a,,b," gives ["a", "", "b"] and ",a" gives ["", "a"].
     */
    public static ArrayList<String> SplitString(String inputString, char splitBy) {
        ArrayList<String> tokens = new ArrayList<String>();

        StringBuilder str = new StringBuilder();
        for (int i = 0; i < inputString.length(); i++) {
            if (inputString.charAt(i) == splitBy) {
                tokens.add(str.toString());
                str = new StringBuilder();
            } else {
                str.append(inputString.charAt(i));
            }
        }

        if (str.length() > 0) {
            tokens.add(str.toString());
        }

        return tokens;
    }

    /**
     * Decodes as UTF-8, trims each line and drops blank ones; the stream is closed in the finally
     * block even when reading fails, and a null stream returns an empty list.
     */
    private static ArrayList<String> GetLinesFromStream(InputStream is) throws IOException {

        ArrayList<String> returnStrings = new ArrayList<String>();

        if (is == null) {
            return returnStrings;
        }

        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line != null) {
                    line = line.trim();
                }

                if (line.isEmpty())
                    continue;

                returnStrings.add(line);
            }
        } finally {
            is.close();
        }
        return returnStrings;
    }

    /**
     * Whitespace-only strings count as empty, so "  " returns true.
     */
    public static boolean IsNullOrEmpty(String line) {
        if (line == null) {
            return true;
        }

        return line.trim().isEmpty();
    }
}
