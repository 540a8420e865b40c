package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evvobex.alchemyclassic.legacy.QuestsProcessor;
import com.evvobex.alchemyclassic.legacy.ResourceLoader;
import com.evvobex.alchemyclassic.legacy.Settings;
import com.evvobex.alchemyclassic.legacy.data.LegacyElementScreenObject;
import com.evvobex.alchemyclassic.support.GlobalizationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The element catalogue (elements, recipes, groups, languages from the resources) and the saving and
 * loading of the game's progress, in the formats the legacy readers (ResourceLoader, Settings) read.
 */
public class ElementRepository {

	public static int animationFrameCount1;
	public static int animationFrameCount2;
	public static int animationFrameCount3;
	public static int animationFrameCount4;

	/** The application context, set by AppInitializer. */
	static Context context;

	private static final Map<Integer, Element> allElements = new LinkedHashMap<Integer, Element>();
	private static final ArrayList<Integer> lockedElementIds = new ArrayList<Integer>();
	private static final ArrayList<Quest> quests = new ArrayList<Quest>();
	private static final Map<Integer, String> groups = new LinkedHashMap<Integer, String>();
	private static ArrayList<Element> openedElements;

	/** Icon scale for the GAME_ICONS_SIZE setting: small, normal, big. */
	private static final float[] ICON_SCALES = { 0.75f, 1f, 1.5f };

	public static Map<Integer, Element> getAllElements() {
		return allElements;
	}

	public static Collection<Element> getElements(final Context context) {
		ensureLoaded(context);
		return allElements.values();
	}

	/** The groups of the ribbon, id to name; id 0 is all elements. */
	public static Map<Integer, String> getGroups() {
		return groups;
	}

	/** The ids of the elements in the locked pack. */
	static ArrayList<Integer> getLockedElementIds() {
		return lockedElementIds;
	}

	private static void ensureLoaded(final Context context) {
		if (allElements.isEmpty()) {
			initElementData(context.getResources());
			prepareElementImages(context.getResources(), allElements);
		}
	}

	private static String getString(final Resources resources, final String name) {
		return resources.getString(resources.getIdentifier(name, "string", BuildConfig.APPLICATION_ID));
	}

	/**
	 * Reads the catalogue's elements ("id|code|group|locked") and their names in the current language.
	 * Elements already read keep their objects and get the new name.
	 */
	public static void initElementData(final Resources resources) {
		lockedElementIds.clear();
		for (final String item : resources.getStringArray(R.array.elements)) {
			final String[] fields = item.split("\\|");
			final int id = Integer.parseInt(fields[0]);
			Element element = allElements.get(id);
			if (element == null) {
				element = new Element(id, fields[1], Integer.parseInt(fields[2]));
				allElements.put(id, element);
			}
			element.name = getString(resources, "element_" + element.getCode());
			if ("locked".equals(fields[3])) {
				lockedElementIds.add(id);
			}
		}
		initRepository();
	}

	public static void prepareElementImages(final Resources resources, final Map<Integer, Element> elements) {
		for (final Element element : elements.values()) {
			final int image = resources.getIdentifier("element_" + element.getCode().toLowerCase().replace(" ", "_"),
					"drawable", BuildConfig.APPLICATION_ID);
			element.imageResId = image != 0 ? image : R.drawable.element_empty_image;
		}
	}

	/** Reads the recipes ("1+2=5", several results after '=' separated by ','). */
	public static void initQuests(final Resources resources, final Map<Integer, Element> elements) {
		quests.clear();
		for (final String item : resources.getStringArray(R.array.recipes)) {
			final String[] sides = item.split("=");
			quests.add(new Quest(item, QuestsProcessor.generateIntArrayByString(sides[0].replace('+', ',')),
					QuestsProcessor.generateIntArrayByString(sides[1])));
		}
	}

	public static ArrayList<Quest> findQuests(final Map<Integer, Element> elements) {
		return quests;
	}

	/** Reads the groups ("id|code"); their names are the strings group_&lt;code&gt;. */
	public static void initElementGroups(final Resources resources) {
		groups.clear();
		for (final String item : resources.getStringArray(R.array.element_groups)) {
			final String[] fields = item.split("\\|");
			groups.put(Integer.valueOf(fields[0]), getString(resources, "group_" + fields[1]));
		}
	}

	/** Applies the unlock state: elements of the locked pack stay locked until the player unlocks them. */
	public static void initRepository() {
		final boolean unlocked = context != null && Settings.GetUserUnlockedElements(context);
		for (final Element element : allElements.values()) {
			element.locked = !unlocked && lockedElementIds.contains(element.getId());
		}
	}

	public static void loadElements() {
		ensureLoaded(context);
	}

	public static void initialize() {
		initQuests(context.getResources(), allElements);
		initElementGroups(context.getResources());
	}

	/** Applies the chosen language (or the device's) to the resources. */
	public static void updateLocale(final Resources resources) {
		final String language = Preferences.getLanguage(context);
		final Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(language == null ? Resources.getSystem().getConfiguration().getLocales().get(0)
				: GlobalizationHelper.convert2LetterLanguageCodeTo2LetterLocale(language));
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public static void reloadElements(final Resources resources) {
		initElementData(resources);
		initElementGroups(resources);
	}

	/** The languages offered ("code|name"). */
	public static List<LanguageOption> getLanguages(final Resources resources) {
		final List<LanguageOption> languages = new ArrayList<LanguageOption>();
		final String[] items = resources.getStringArray(R.array.languages);
		for (int i = 0; i < items.length; i++) {
			final String[] fields = items[i].split("\\|");
			languages.add(new LanguageOption(i + 1, fields[0], fields[1]));
		}
		return languages;
	}

	/**
	 * The opened element ids: the list ResourceLoader reads from the saved progress, with the starting
	 * elements when nothing is saved yet. Additions to it are saved by saveOpenedElements.
	 */
	public static List<Integer> getOpenedElementIds(final Activity activity) {
		final ArrayList<Integer> ids = ResourceLoader.GetOpenedElements(activity);
		if (ids.isEmpty()) {
			ids.addAll(ResourceLoader.GetDefaultElementsIds());
		}
		return ids;
	}

	public static ArrayList<Element> getOpenedElements(final Activity activity) {
		if (openedElements == null) {
			ensureLoaded(activity);
			openedElements = new ArrayList<Element>();
			for (final Integer id : getOpenedElementIds(activity)) {
				final Element element = allElements.get(id);
				if (element != null) {
					element.opened = true;
					openedElements.add(element);
				}
			}
		}
		return openedElements;
	}

	/** Saves the opened ids to the opened elements file (one per line) and to the preferences copy. */
	public static void saveOpenedElements(final Activity activity) {
		final List<Integer> ids = getOpenedElementIds(activity);
		boolean inFile = true;
		try {
			final FileOutputStream out = new FileOutputStream(openedElementsFile(activity));
			try {
				out.write(TextUtils.join("\n", ids).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			inFile = false;
		}
		Settings.get(activity).edit().putString(Settings.OPENED_ELEMENTS, TextUtils.join(",", ids))
				.putBoolean(Settings.OPENED_ELEMENTS_IN_FILE, inFile).commit();
	}

	private static File openedElementsFile(final Activity activity) {
		return new File(activity.getDir("", Context.MODE_PRIVATE), ResourceLoader.OPENED_ELEMENTS_FILE_NAME);
	}

	/** Saves the elements opened since they were last looked at. */
	public static void saveGameStatus(final Activity activity) {
		Settings.get(activity).edit()
				.putString(Settings.JUST_OPENED_ELEMENTS, TextUtils.join(",", ResourceLoader.GetJustOpenedElements(activity)))
				.commit();
	}

	/** Saves the board as "id,x,y" entries separated by ';'. */
	public static void saveBoard(final List pieces, final Context context) {
		final List<String> entries = new ArrayList<String>();
		for (final Object item : pieces) {
			final BoardPiece piece = (BoardPiece) item;
			entries.add(piece.getElement().getId() + "," + piece.getX() + "," + piece.getY());
		}
		Settings.get(context).edit().putString(Settings.SCREEN_ELEMENTS, TextUtils.join(";", entries)).commit();
	}

	/** The saved board's pieces (the game has one board, boardId 0). */
	public static ArrayList<BoardPiece> loadSavedPieces(final Activity activity, final int boardId) {
		final ArrayList<BoardPiece> pieces = new ArrayList<BoardPiece>();
		for (final LegacyElementScreenObject saved : ResourceLoader.GetScreenElementsObjects(activity)) {
			final Element element = allElements.get(saved.getElementId());
			if (element != null) {
				pieces.add(createPiece(activity, element, saved.getX(), saved.getY()));
			}
		}
		return pieces;
	}

	/** Forgets the opened elements and the game status; the next read starts from the four base elements. */
	public static void clearSavedData(final Activity activity) {
		ResourceLoader.ResetOpenedElements(activity);
		ResourceLoader.ResetJustOpenedElements(activity);
		ResourceLoader.ResetForExplorationElements(activity);
		openedElementsFile(activity).delete();
		Settings.get(activity).edit().remove(Settings.OPENED_ELEMENTS_IN_FILE).commit();
		for (final Element element : allElements.values()) {
			element.opened = false;
		}
		openedElements = null;
	}

	/** A piece of the element, sized by the game icon size setting. */
	public static BoardPiece createPiece(final Activity activity, final Element element, final int x, final int y) {
		final BoardPiece piece = new BoardPiece(x, y, element, false);
		piece.size = (int) (activity.getResources().getDimension(R.dimen.element_image_size)
				* ICON_SCALES[Settings.get(activity).getInt(Preferences.GAME_ICONS_SIZE, 1)]);
		return piece;
	}

	/** The four base elements around the point, for a double tap on the empty board. */
	public static ArrayList<BoardPiece> getPiecesAt(final Activity activity, final int x, final int y) {
		final ArrayList<BoardPiece> pieces = new ArrayList<BoardPiece>();
		final List<Integer> ids = ResourceLoader.GetDefaultElementsIds();
		for (int i = 0; i < ids.size(); i++) {
			final BoardPiece piece = createPiece(activity, allElements.get(ids.get(i)), x, y);
			piece.setPosition(x + (i % 2 == 0 ? -piece.getWidth() : 0), y + (i < 2 ? -piece.getHeight() : 0));
			pieces.add(piece);
		}
		return pieces;
	}

	public static String getQuestMessage(final Activity activity, final Quest quest) {
		return QuestFormatter.format(quest.components) + " = " + QuestFormatter.format(quest.results);
	}

	/** The drawable ids of the frames anim_&lt;set&gt;_0, anim_&lt;set&gt;_1, ... */
	private static ArrayList<Integer> loadAnimationSet(final Resources resources, final String packageName,
			final int set) {
		final ArrayList<Integer> frames = new ArrayList<Integer>();
		int frame;
		while ((frame = resources.getIdentifier("anim_" + set + "_" + frames.size(), "drawable", packageName)) != 0) {
			frames.add(frame);
		}
		return frames;
	}

	public static ArrayList<Integer> loadAnimationSet1(final Resources resources, final String packageName) {
		final ArrayList<Integer> frames = loadAnimationSet(resources, packageName, 1);
		animationFrameCount1 = frames.size();
		return frames;
	}

	public static ArrayList<Integer> loadAnimationSet2(final Resources resources, final String packageName) {
		final ArrayList<Integer> frames = loadAnimationSet(resources, packageName, 2);
		animationFrameCount2 = frames.size();
		return frames;
	}

	public static ArrayList<Integer> loadAnimationSet3(final Resources resources, final String packageName) {
		final ArrayList<Integer> frames = loadAnimationSet(resources, packageName, 3);
		animationFrameCount3 = frames.size();
		return frames;
	}

	public static ArrayList<Integer> loadAnimationSet4(final Resources resources, final String packageName) {
		final ArrayList<Integer> frames = loadAnimationSet(resources, packageName, 4);
		animationFrameCount4 = frames.size();
		return frames;
	}
}
