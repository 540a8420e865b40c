/*
 * Drives the Lite edition end to end under Robolectric. Each test clears saved data in setUp, then
 * uses start to seed opened elements and a saved board string. start launches LiteAlchemy and
 * replays the intent it started into LiteGameScreen. Helpers turn touches, drags and ribbon
 * presses into MotionEvents and read state back as an "id,x,y;..." board string, the ribbon's
 * element ids and the header status text, so assertions compare plain strings and lists. Later
 * tests follow started intents and results into the add, card, store, settings and help screens,
 * and into the web shell's appExternalData.
 */
package com.evvobex.alchemyclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvobex.alchemyclassic.bridge.AppBridgeWebEngine;
import com.evvobex.alchemyclassic.legacy.data.LegacyDataConverter;
import com.evvobex.alchemyclassic.store.ProductSku;

import com.evvobex.alchemyclassic.legacy.ResourceLoader;
import com.evvobex.alchemyclassic.legacy.Settings;
import com.evvobex.alchemyclassic.lite.LiteAlchemy;
import com.evvobex.alchemyclassic.lite.LiteGameScreen;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Lite game from its start: board, ribbon, recipes, undo, quests, menu, add, card, help, settings, store, its
 * progress in the web shell. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	/**
	 * Plain Activity used only as a Context for the repository and preferences before any game
	 * screen exists.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		// Built without setup, so no lifecycle callbacks run; it only has to serve as a context.
		activity = Robolectric.buildActivity(Activity.class).get();
		// Initialisation comes first because the repository and preferences are used right after
		// it.
		AppInitializer.init(activity);
		// Repository and preference state outlives a single test, so clearing it and recomputing
		// unlocks here keeps an earlier test's progress out of the next one.
		ElementRepository.clearSavedData(activity);
		UnlockHelper.refreshUnlocks(activity);
	}

	/** Opens the elements (beside the four base ones), saves the board ("id,x,y;..."), starts the Lite game. */
	private GameScreen start(final String board, final Integer... opened) {
		// The ids go into the shared opened set and are then saved, so memory and storage agree
		// before the game screen starts.
		ElementRepository.getOpenedElementIds(activity).addAll(Arrays.asList(opened));
		ElementRepository.saveOpenedElements(activity);
		// commit writes synchronously, so the board string is stored before LiteGameScreen is
		// built and reads it.
		Settings.get(activity).edit().putString(Settings.SCREEN_ELEMENTS, board).commit();
		// LiteAlchemy serves only as the launcher: the intent it starts is replayed to build the
		// game screen, so that screen gets whatever extras the launcher sets.
		final LiteAlchemy alchemy = Robolectric.buildActivity(LiteAlchemy.class).setup().get();
		final GameScreen screen = Robolectric.buildActivity(LiteGameScreen.class, shadowOf(alchemy).getNextStartedActivity())
				.setup().get();
		// Runs the tasks that startup posted to the main looper, so the board and ribbon are
		// complete before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Down and event times are both 0 and metaState is 0; the event goes straight to the
	 * activity's onTouchEvent, not through view dispatch.
	 */
	private static void touch(final GameScreen screen, final int action, final int x, final int y) {
		screen.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Takes the piece at one point and drops it at another (later than a double tap). */
	private static void drag(final GameScreen screen, final int x, final int y, final int toX, final int toY)
			throws InterruptedException {
		// The event times passed are always 0, so the spacing from an earlier tap has to come from
		// real elapsed time, not from the events.
		Thread.sleep(300);
		// No move is sent in between: the up at the target point is enough for the game to drop
		// the piece there.
		touch(screen, MotionEvent.ACTION_DOWN, x, y);
		touch(screen, MotionEvent.ACTION_UP, toX, toY);
	}

	/**
	 * Uses the same format that start saves, so a board nobody has touched reads back as exactly
	 * the string it was given.
	 */
	private static String board(final GameScreen screen) {
		final StringBuilder text = new StringBuilder();
		for (final Object item : screen.gameView.getPieces()) {
			final BoardPiece piece = (BoardPiece) item;
			// The separator is added only once the builder is non-empty, so an empty board yields
			// "".
			text.append(text.length() == 0 ? "" : ";").append(piece.getElement().getId() + "," + piece.getX() + "," + piece.getY());
		}
		return text.toString();
	}

	/**
	 * The adapter's item id is the element id, narrowed from long to int, listed in ribbon order.
	 */
	private static List<Integer> ribbon(final GameScreen screen) {
		final List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < screen.elementAdapter.getCount(); i++) {
			ids.add((int) screen.elementAdapter.getItemId(i));
		}
		return ids;
	}

	/**
	 * The header line holds either a count and points form such as "4/100 hp:300" or the name of
	 * an element.
	 */
	private static String status(final GameScreen screen) {
		return ((TextView) screen.findViewById(R.id.game_scr_textview_element_name)).getText().toString();
	}

	/**
	 * performClick runs the click listener directly, with no touch events.
	 */
	private static void click(final GameScreen screen, final int id) {
		screen.findViewById(id).performClick();
	}

	/** Presses the ribbon's item at the position, as the ribbon's touch listener and the item see it. */
	private static void pressRibbonItem(final GameScreen screen, final int position) {
		// The down's coordinates do not choose the item. The item pressed is the one whose view
		// getView builds and setPressed(true) marks.
		shadowOf(screen.elementGrid).getOnTouchListener().onTouch(screen.elementGrid,
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		screen.elementAdapter.getView(position, null, screen.elementGrid).setPressed(true);
	}

	@Test
	public void liteStartOpensTheGameScreenWithTheBaseElementsAndTheSavedBoard() {
		// Set to a non-Lite value first, so the later check shows that the Lite start resets it to
		// 0.
		GameConfig.edition = 3;
		final GameScreen screen = start("3,100,100;4,200,150");
		assertEquals(0, GameConfig.edition);
		assertTrue(screen instanceof LiteGameScreen);
		// Nothing beyond the base is opened, so the ribbon holds only ids 1 to 4, in order.
		assertEquals(Arrays.asList(1, 2, 3, 4), ribbon(screen));
		assertEquals("3,100,100;4,200,150", board(screen));
		// Four opened out of the catalogue's 100, with the starting 300 points.
		assertEquals("4/100 hp:300", status(screen));
	}

	@Test
	public void ribbonElementLandsOnTheBoardAndDoubleTapsAddPieces() {
		final GameScreen screen = start("");
		// The ribbon starts hidden (see the ribbon test), so one show click makes it visible
		// before an item is pressed.
		click(screen, R.id.game_scr_button_show_ribbon);
		pressRibbonItem(screen, 0);
		final View.OnTouchListener ribbon = shadowOf(screen.elementGrid).getOnTouchListener();
		// A move and then an up at (200,100) in the grid listener's coordinates drag the pressed
		// element out onto the board.
		ribbon.onTouch(screen.elementGrid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0));
		ribbon.onTouch(screen.elementGrid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
		final int top = screen.absoluteLayout.getTop();
		// Traced: the release at (200,100) becomes x 200-10 = 190 and y 100-10 plus the board
		// layout's top, so the drop point is shifted into board coordinates.
		assertEquals("1,190," + (90 + top), board(screen));

		// Two quick taps on the piece's screen point (200, 100+top) count as a double tap.
		for (int i = 0; i < 2; i++) {
			touch(screen, MotionEvent.ACTION_DOWN, 200, 100 + top);
			touch(screen, MotionEvent.ACTION_UP, 200, 100 + top);
		}
		// The double tap adds a second piece of the same element 25 px right and 25 px down: (215,
		// 115+top).
		assertEquals("1,190," + (90 + top) + ";1,215," + (115 + top), board(screen));
		// Double tapping empty board at (150,300) adds four pieces at once; the count goes from 2
		// to 6.
		for (int i = 0; i < 2; i++) {
			touch(screen, MotionEvent.ACTION_DOWN, 150, 300);
			touch(screen, MotionEvent.ACTION_UP, 150, 300);
		}
		assertEquals(6, screen.gameView.getPieces().size());
		// A double tap at y 5, by the top edge, starts the add screen instead of adding pieces.
		for (int i = 0; i < 2; i++) {
			touch(screen, MotionEvent.ACTION_DOWN, 150, 5);
			touch(screen, MotionEvent.ACTION_UP, 150, 5);
		}
		assertEquals(AddElementScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void combiningOpensAndSavesTheElementAndAwardsPoints() throws InterruptedException {
		// Robolectric needs media info to prepare a player: every source reports a 100 ms
		// duration, and each created player's shadow is collected for the checks below.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		final GameScreen screen = start("3,100,100;4,200,100");
		// The touch lands 10 px inside the piece at (200,100) and drops it on the one at
		// (100,100). Elements 3 and 4 become 5 at the target's place.
		drag(screen, 210, 110, 110, 110);
		assertEquals("5,100,100", board(screen));
		// Opened count goes from 4 to 5 and points from 300 to 310, so this first combination adds
		// 10 points.
		assertEquals("5/100 hp:310", status(screen));
		// Idling a second outlasts the 100 ms sounds; every player created must then be in END,
		// that is, released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(players.isEmpty());
		for (final ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
		// The new element is written through to the internal-storage file, not only kept in
		// memory.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), ResourceLoader.GetOpenedElementsIdsFromInternalStorage(activity));
		assertTrue(ribbon(screen).contains(5));

		// Undo restores both source pieces at their original coordinates.
		click(screen, R.id.game_scr_button_undo);
		assertEquals("3,100,100;4,200,100", board(screen));
		// Clear empties the board and also stores "" as the saved board.
		click(screen, R.id.game_scr_button_clear);
		assertEquals("", board(screen));
		assertEquals("", Settings.get(activity).getString(Settings.SCREEN_ELEMENTS, null));
	}

	@Test
	public void anotherPairOrALockedResultMakesNothing() throws InterruptedException {
		// Elements 5 and 11 are opened as well; the board holds the pairs 5+2 and 11+4.
		final GameScreen screen = start("5,100,100;2,200,100;11,100,250;4,200,250", 5, 11);
		// Each drag moves the dragged piece onto its target but no combination happens. 5+2 yields
		// nothing, and 11+4 would make 12, which stays locked until the store unlocks it (see the
		// next test).
		drag(screen, 210, 110, 110, 110);
		drag(screen, 210, 260, 110, 260);
		// All four pieces remain, and the two dragged ones now sit at x 100.
		assertEquals("5,100,100;2,100,100;11,100,250;4,100,250", board(screen));
		assertFalse(ElementRepository.getOpenedElementIds(screen).contains(12));
		// After a drop that makes nothing, the status names the dragged element (4) instead of
		// showing the count.
		assertEquals("Water", status(screen));
	}

	@Test
	public void aLockedElementInTheRibbonOpensTheStoreWhoseUnlockLetsItBeMade() throws InterruptedException {
		final GameScreen screen = start("11,100,100;4,200,100", 5, 11);
		// The locked 12 is listed after the opened ids even though it cannot be made yet.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 11, 12), ribbon(screen));
		// Position 6 holds 12. Pressing a locked item starts GetMoreScreen instead of a drag.
		pressRibbonItem(screen, 6);
		final GetMoreScreen store = Robolectric.buildActivity(GetMoreScreen.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView storeStatus = (TextView) store.findViewById(R.id.purchase_status);
		assertEquals("Points: " + PointsStore.getPoints(screen) + "\nExtra elements: locked", storeStatus.getText().toString());
		// own marks the content pack as owned in the billing helper. A fresh startSetup with a new
		// listener queries purchases again, so the store picks up the purchase.
		store.billingHelper.own(ProductSku.UNLOCK_CONTENT_PACK_2.getId());
		store.billingHelper.startSetup(new BillingListener(store));
		shadowOf(Looper.getMainLooper()).idle();
		// The status line ends with the unlocked state and the SKU id.
		assertTrue(storeStatus.getText().toString().endsWith("unlocked (item_001_unlock_content_pack_2)"));
		// The same drag that made nothing in the previous test now yields 12, so the unlock takes
		// effect in the game screen that is already running.
		drag(screen, 210, 110, 110, 110);
		assertEquals("12,100,100", board(screen));
	}

	@Test
	public void addScreenPutsTheChosenElementsOnTheBoardAndADoubleTapShowsAnElementsCard() {
		final GameScreen screen = start("");
		// Menu item 1 is Add, as the options-menu test confirms.
		shadowOf(screen).clickMenuItem(1);
		final Intent request = shadowOf(screen).getNextStartedActivity();
		final AddElementScreen add = Robolectric.buildActivity(AddElementScreen.class, request).setup().get();
		// List positions 1 and 2 are chosen; they map to element ids 2 and 3, checked below.
		shadowOf((ListView) add.findViewById(R.id.add_element_list)).performItemClick(1);
		shadowOf((ListView) add.findViewById(R.id.add_element_list)).performItemClick(2);
		add.findViewById(R.id.add_element_button).performClick();
		// The add screen's result code and intent are replayed into the game screen, as
		// onActivityResult would receive them.
		shadowOf(screen).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		final BoardPiece earth = (BoardPiece) screen.gameView.getPieces().get(0);
		assertEquals(2, screen.gameView.getPieces().size());
		assertEquals(Arrays.asList(2, 3), Arrays.asList(earth.getElement().getId(),
				((BoardPiece) screen.gameView.getPieces().get(1)).getElement().getId()));
		// The board hands its own touches (in its coordinates) to the game screen.
		screen.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, earth.getX() + 5, earth.getY() + 5, 0));
		// Touching a piece names its element in the header.
		assertEquals("Earth", status(screen));

		// Ribbon position 3 is Water, id 4.
		final View water = screen.elementAdapter.getView(3, null, screen.elementGrid);
		// Two downs on the item's own view, with no up between them, count as a double tap and
		// start ElementCardScreen.
		water.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		water.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		final Activity card = Robolectric.buildActivity(ElementCardScreen.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		assertEquals("Water", ((TextView) card.findViewById(R.id.element_card_name)).getText().toString());
		// The not-opened marker is hidden, because Water is a base element and opened from the
		// start.
		assertEquals(View.GONE, card.findViewById(R.id.element_card_not_opened).getVisibility());
	}

	/**
	 * setSelection only posts the spinner's selection callback. Idling delivers it, so the choice
	 * is handled before the next step.
	 */
	private static void select(final SettingsScreen settings, final int spinnerId, final int position) {
		((Spinner) settings.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsChosenFromTheMenuAreKeptAndUsedByTheGame() throws InterruptedException {
		// The first pair must make the animation image visible, and one idle second later it is
		// hidden again. This sets the baseline before animation is turned off.
		final GameScreen screen = start("3,100,100;4,200,100;2,100,250;3,200,250");
		drag(screen, 210, 110, 110, 110);
		assertEquals(View.VISIBLE, screen.animationImage.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, screen.animationImage.getVisibility());

		// Menu item 6 opens the settings screen.
		shadowOf(screen).clickMenuItem(6);
		SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The spinners' first callbacks report the unchanged selections: nothing is written.
		assertFalse(Settings.get(screen).contains("SMALL_ICONS_IN_RIBBON"));
		// Each click toggles a box: sound effects and animation from on to off, and
		// only-new-combinations from off to on. The reopened screen confirms this below.
		settings.soundEffectsCheckBox.performClick();
		settings.animationCheckBox.performClick();
		settings.onlyNewCombinationsCheckBox.performClick();
		// Ribbon icon size is set to 0, game icon size to 2 and the language to position 2. The
		// next asserts show that the language change reaches both the settings labels and the
		// element names.
		select(settings, R.id.settings_screen_ribbon_icon_size_spinner, 0);
		select(settings, R.id.settings_screen_game_icon_size_spinner, 2);
		select(settings, R.id.settings_screen_languages_spinner, 2);
		assertEquals("Звуковые эффекты", settings.soundEffectsCheckBox.getText().toString());
		assertEquals("Воздух", ElementRepository.getAllElements().get(1).getName());
		// The second pair, 2 and 3, combines into 6 with animation off, so the image stays
		// invisible.
		drag(screen, 210, 260, 110, 260);
		assertEquals("5,100,100;6,100,250", board(screen));
		assertEquals(View.INVISIBLE, screen.animationImage.getVisibility());
		// A game screen built now reads ribbon size 0 and uses the small-icon column width.
		final GameScreen again = Robolectric.buildActivity(LiteGameScreen.class).setup().get();
		assertEquals((int) again.getResources().getDimension(R.dimen.element_list_width_small_icons),
				again.elementGrid.getRequestedColumnWidth());

		// A new settings screen must show the stored values: false, false, true, 0, 2.
		settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(false, false, true, 0, 2), Arrays.asList(settings.soundEffectsCheckBox.isChecked(),
				settings.animationCheckBox.isChecked(), settings.onlyNewCombinationsCheckBox.isChecked(),
				((Spinner) settings.findViewById(R.id.settings_screen_ribbon_icon_size_spinner)).getSelectedItemPosition(),
				((Spinner) settings.findViewById(R.id.settings_screen_game_icon_size_spinner)).getSelectedItemPosition()));
		// Choosing language 0 stores no language (null) and brings back the English names.
		select(settings, R.id.settings_screen_languages_spinner, 0);
		assertEquals(null, Preferences.getLanguage(screen));
		assertEquals("Air", ElementRepository.getAllElements().get(1).getName());
	}

	/** Starts the web shell; what its page gets as appExternalData, null when it is not exposed. */
	private static LegacyDataConverter.DataObject webShellData() {
		// setup runs the lifecycle, so the engine's WebView has its JavaScript interfaces added
		// before they are read.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The object registered under that name is cast to DataObject, so registering anything
		// else would fail here.
		return (LegacyDataConverter.DataObject) shadowOf((android.webkit.WebView) AppBridgeWebEngine.getInstance().getView())
				.getJavascriptInterface("appExternalData");
	}

	@Test
	public void progressOfTheLiteGameIsHandedToTheWebShell() throws InterruptedException {
		// With no Lite progress yet, the interface is not added at all.
		assertEquals(null, webShellData());
		// 90 seconds of play time are stored in advance, to show that the game adds to the stored
		// time.
		Settings.get(activity).edit().putLong(Settings.SPENT_SECONDS, 90).commit();
		final GameScreen screen = start("3,100,100;4,200,100;2,100,250;3,200,250");
		// Two combinations open 5 and 6: 6 elements explored and 300 + 10 + 10 = 320 points.
		drag(screen, 210, 110, 110, 110);
		drag(screen, 210, 260, 110, 260);
		// Choosing the first quest lays out its pieces. The board string is kept so its first
		// element id can be looked for in the screen objects.
		click(screen, R.id.game_scr_button_show_quests);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final String quest = board(screen);
		// onStop is called directly; this is when the screen saves its progress and time.
		screen.onStop();
		// The game adds the seconds it ran (wall clock) to the stored 90.
		final long seconds = Settings.GetGameTime(activity);
		assertTrue(seconds >= 90);

		final LegacyDataConverter.DataObject data = webShellData();
		assertEquals("[1,2,3,4,5,6]", data.getExploredElements());
		// Play time is expected in milliseconds: 1000 times the stored seconds.
		assertEquals(Arrays.asList(6, 320, -1, null, 1000 * seconds, false, true, true), Arrays.asList(data.getExploredElementsCount(),
				data.getPointsCount(), data.getSoundState(), data.getPreferredLocale(), data.getTotalPlayingTime(), data.getIsAllElementsUnlocked(),
				data.getIsGameUiMinimal(), data.hasValidQuestsData()));
		// The JSON must hold "elementId": with the first quest piece's id. The full string is the
		// failure message.
		assertTrue(data.getScreenObjects(), data.getScreenObjects().contains("\"elementId\":" + quest.split(",")[0]));
		assertTrue(data.getQuestData().contains("\"selectedQuestCombination\":"));

		// The file is gone but the preferences keep the progress: the page still gets it.
		final String opened = Settings.get(activity).getString(Settings.OPENED_ELEMENTS, null);
		ResourceLoader.ResetOpenedElements(activity);
		Settings.get(activity).edit().putString(Settings.OPENED_ELEMENTS, opened).commit();
		assertTrue(new File(activity.getDir("", Context.MODE_PRIVATE), ResourceLoader.OPENED_ELEMENTS_FILE_NAME).delete());
		// The page still gets 1 to 6, now read only from the preferences.
		assertEquals("[1,2,3,4,5,6]", webShellData().getExploredElements());
	}

	@Test
	public void ribbonWidensNarrowsHidesAndItsGroupAndFilterChooseItsItems() {
		// Elements 5, 6 and 7 are opened so that group and filter have something to narrow.
		final GameScreen screen = start("", 5, 6, 7);
		final int width = (int) screen.getResources().getDimension(R.dimen.element_list_width);
		// The ribbon starts hidden. The first show click makes it visible, and the second doubles
		// its width.
		assertEquals(View.GONE, screen.elementGrid.getVisibility());
		click(screen, R.id.game_scr_button_show_ribbon);
		click(screen, R.id.game_scr_button_show_ribbon);
		assertEquals(View.VISIBLE, screen.elementGrid.getVisibility());
		assertEquals(2 * width, screen.elementGrid.getLayoutParams().width);
		// Hide narrows one step, then hides the ribbon, and the stored ribbon page returns to 0.
		click(screen, R.id.game_scr_button_hide_ribbon);
		assertEquals(width, screen.elementGrid.getLayoutParams().width);
		click(screen, R.id.game_scr_button_hide_ribbon);
		assertEquals(View.GONE, screen.elementGrid.getVisibility());
		assertEquals(0, Preferences.getRibbonPage(screen));

		// The listener is called directly with group position 2, which narrows the ribbon to 6 and
		// 7.
		screen.groupGallery.getOnItemSelectedListener().onItemSelected(screen.groupGallery, null, 2, 2);
		assertEquals(Arrays.asList(6, 7), ribbon(screen));
		// The filter "LA" leaves only 6.
		screen.elementNameFilter.setText("LA");
		assertEquals(Arrays.asList(6), ribbon(screen));
		// Setting the group back to 0 keeps the filter, so the ribbon still lists just 6.
		screen.groupGallery.getOnItemSelectedListener().onItemSelected(screen.groupGallery, null, 0, 0);
		assertEquals(Arrays.asList(6), ribbon(screen));
	}

	@Test
	public void pastItsWidestPageTheRibbonIsTheGridWhereCellsCombine() {
		// Element 6 is opened only to have more than the base in the grid.
		final GameScreen screen = start("", 6);
		// Three show clicks reach the widest page, and the third shows the icon-size dialog.
		for (int page = 1; page <= 3; page++) {
			click(screen, R.id.game_scr_button_show_ribbon);
		}
		assertEquals(screen.getString(R.string.icon_size_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A fourth click turns the ribbon into the grid UI and hides the show button.
		click(screen, R.id.game_scr_button_show_ribbon);
		assertTrue(screen.getGridUiController().isGridUi());
		assertEquals(View.GONE, screen.showRibbonButton.getVisibility());
		// Idling lets the grid lay out its children, so getChildAt returns views with real
		// positions.
		shadowOf(Looper.getMainLooper()).idle();

		// Children 2 and 3 are Fire and Water, ids 3 and 4.
		final View fire = screen.elementGrid.getChildAt(2);
		final View water = screen.elementGrid.getChildAt(3);
		// Touches and the dragged piece are in the grid's own coordinates, wherever the grid lies.
		screen.elementGrid.offsetLeftAndRight(20);
		final View.OnTouchListener grid = shadowOf(screen.elementGrid).getOnTouchListener();
		// Down on Fire, mark it pressed, then move and release on Water. In grid mode the cells
		// combine inside the grid: 5 is opened, no board piece appears and the Fire cell stays
		// visible.
		grid.onTouch(screen.elementGrid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fire.getLeft() + 5, fire.getTop() + 5, 0));
		fire.setPressed(true);
		grid.onTouch(screen.elementGrid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, water.getLeft() + 5, water.getTop() + 5, 0));
		grid.onTouch(screen.elementGrid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, water.getLeft() + 5, water.getTop() + 5, 0));
		assertTrue(ElementRepository.getOpenedElementIds(screen).contains(5));
		assertEquals("", board(screen));
		assertEquals(View.VISIBLE, fire.getVisibility());

		// Hiding from the grid stores page 3.
		click(screen, R.id.game_scr_button_hide_ribbon);
		assertEquals(3, Preferences.getRibbonPage(screen));
	}

	@Test
	public void theRatingDialogAt25OpenedOpensTheStorePageOnYesAndIsNotShownAgain() throws InterruptedException {
		// 20 free elements opened beside the base ones; sky + stone makes the 25th, moon.
		final GameScreen screen = start("27,100,100;10,200,100", 5, 6, 7, 8, 9, 10, 11, 13, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27);
		drag(screen, 210, 110, 110, 110);
		assertEquals("28,100,100", board(screen));
		// The rating dialog is looked up by the id the screen shows it under.
		final AlertDialog rate = (AlertDialog) shadowOf(screen).getDialogById(128);
		assertTrue(rate.isShowing());
		// Yes starts a view intent for the app's store page and dismisses the dialog.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.evvobex.alchemyclassic", shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(rate.isShowing());
		// Made again at 25 opened, the recipe asks no more: Yes stored that the dialog was shown.
		click(screen, R.id.game_scr_button_undo);
		drag(screen, 210, 110, 110, 110);
		assertFalse(rate.isShowing());
	}

	@Test
	public void pickingAQuestLaysOutItsComponentsAndShowsIt() {
		final GameScreen screen = start("1,100,100");
		click(screen, R.id.game_scr_button_show_quests);
		final AlertDialog quests = ShadowAlertDialog.getLatestAlertDialog();
		// The quest dialog lists five quests.
		assertEquals(5, quests.getListView().getCount());
		shadowOf(quests).clickOnItem(0);
		// The first quest puts 3 and 4 on the board.
		assertEquals(Arrays.asList(3, 4), Arrays.asList(((BoardPiece) screen.gameView.getPieces().get(0)).getElement().getId(),
				((BoardPiece) screen.gameView.getPieces().get(1)).getElement().getId()));
		assertEquals(2, screen.gameView.getPieces().size());
		// The backreference \1 matches only when both pieces share the same coordinates, so the
		// check requires them to sit apart.
		assertFalse(board(screen), board(screen).matches("3(,\\d+,\\d+);4\\1"));
		assertEquals("Steam (Fire + Water)", screen.questText.getText().toString());
	}

	@Test
	public void optionsMenuOpensTheScreensRatesClearsAndResetsAfterTheConfirmDialog() {
		// With 3600 stored seconds, starting shows a dialog at once; the negative button dismisses
		// it.
		Settings.get(activity).edit().putLong(Settings.SPENT_SECONDS, 3600).commit();
		final GameScreen screen = start("3,100,100", 5);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// RoboMenu lets onPrepareOptionsMenu fill a menu without inflating one on screen: six
		// items, and item 5 is titled reset.
		final RoboMenu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		assertEquals(6, menu.size());
		assertEquals(screen.getString(R.string.menu_reset), menu.findItem(5).getTitle());
		// Indexed by item id minus one. Only items 1, 4 and 6 start activities; a null marks an
		// item that does not.
		final Class<?>[] opened = { AddElementScreen.class, null, null, HelpScreen.class, null, SettingsScreen.class };
		for (final int item : new int[] { 1, 4, 6 }) {
			shadowOf(screen).clickMenuItem(item);
			assertEquals(opened[item - 1].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// Item 3 asks for a rating, and its positive button opens the store page.
		shadowOf(screen).clickMenuItem(3);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.evvobex.alchemyclassic", shadowOf(screen).getNextStartedActivity().getDataString());
		// Item 2 clears the board.
		shadowOf(screen).clickMenuItem(2);
		assertEquals("", board(screen));

		// Reset runs twice. The negative button cancels, so 5 stays in the ribbon; the positive
		// button resets to the base 1 to 4.
		for (final int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertEquals(Arrays.asList(1, 2, 3, 4, 5), ribbon(screen));
			shadowOf(screen).clickMenuItem(5);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(1, 2, 3, 4), ribbon(screen));
		// After the reset the status is back to the starting count and points.
		assertEquals("4/100 hp:300", status(screen));
	}

	@Test
	public void helpListsTheElementsAndKeepsTheNotOpenedChoice() {
		final GameScreen screen = start("", 5);
		shadowOf(screen).clickMenuItem(4);
		HelpScreen help = Robolectric.buildActivity(HelpScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) help.findViewById(R.id.help_element_list_view);
		// The help list shows all 100 elements; with not-opened chosen it shows 100 - 5 opened =
		// 95.
		assertEquals(100, list.getAdapter().getCount());
		help.findViewById(R.id.rbShowNotOpenedElements).performClick();
		assertEquals(95, list.getAdapter().getCount());

		// A new HelpScreen restores the not-opened choice and its 95 items.
		help = Robolectric.buildActivity(HelpScreen.class).setup().get();
		assertTrue(((android.widget.RadioButton) help.findViewById(R.id.rbShowNotOpenedElements)).isChecked());
		assertEquals(95, ((ListView) help.findViewById(R.id.help_element_list_view)).getAdapter().getCount());
		// Choosing all again brings back the full 100.
		help.findViewById(R.id.rbShowAllElements).performClick();
		assertEquals(100, help.elementAdapter.getCount());
	}

	@Test
	public void headerButtonsAndTheOfferDialogsLeadToHelpAndTheStore() {
		final GameScreen screen = start("");
		// The tip button starts HelpScreen.
		click(screen, R.id.game_scr_button_tip);
		assertEquals(HelpScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The hide-ads info button shows its explanation dialog.
		click(screen, R.id.game_scr_button_hide_ads_info);
		assertEquals(screen.getString(R.string.ad_hide_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The banner opens an offer dialog. Its neutral button shows the unlock-content
		// description dialog, and that dialog's positive button starts GetMoreScreen.
		screen.bannerView.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.unlock_content_description_layout) != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GetMoreScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
