/*
 * Runs the main play screen of an element-combining game: a ribbon or grid list of opened
 * elements, a surface-drawn board of pieces, and a header with undo, clear and add buttons. Board
 * touches go through onTouchEvent, and drags out of the list go through handleElementListTouch and
 * startDraggingElement; both move pieces through gameView and end in redrawBoard, which locks the
 * surface and draws the scene. tryCombine matches a group of pieces against quests, opens the
 * result elements, plays an animation and a sound, and persists progress through saveState. The
 * undo snapshot, selection indices, drag offsets and elementListWidth are fields shared by these
 * paths. onCreate must run first, because it finds the views and builds the gridUiController and
 * adapters that the other methods use.
 */
package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvobex.alchemyclassic.legacy.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements OnGestureListener so that a GestureDetector can be fed from dispatchTouchEvent. Every
 * callback below returns false or does nothing, so board touches are still handled in
 * onTouchEvent.
 */
public class GameScreen extends Activity
implements
GestureDetector.OnGestureListener{

	/**
	 * Board surface view. It is set in onCreate and used by nearly every method, so none of them
	 * may run before onCreate.
	 */
	GameView gameView;
	public GridView elementGrid;
	ImageView animationImage;
	ImageView movingImage;
	protected TextView bannerView;

	/**
	 * Lists of drawable resource ids, one per frame, loaded in onCreate. playReactionAnimation
	 * picks one of the four as animationFrames.
	 */
	private ArrayList animationSet1;
	private ArrayList animationSet2;
	private ArrayList animationSet3;
	private ArrayList animationSet4;

	/**
	 * inScaled is set to false in onCreate, so animation frames decode at their stored pixel size
	 * rather than being scaled for screen density.
	 */
	BitmapFactory.Options decodeOptions;
	Handler handler;
	Runnable animationRunnable;
	/**
	 * The frame currently on screen. showNextAnimationFrame recycles it before decoding the next
	 * frame, so only one frame bitmap is held at a time.
	 */
	Bitmap animationBitmap;
	ArrayList animationFrames;
	/**
	 * Index of the next frame to show. playReactionAnimation resets it to 0, and the animation
	 * ends when it reaches animationFrameCount.
	 */
	int animationFrame;
	int animationFrameCount;
	/**
	 * The last random animation pick, in the range 1 to 3 before it is shifted. Together with
	 * animationRepeatCount it stops the same pick from playing three times in a row.
	 */
	private int lastAnimationType = 0;
	protected ImageButton tapjoyInfoButton;
	protected ImageButton hideAdsInfoButton;
	private ImageButton undoButton;
	private ImageButton undoDisabledButton;
	private ImageButton tipButton;
	private ImageButton clearDisabledButton;
	private ImageButton clearButton;
	ImageButton addElementButton;
	ImageButton hideRibbonButton;
	ImageButton showRibbonButton;
	ImageButton showQuestsButton;

	Gallery groupGallery;
	AutoCompleteTextView elementNameFilter;
	TextView elementNameText;
	TextView questText;

	private Random random = new Random();
	/**
	 * The undo button shows only when this is true and undoList is non-empty. A touch-down on a
	 * piece sets it to false after taking the snapshot, and a successful combination in tryCombine
	 * sets it to true.
	 */
	private Boolean undoEnabled = false;
	/**
	 * Passed to gameView.onTouchUp on release. A double tap that copies a piece sets it to false
	 * for that touch.
	 */
	private Boolean selectionAllowed = true;
	/**
	 * Width in pixels of the element list, or -1 while unset. When unset, redrawBoard and
	 * selectQuest fall back to elementGrid.getWidth(). setElementListLayout sets it to columns
	 * times column width, and onSaveInstanceState keeps it across activity recreation.
	 */
	private int elementListWidth = -1;
	ElementGroupAdapter groupAdapter;
	View absoluteLayout;
	public com.google.android.apps.analytics.g tracker;
	private SurfaceHolder surfaceHolder;
	/**
	 * Time of the last single tap. A double tap resets it to 0, so a third quick tap starts a new
	 * pair instead of counting as another double tap.
	 */
	private long lastTouchTime;
	ElementListAdapter elementAdapter;

	/**
	 * Piece created when a drag from the list starts. Move and up events hand it to gameView and
	 * gridUiController.
	 */
	BoardPiece draggedElement;
	/**
	 * Copies of every board piece, taken on a touch-down over a piece. undoLastMove rebuilds the
	 * board from them.
	 */
	ArrayList undoList = new ArrayList();
	private final int undoLimit = 20;

	private LinearLayout.LayoutParams headerLayoutParams;
	/**
	 * Zero-size parameters. Header buttons are hidden by swapping between these and
	 * headerLayoutParams, not by changing visibility.
	 */
	private LinearLayout.LayoutParams hiddenLayoutParams = new LinearLayout.LayoutParams(0,0);

	private boolean returningFromSettings;
	private FrameLayout adHolder;
	/**
	 * Index of the piece picked on the latest touch-down, or negative when none was picked.
	 * onTouchEvent compares it with previousSelection to tell whether a double tap hit the same
	 * piece.
	 */
	int selectedIndex;
	int previousSelection;
	private int animationRepeatCount = 0;
	private long startTime = 0;
	// DRAG:
	Boolean draggingFromList = false;
	/**
	 * Touch-down point relative to the list, used by startDraggingElement to compute the grab
	 * offset.
	 */
	int touchDownX = 0;
	int touchDownY = 0;
	/**
	 * Offset from the touch point to the list item's top-left corner, added to every move so the
	 * image keeps the same grab point. Example: an item left edge at 10 and a touch-down at x 40
	 * give an offset of -30, so a move to x 100 places the image at x 70.
	 */
	int dragOffsetX =0;
	int dragOffsetY =0;
	/**
	 * Set on each list touch-down and cleared by the first startDraggingElement call, so one touch
	 * starts at most one drag.
	 */
	Boolean dragReady;
	private Boolean statusTextLocked = false;
	/**
	 * Becomes true once the finger passes the list's right edge during a drag. From then on the
	 * floating image is hidden and the piece lives on the board.
	 */
	Boolean draggedOutOfList = false;
	private int tapjoyAmount = 0;
	private GestureDetector gestureDetector;

	private boolean keyHandled = false;

	private boolean touchHandled = false;
	GridUiController gridUiController;
	private boolean questStarted = false;

	/**
	 * Sizes the list to columnCount columns, each elementListWidth wide; the parameter shadows the
	 * field it sets. In grid mode the list is centred horizontally: 3 columns of 80 px on a 720 px
	 * screen give a width of 240 at x (720-240)/2 = 240. In ribbon mode the list sits at x 0. A
	 * zero or negative columnCount leaves both the layout and the stored width unchanged.
	 */
	private void setElementListLayout(int columnCount, int elementListWidth) {
		if (columnCount > 0) {
			this.elementListWidth = columnCount * elementListWidth;

			int screenWidth = getResources().getDisplayMetrics().widthPixels;

			AbsoluteLayout.LayoutParams layoutParam = new AbsoluteLayout.LayoutParams(
					this.elementListWidth, AbsoluteLayout.LayoutParams.FILL_PARENT,
					gridUiController.isGridUi() ? (screenWidth - this.elementListWidth) / 2 : 0, 0);

			elementGrid.setNumColumns(columnCount);
			elementGrid.setLayoutParams(layoutParam);

		}
	}

	/**
	 * Passes the opened elements to another activity as two parallel arrays: index i of
	 * ELEMENT_IDS and index i of ELEMENT_CODES describe the same element.
	 */
	private void putElementExtras(Intent intent) {
		ArrayList openedElements = ElementRepository.getOpenedElements(this);
		int[] elements = new int[openedElements.size()];
		String[] codes = new String[openedElements.size()];
		for(int i=0;i<openedElements.size();i++){
			elements[i] = ((Element)openedElements.get(i)).getId();
			codes[i] = ((Element)openedElements.get(i)).getCode();
		}
		intent.putExtra("ELEMENT_IDS", elements);
		intent.putExtra("ELEMENT_CODES", codes);
	}

	/**
	 * Static entry to the private layout method, with the screen passed explicitly.
	 */
	static void applyElementListLayout(GameScreen screen, int columnCount, int elementListWidth) {
		screen.setElementListLayout(columnCount, elementListWidth);
	}

	// Drag of an element from the ribbon list onto the board
	static void handleElementListTouch(GameScreen screen, MotionEvent event) {
		// Event coordinates are relative to the list. Adding absoluteLayout.getTop() turns a y
		// value into the board's coordinate space.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Touch-down only arms the drag and records the point. The dragged piece itself is
			// created in startDraggingElement, which reads these values.
			screen.dragReady = true;
			screen.draggedOutOfList = false;
			screen.touchDownX = (int)event.getX();
			screen.touchDownY = (int)event.getY();
			break;
		case MotionEvent.ACTION_UP: {
			screen.movingImage.setVisibility(View.GONE);
			screen.dragReady = false;
			screen.draggingFromList = false;
			// The drop point is the item's top-left corner in layout coordinates: the event
			// position plus the grab offset, plus the layout top for y.
			int x = (int)event.getX() + screen.dragOffsetX;
			int y = (int)event.getY() + screen.dragOffsetY + screen.absoluteLayout.getTop();
			if(screen.selectedIndex >= 0){
				screen.previousSelection = screen.selectedIndex;
			}
			// Dropping always allows selection, unlike a board touch, where a double-tap copy
			// turns selection off.
			screen.gameView.onTouchUp(x, y, true);
			if(screen.gridUiController.isGridUi()){
				screen.gridUiController.dropElement(screen.draggedElement);
			}
			screen.redrawBoard();
			screen.draggedOutOfList = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int x = (int)event.getX() + screen.dragOffsetX;
			int y = (int)event.getY() + screen.dragOffsetY;
			// The piece leaves the list once the finger passes the grid's right edge plus half the
			// floating image's width. With the grid's right edge at 240 and a 64 px image, that
			// happens at x > 272. draggedOutOfList makes this switch happen once per drag.
			if((int)event.getX() > screen.elementGrid.getRight() + screen.movingImage.getWidth() / 2
					&& screen.draggingFromList && !screen.draggedOutOfList){
				screen.draggedOutOfList = true;
				screen.movingImage.setVisibility(View.GONE);
				// The index returned for the added piece becomes selectedIndex, so the up handler
				// records it as previousSelection.
				screen.selectedIndex = screen.gameView.addDraggedPiece(screen.draggedElement, true);
			}
			// While the finger is still over the list, the floating image follows it in layout
			// coordinates.
			if(screen.draggingFromList && !screen.draggedOutOfList){
				AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(screen.movingImage.getWidth(),
						screen.movingImage.getHeight(), x, screen.absoluteLayout.getTop() + y);
				screen.movingImage.setLayoutParams(param);
			}
			// dragPiece is called on every move, whether or not the piece has reached the board
			// yet.
			screen.gameView.dragPiece(x, y + screen.absoluteLayout.getTop());
			if(screen.gridUiController.isGridUi() && screen.draggingFromList && screen.draggedElement != null){
				screen.gridUiController.moveElement(screen.draggedElement, screen.movingImage);
			}
			screen.redrawBoard();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Records each milestone count at most once. The stored flag for that count is checked first,
	 * and it is set before any event is reported, so the milestone is marked even when tracker is
	 * null. The tag prefix is "Grid " when grid mode has been shown, or "Hided ribbon " when the
	 * ribbon button is hidden outside grid mode.
	 */
	private void trackElementOpened(int openedElementCount) {
		Context context = getBaseContext();
		// IF already tracked, return
		int milestoneFlag = Preferences.getMilestoneFlag(context, openedElementCount);
		if(milestoneFlag != 0){
			return;
		}
		Preferences.setMilestoneFlag(context, openedElementCount);

		String tag = "";
		if(gridUiController.isGridUi() && Preferences.isGridUiShown(this)){
			tag = "Grid ";
		}
		if(hideRibbonButton != null && hideRibbonButton.getVisibility() != View.VISIBLE && !gridUiController.isGridUi()){
			tag = "Hided ribbon ";
		}
		if (tracker != null) {
			tracker.a(tag + "Opened Elements", tag + "Opened Elements", tag + "Opened - "+Integer.toString(openedElementCount));
			tracker.a("All Opened Elements", "All Opened Elements", "All Opened - "+Integer.toString(openedElementCount));
		}
		final String prefName = "com.evvobex.alchemyclassic_preferences";
		SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Elapsed time since first start is bucketed. Under an hour it is rounded down to 5
		// minutes (23 minutes gives "20 m"). Under a day it shows whole hours up to 6, then "12 h"
		// for 7 to 12, "18 h" for 13 to 18, and "1 d" beyond that. Longer times show exact days up
		// to 9, then days rounded down to tens (27 days gives "20 d").
		if(prefs.contains("GAME_FIRST_TIME_START_TIME")){
			long timeStarted = prefs.getLong("GAME_FIRST_TIME_START_TIME", 0);
			long timeInGame = System.currentTimeMillis() - timeStarted;
			String spentStr = "";
			if(timeInGame < 3600000){
				long spent = timeInGame / 60000;
				spentStr = spent/5*5+" m";
			}else if(timeInGame < 86400000){
				long spent = timeInGame / 3600000;
				if(spent <= 6){
					spentStr = spent+" h";
				}else if(spent <= 12){
					spentStr = "12 h";
				}else if(spent <= 18){
					spentStr = "18 h";
				}else{
					spentStr = "1 d";
				}
			}else{
				long spent = timeInGame / 86400000;
				if(spent <= 9){
					spentStr = spent+" d";
				}else{
					spentStr = spent/10*10+" d";
				}
			}
			if (tracker != null) {
				tracker.a("Spent time", "Spent time", "Opened: "+Integer.toString(openedElementCount)+" Time: "+spentStr);
				tracker.a("All Opened Elements", "All Opened Elements", "All Opened - "+Integer.toString(openedElementCount));
			}

		}

	}

	static void openHelp(GameScreen screen) {
		screen.startActivity(new Intent(screen, HelpScreen.class));
	}

	// Restores the board from the undo copy
	static void undoLastMove(GameScreen screen) {
		// An empty undo list does nothing. Each saved piece is rebuilt through createPiece instead
		// of being re-added, so the board never holds the snapshot objects. The list is then
		// cleared, which allows a single undo step, and the restored board is saved.
		if(screen.undoList.size() != 0){
			screen.gameView.clearPieces();
			for(int i=0;i<screen.undoList.size();i++){
				BoardPiece saved = (BoardPiece)screen.undoList.get(i);
				BoardPiece restored = ElementRepository.createPiece(screen, saved.getElement(), saved.getX(), saved.getY());
				screen.gameView.addPiece(restored);
			}
			screen.undoList.clear();
			screen.saveState();
			screen.redrawBoard();
		}
	}

	/**
	 * Shows the selected quest element's name followed by its formatted components in parentheses,
	 * or an empty text when no element is selected. questText may be absent from the layout, so it
	 * is null-checked.
	 */
	private void updateQuestText(){
		Element selectedElement = QuestManager.getSelectedElement(this);
		String components = QuestManager.getQuestComponents(this) != null
				? "(" + QuestFormatter.format(QuestManager.getQuestComponents(this)) + ")" : "";
		if(questText != null){
			questText.setText(selectedElement == null ? "" : selectedElement.getName() + " " + components);
		}
	}

	/**
	 * Each call shows one frame and reposts animationRunnable 20 ms later. When animationFrame
	 * reaches animationFrameCount, the image is hidden and pending callbacks are removed. With 10
	 * frames, calls 1 to 10 show frames 0 to 9 and the 11th call hides the image, about 200 ms in
	 * all.
	 */
	static void showNextAnimationFrame(GameScreen screen) {
		if(screen.animationFrame >= screen.animationFrameCount){
			screen.animationImage.setVisibility(View.INVISIBLE);
			screen.handler.removeCallbacks(screen.animationRunnable);
		}else{
			// The previous frame's bitmap is freed before the next one is decoded, which keeps
			// memory at one frame.
			if(screen.animationBitmap != null){
				screen.animationBitmap.recycle();
			}
			screen.animationBitmap = BitmapFactory.decodeResource(screen.getResources(),
					((Integer)screen.animationFrames.get(screen.animationFrame)).intValue(), screen.decodeOptions);
			screen.animationImage.setImageBitmap(screen.animationBitmap);
			screen.animationFrame++;
			screen.handler.postDelayed(screen.animationRunnable, 20);
		}
	}

	/**
	 * The selection comes back in onActivityResult, matched by addElementRequestCode.
	 */
	final void openAddElementScreen() {
		Intent addScreen = new Intent(this, AddElementScreen.class);
		putElementExtras(addScreen);
		startActivityForResult(addScreen, addElementRequestCode);
	}

	/**
	 * Checks the counts 1, 5, and 10 to 40 in steps of ten. In the free edition it also checks the
	 * free element count plus one, but only when the opened count equals it exactly. Repeated
	 * calls are cheap because trackElementOpened skips counts already recorded.
	 */
	private void trackMilestones() {
		int openedSize = ElementRepository.getOpenedElements(this).size();
		int allSize = ElementRepository.getAllElements().size();
		if(openedSize > 0){
			trackElementOpened(1);
		}
		if(openedSize >= 5){
			trackElementOpened(5);
		}
		if(!GameEdition.isFullVersion){
			if(openedSize == FreeElements.getAll().size() + 1){
				trackElementOpened(FreeElements.getAll().size() + 1);
			}
		}
		for(int i = 10; i <= 40; i += 10){
			if(i <= openedSize){
				trackElementOpened(i);
			}
		}
		// Walks milestones 50, 100, 150 and so on while they are reached, and stops at the first
		// unreached one. When all elements are opened, the step that reaches the total element
		// count records the total itself and stops. Example: 230 elements, all opened: 50 to 200
		// are tracked, then 250 ≥ 230 records 230. With 120 of 200 opened, 50 and 100 are tracked
		// and 150 ends the loop.
		for(int i = 50; i <= allSize + 50 && (i <= openedSize || openedSize >= allSize); i += 50){
			if(i >= allSize){
				trackElementOpened(allSize);
				break;
			}
			trackElementOpened(i);
		}
	}

	/**
	 * Lays pieces out in a grid to the right of the list and below the header, with cells the size
	 * of the largest piece plus 5 px. Example: 60x60 pieces, an 800x480 display, a 40 px header
	 * and a 200 px list give ySlots = 440/65-1 = 5 and xSlots = 600/65 = 9, so 45 pieces per pass.
	 * Each further pass adds 10 to yOffset, shifting rows down and right so later pieces overlap
	 * earlier ones diagonally.
	 */
	private void arrangeElements(ArrayList createdPieces) {
		int maxHeight = 0, maxWidth = 0;
		for(int i=0;i<createdPieces.size();i++){
			if(((BoardPiece)createdPieces.get(i)).getHeight() > maxHeight){
				maxHeight = ((BoardPiece)createdPieces.get(i)).getHeight();
			}
			if(((BoardPiece)createdPieces.get(i)).getWidth() > maxWidth){
				maxWidth = ((BoardPiece)createdPieces.get(i)).getWidth();
			}
		}
		int listWidth = elementGrid.getWidth();		
		int availableHeight = getWindowManager().getDefaultDisplay().getHeight() - gameView.getHeaderHeight();
		int availableWidth = getWindowManager().getDefaultDisplay().getWidth() - listWidth;
		// Subtracting one keeps the bottom row free.
		int ySlots = availableHeight / (maxHeight + 5) - 1;
		int xSlots = availableWidth / (maxWidth + 5);
		int xDistance = maxWidth + 5;
		int yDistance = maxHeight + 5;
		int elementIndex = 0;
		int yOffset = 5;
		while(elementIndex < createdPieces.size()){

			for(int row= 0;row < ySlots && elementIndex< createdPieces.size();row++){
				int y = gameView.getHeaderHeight() + 5 + yOffset + (yDistance * row);
				for(int column = 0;column < xSlots;column++){
					// x also uses yOffset, so each later pass moves right as well as down.
					int x = (listWidth +yOffset) + (xDistance * column);

					if(elementIndex >= createdPieces.size()){
						break;
					}
					((BoardPiece)createdPieces.get(elementIndex)).setPosition(x,y);
					elementIndex++;
				}
			}
			yOffset += 10;
		}
	}

	/**
	 * In strict mode it returns true only if at least one result of the quest is not yet opened; a
	 * quest with no results returns false. Outside strict mode it always returns true, so a
	 * combination that was already found still goes ahead.
	 */
	private boolean hasUnopenedResults(Quest quest) {
		if(Preferences.isStrictMode(getApplicationContext())){
			// check for missing parts:
			ArrayList<Element> openedElements = ElementRepository.getOpenedElements(this);
			for(int i=0;i<quest.results.size();i++){
				Integer elementId = quest.results.get(i);
				boolean foundElement = false;
				for(int j=0;j<openedElements.size();j++){
					if(openedElements.get(j).getId() == elementId.intValue()){
						foundElement = true;
						break;
					}
				}
				if(!foundElement){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Loads the saved pieces for the current board id and pulls back any that lie past the right
	 * or bottom edge. Example: on a 480 px wide display, a 64 px piece at x 450 passes 416, so it
	 * moves to 480 - 76 = 404. On an 800 px tall display, a piece at y 760 moves to 800 - 128 =
	 * 672.
	 */
	private void restoreBoardElements() {
		// load saved elements
		ArrayList restoredArr = ElementRepository.loadSavedPieces(this, Preferences.getBoardId(getApplicationContext()));
		for(int i=0;i<restoredArr.size(); i++){
			BoardPiece piece = (BoardPiece)restoredArr.get(i);
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int x = piece.getX();
			int y = piece.getY();
			if(x >= width-piece.getWidth()){
				x = width-(int)(piece.getWidth() * 1.2);
			}
			if(y >= height - piece.getHeight()){
				y = height - (piece.getHeight() * 2);
			}
			piece.setPosition(x, y);
			gameView.addPiece(piece);
		}
	}

	/**
	 * Persists the board pieces, then the opened elements, then the game status.
	 */
	final void saveState() {
		ElementRepository.saveBoard(gameView.getPieces(), getBaseContext());
		ElementRepository.saveOpenedElements(this);
		ElementRepository.saveGameStatus(this);
	}

	/**
	 * The stored ribbon page is the list's column count, so a value above zero means the list is
	 * shown.
	 */
	final Boolean hasRibbonGroups() {
		return Preferences.getRibbonPage(getBaseContext()) > 0;
	}

	/**
	 * Recomputes the list's columns from the screen width divided by the icon column width.
	 * Example: 480/80 gives 6 columns and a maxPage of 4. In grid mode the page equals the full
	 * column count, so the list spans the screen. A stored page of -1 is reset to 0, and a page
	 * above maxPage is clamped unless it equals the full column count.
	 */
	private void updateRibbonLayout() {
		Context context = getBaseContext();

		int elementListWidth;
		final String prefName = "com.evvobex.alchemyclassic_preferences";
		SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if(prefs.getBoolean("SMALL_ICONS_IN_RIBBON", false)){
			elementListWidth = (int) getResources().getDimension(R.dimen.element_list_width_small_icons);
		}else{
			elementListWidth = (int) getResources().getDimension(R.dimen.element_list_width);
		}
		gridUiController.refresh();
		int currentlySelectedPage = Preferences.getRibbonPage(getBaseContext());
		gridUiController.setColumnCount(getWindowManager().getDefaultDisplay().getWidth() / elementListWidth);
		if(gridUiController.isGridUi()){
			currentlySelectedPage = gridUiController.getColumnCount();
			if(showQuestsButton != null){
				showQuestsButton.setVisibility(View.GONE);
			}
			if(questText != null){
				questText.setVisibility(View.GONE);
			}
		}
		int maxPage = gridUiController.getColumnCount() - 2;
		if(currentlySelectedPage == -1){
			Preferences.setRibbonPage(context, 0);
			currentlySelectedPage = 0;
		}
		gameView.setOverlayVisible(hasRibbonGroups());

		// maxPage never drops below 1, even when the screen fits two columns or fewer.
		if(maxPage <= 0){
			maxPage = 1;
		}
		if(currentlySelectedPage > maxPage && currentlySelectedPage != gridUiController.getColumnCount()){
			Preferences.setRibbonPage(getBaseContext(), maxPage);
			currentlySelectedPage = maxPage;
		}
		setElementListLayout(currentlySelectedPage, elementListWidth);

		// Listeners are rebuilt on every call so they carry the current maxPage and column width.
		showRibbonButton.setOnClickListener(new ShowRibbonListener(this, context, maxPage, elementListWidth));
		hideRibbonButton.setOnClickListener(new HideRibbonListener(this, context, maxPage, elementListWidth));
		if(gridUiController.isGridUi()){
			gridUiController.showGrid();

		}else{
			gridUiController.hideGrid();
		}
		

		// The show button stays visible while the list is narrower than the full column count, so
		// the ribbon can still widen.
		if(hasRibbonGroups() || gridUiController.isGridUi()){
			hideRibbonButton.setVisibility(View.VISIBLE);
			if(currentlySelectedPage < gridUiController.getColumnCount()){
				showRibbonButton.setVisibility(View.VISIBLE);
			}else{
				showRibbonButton.setVisibility(View.GONE);
			}

			elementGrid.setVisibility(View.VISIBLE);
			groupGallery.setVisibility(View.VISIBLE);
			if(!gridUiController.isGridUi()){
				// In ribbon mode the name and quest texts are padded by the list width so they
				// start to the right of it; 2 columns of 80 px give a padding of 160.
				elementNameText.setPadding(elementListWidth * currentlySelectedPage, 0, 0, 0);
				if(questText != null){
					questText.setPadding(elementListWidth * currentlySelectedPage, 0, 0, 0);
				}
			}
		}else{
			hideRibbonButton.setVisibility(View.GONE);
			showRibbonButton.setVisibility(View.VISIBLE);

			elementGrid.setVisibility(View.GONE);
			groupGallery.setVisibility(View.GONE);
			elementNameText.setPadding(0, 0, 0, 0);
			if(questText != null){
				questText.setPadding(0, 0, 0, 0);
			}
		}
		
		// Once the grid-shown flag is set, both ribbon buttons are hidden. The flag is also set
		// here the first time grid mode runs with no more than the base elements opened.
		boolean autoCloseUiGrid = Preferences.isGridUiShown(this);
		int openedElementSize = ElementRepository.getOpenedElements(this).size();
		if(gridUiController.isGridUi() && openedElementSize <= ResourceLoader.BASE_ELEMENTS_COUNT && !autoCloseUiGrid){
			Preferences.markGridUiShown(this);
			autoCloseUiGrid = true;
		}
		if(autoCloseUiGrid){
			hideRibbonButton.setVisibility(View.GONE);
			showRibbonButton.setVisibility(View.GONE);
		}
		redrawBoard();
	}

	private void clearUndoHistory() {
		undoList.clear();
		undoEnabled = false;

	}

	/**
	 * Request code sent by openAddElementScreen and matched in onActivityResult.
	 */
	final private int addElementRequestCode = 5000;

	protected final void openMoreGames() {
		// The store type is compared to GooglePlay with the constant on the left, so a null store
		// type falls through to openWebsite.
		if(StoreType.GooglePlay == StoreProvider.getStoreType(this)){
			startActivity(new Intent(this, GetMoreScreen.class));
		}else{
			openWebsite();
		}
	}

	/** Opens the game's website. */
	protected void openWebsite() {
		Uri uri = Uri.parse("http://facebook.com/ExamplePage");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** Hides the banner (the house ad). */
	protected void hideBanner() {
		bannerView.setVisibility(View.GONE);
	}

	/** The version without ads does without the info on hiding them. */
	protected void skipAds() {
		if(hideAdsInfoButton != null){
			hideAdsInfoButton.setVisibility(View.GONE);
		}
	}

	/** The page name reported to the tracker. */
	protected String getTrackingName() {
		return "GameScreen";
	}

	/**
	 * Chooses one of four frame sets, sizes its first frame around the element image size, centres
	 * it on (x, y) and starts the frame loop.
	 */
	final void playReactionAnimation(int x, int y, int resultId) {
		animationFrame = 0;
		int animationType = 1;
		switch(resultId){ // select animation:		
		// Listed result ids always use animation 1; every other id gets a random one.
		case 6: case 8: case 11: case 13: case 14: case 20:
		case 21: case 22: case 27: case 28: case 29: 
		case 32: case 34: case 35: case 50: case 53: case 55: case 58: case 69:
		case 77:  case 79: case 80: case 81: 
		case 87: case 88: case 90: case 92: case 95: case 99:
		case 103: case 104: case 112: case 113: case 114: case 119: case 122:
		case 123: case 125: case 129: case 132: case 133: case 138: case 140:
		case 143: case 147: case 148: case 149: case 157: case 159: case 171:
		case 173: case 174: case 175: case 183: case 195: case 199: case 221:
		case 237: 
			animationType =1; break;

		default:
			// Random pick from 1 to 3. If the same type comes up again after two repeats, the next
			// one in the cycle 1, 2, 3, 1 is used instead and the count resets. Example: last 2
			// with a count of 2, and 2 drawn again, gives type 3.
			int nextType = random.nextInt(3)+1;
			// do not show same animation 3 times:
			if(lastAnimationType == nextType && animationRepeatCount >= 2){
				animationRepeatCount = 0;
				animationType = 1;
				if(lastAnimationType == 1){
					animationType = 2;
				}
				if(lastAnimationType == 2){
					animationType = 3;
				}
				if(lastAnimationType == 3){
					animationType = 1;
				}
			}else if(lastAnimationType != nextType){
				animationRepeatCount = 0;
				animationType = nextType;
			}else{
				animationRepeatCount++;
				animationType = nextType;
			}
			lastAnimationType = animationType;

			// Shifts random picks to 2..4, so animation 1 plays only for the result ids listed
			// above.
			animationType++;
			break;
		}
		// Converts the board y coordinate into the layout's coordinate space.
		y -= absoluteLayout.getTop();
		// set animation image position:
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(1, 1,1,1);
		int resourceImage = R.drawable.anim_1_0;
		switch(animationType){
		case 1: resourceImage = R.drawable.anim_1_0; break;
		case 2: resourceImage = R.drawable.anim_2_0; break;
		case 3: resourceImage = R.drawable.anim_3_0; break;
		case 4: resourceImage = R.drawable.anim_4_0; break;
		}
		Bitmap firstFrame = BitmapFactory.decodeResource(getResources(), resourceImage, decodeOptions);		
		// The shorter side of the first frame is scaled to 1.5 times the element image size. With
		// a 64 px element the size is 96, so a 200x150 frame gets coef 0.64 and is shown at
		// 128x96.
		int size = (int)((int)getResources().getDimension(R.dimen.element_image_size) * 1.5);
		int imageWidth = firstFrame.getWidth();
		int imageHeight = firstFrame.getHeight();
		int minimalSize = imageHeight > imageWidth ? imageWidth : imageHeight;
		double coef = (double)size / (double)minimalSize;
		int width = (int)(firstFrame.getWidth() * coef);
		int height = (int)(firstFrame.getHeight() * coef);
		param.width = width;
		param.height = height;
		// The top-left corner is placed half a size up and left of the reaction point, so the
		// image is centred on it.
		param.x = x - (width/2);
		param.y = y - (height/2);
		switch(animationType){
		case 1: animationFrames = animationSet1; animationFrameCount = ElementRepository.animationFrameCount1; break;
		case 2: animationFrames = animationSet2; animationFrameCount = ElementRepository.animationFrameCount2; break;
		case 3: animationFrames = animationSet3; animationFrameCount = ElementRepository.animationFrameCount3; break;
		case 4: animationFrames = animationSet4; animationFrameCount = ElementRepository.animationFrameCount4; break;
		}
		animationImage.setLayoutParams(param);
		animationImage.setVisibility(View.VISIBLE);

		// animationFrame is already 0, so the first runnable call shows frame 0 after 20 ms.
		handler.postDelayed(animationRunnable, 20);
	}

	/**
	 * Clears the board and scatters the quest's component elements at random positions. When no
	 * components are found, a toast is shown and the board is left untouched.
	 */
	public final void selectQuest(Element element) {
		updateQuestText();

		trackClick("QuestSelected");
		List questElements =  QuestManager.findQuestComponents(this, element);

		if(questElements == null){
			Toast.makeText(this, "Quest components not found. Please, select another.", Toast.LENGTH_LONG).show();
		}else{

			clearBoard();
			for(Element e : (List<Element>) questElements){
				BoardPiece p = ElementRepository.createPiece(this, e, 0, 0);
				int elementWidth = p.getWidth();
				int elementListWidth = 0; 
				if(hasRibbonGroups()){
					elementListWidth = this.elementListWidth < 0 ? elementGrid.getWidth() : this.elementListWidth;
				}
				int width = gameView.getWidth() - elementWidth;
				// x is random in [list width, board width minus piece width). Example: an 800 px
				// board, 64 px piece and 160 px list give width 736 and x between 160 and 735.
				// When the board is narrower than the list, x is fixed at 200.
				int x = width < elementListWidth ? 200 : elementListWidth + random.nextInt(width - elementListWidth);
				int elementHeight = p.getHeight();
				int headerHeight = gameView.getHeaderHeight();
				// The vertical room leaves out the piece height, the ad holder unless the game is
				// ad-free, and the group gallery when the ribbon is shown. y is then random
				// between the header height and that limit.
				int height = gameView.getHeight() - elementHeight - (UnlockHelper.getStatus(this).isAdFree() ? 0 : adHolder.getHeight()) - (hasRibbonGroups() ? groupGallery.getHeight() : 0);
				int y = random.nextInt(height - headerHeight) + headerHeight;
				p.setPosition(x, y);
				gameView.addPiece(p);

			}
			redrawBoard();
			gridUiController.setNameVisible(false);

		}
	}

	/**
	 * Runs only once per list touch-down, guarded by dragReady. Locked elements and elements
	 * unlocked by puzzle are opened instead of dragged. Any other element gets a new piece at the
	 * item's position in board coordinates, with a floating image shown at the same spot.
	 */
	public final void startDraggingElement(Element element, View sender) {
		if(dragReady){
			dragReady = false;
			boolean isUnlockedByPuzzle = UnlockHelper.isElementUnlocked(element, this);
			if(element.locked || isUnlockedByPuzzle){
				GridItemLinearLayout.openElement(element, this);
			}else{
				draggingFromList = true;
				// Grab offset between the item's corner and the touch-down point, later added to
				// every move event.
				dragOffsetX = sender.getLeft() - touchDownX;
				dragOffsetY = sender.getTop() - touchDownY;
				draggedElement = ElementRepository.createPiece(this, element, sender.getLeft(), sender.getTop() + absoluteLayout.getTop());


				AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
						draggedElement.getWidth(), draggedElement.getHeight(), sender.getLeft(), sender.getTop() + absoluteLayout.getTop());

				// The image resource name is built from the element code, lowercased with spaces
				// turned into underscores; a code "Fire Water" gives "element_fire_water". When
				// the lookup returns 0, a placeholder is shown and the item is neither highlighted
				// nor started as a grid drag.
				String imageName = "element_"+element.getCode().toLowerCase().replace(" ", "_");
				int res = getResources().getIdentifier(imageName, "drawable", getPackageName());
				if(res > 0) {
					movingImage.setImageResource(res);
					gridUiController.highlightItem(sender);
					if(gridUiController.isGridUi()){
						gridUiController.startDrag(draggedElement, sender);
					}
				}else{
					movingImage.setImageResource(R.drawable.element_empty_image);
				}
				movingImage.setLayoutParams(param);

				movingImage.setVisibility(View.VISIBLE);
			}		
		}

	}

	/**
	 * While locked, setStatusText ignores null or empty text, so the counter does not overwrite a
	 * name on screen.
	 */
	public final void setStatusTextLocked(Boolean locked) {
		statusTextLocked = locked;
	}


	/**
	 * Does nothing when there is no tracker; otherwise it passes the click name with fixed
	 * category and action labels.
	 */
	public final void trackClick(String clickName) {
		if(tracker != null){
			tracker.a("Clicks", "Button", clickName);
		}
	}

	/**
	 * Scans every quest for one whose components match the added pieces as a multiset. The first
	 * match that passes hasUnopenedResults is applied, and the loop then stops. When returnedView
	 * is true the board is left alone: no pieces are removed or added, and no animation or sound
	 * plays, but new results are still opened and saved.
	 */
	public final void tryCombine(ArrayList addedPieces, boolean returnedView) {
		ArrayList quests = ElementRepository.findQuests(ElementRepository.getAllElements());
		int counter = 0;
		for(int k=0;k<quests.size();k++){
			Quest q = (Quest)quests.get(k);

			boolean matched = false;
			// Equal sizes plus one removal per piece give multiset matching. Components [3,3,5]
			// against pieces 3, 5, 5 leave [3], which is no match.
			if(q.components.size() == addedPieces.size()){ 
				// first check if unlocked
				boolean unlockedQuest = false;
				// A quest with any result unlocked through UnlockHelper is skipped entirely.
				for(int i=0;i<q.results.size();i++){
					Element questElement = ElementRepository.getAllElements().get(q.results.get(i));
					if(UnlockHelper.isElementUnlocked(questElement, this)){
						unlockedQuest = true;
						break;
					}
				}
				if(unlockedQuest){
					continue;
				}
				ArrayList componentList = new ArrayList();
				for(int i=0;i<q.components.size();i++){
					componentList.add(q.components.get(i));
				}
				for(int i=0; i<addedPieces.size(); i++){
					for(int j=0;j<componentList.size();j++){
						if(((Integer)componentList.get(j)).intValue() == ((BoardPiece)addedPieces.get(i)).getElement().getId()){
							componentList.remove(j);
							break;
						}
					}
				}
				if(componentList.size() == 0){
					matched = true;
				}
			}
			if(matched){
				// Matched quests still go ahead only when hasUnopenedResults returns true.
				if(!hasUnopenedResults(q)){
					continue;
				}
				undoEnabled = true;
				updateUndoButtons();
				// Remove elements from table:
				if(!returnedView){

					for(int i=0; i<addedPieces.size(); i++){
						gameView.removePiece((BoardPiece)addedPieces.get(i));
					}
				}
				// Results are placed from the first piece's position onward, each one 10 px
				// further right and down. The reaction point is the average of their centres.
				int reactionX = ((BoardPiece)addedPieces.get(0)).getX();
				int reactionY = ((BoardPiece)addedPieces.get(0)).getY();
				int reactionSumX = 0;
				int reactionSumY = 0;
				for(int i=0;i<q.results.size();i++){
					Integer elementId = q.results.get(i);
					Element newElement = ElementRepository.getAllElements().get(elementId.intValue());
					counter ++;
					if(!returnedView){
						BoardPiece newPiece = ElementRepository.createPiece(this, newElement, reactionX, reactionY);
						gameView.addPiece(newPiece);
						reactionSumX += newPiece.getBounds().centerX();
						reactionSumY += newPiece.getBounds().centerY();
					}	
					// For a result not yet opened: it is marked discovered, the quest selection is
					// cleared if it was the target, the element is added to both opened lists, and
					// the state is saved once per new element.
					if(!hasElement(elementId.intValue())){
						QuestManager.markElementDiscovered(this, elementId.intValue());
						Element selectedElement = QuestManager.getSelectedElement(this);
						if(selectedElement != null && selectedElement.getId() == (elementId.intValue())){
							QuestManager.setSelectedElement(this, null);
							QuestManager.setSelectedQuestList(this, null);
							
							
							updateQuestText();
						}
						// Discover element
						ElementRepository.getOpenedElements(this).add(newElement);
						ElementRepository.getOpenedElementIds(this).add(Integer.valueOf(newElement.getId()));
						saveState();
					}
					reactionX+=10;
					reactionY+=10;
				}
				// counter counts the matched quest's results, so it is positive whenever that
				// quest has any results, even if none of them is new.
				if(counter > 0){
					trackMilestones();
					elementAdapter.refreshElements(groupAdapter.selectedGroupId, elementNameFilter.getText().toString(), true);
					elementAdapter.notifyDataSetChanged();
					groupAdapter.invalidateGroups();

					groupAdapter.notifyDataSetChanged();
					if(StoreType.GooglePlay == StoreProvider.getStoreType(this)){
						int openedElements = ElementRepository.getOpenedElements(this).size();
						boolean rateDialogShown = getPreferences(MODE_PRIVATE).getBoolean("ASK_RATING_DIALOG_SHOWN", false);
						// Asks for a rating at every multiple of 25 opened elements, such as 25
						// and 50, while ASK_RATING_DIALOG_SHOWN is false.
						if(openedElements % 25 == 0 && openedElements >= 25 && !rateDialogShown){
							showDialog(128);
						}
						int elementSizeForQuest = ElementRepository.getOpenedElements(this).size();
						SharedPreferences sp = getPreferences(MODE_PRIVATE);
						boolean questDialogShown = sp.getBoolean("TELL_ABOUT_QUESTS_DIALOG_SHOWN", false);
						// The quests tip appears once: the flag is committed right after the
						// dialog is shown.
						if(elementSizeForQuest >= 7 && !questDialogShown){
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(getResources().getString(R.string.tell_about_quests_message))
							.setCancelable(false)
							.setPositiveButton(R.string.tell_about_quests_show_button, new TellAboutQuestsListener(this))
							.setIcon(R.drawable.button_show_quests)
							.setTitle("Alchemy Classic");

							builder.create().show();
							SharedPreferences.Editor e = sp.edit();
							e.putBoolean("TELL_ABOUT_QUESTS_DIALOG_SHOWN", true);
							e.commit();
						}
					}
				}
				
				// counter is checked to be positive here, which keeps the averages from dividing
				// by zero.
				if(counter > 0 && Preferences.isAnimationEnabled(getApplicationContext()) && !returnedView){
					playReactionAnimation(reactionSumX / counter, reactionSumY / counter, q.results.get(0).intValue());
				}
				if(!returnedView){
					playSound(chooseReactionSound(q.results.get(0).intValue()));
				}
				if(ElementRepository.getAllElements().size() == ElementRepository.getOpenedElements(this).size()){
					Toast.makeText(this, getResources().getString(R.string.game_sovled_message), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(this, ElementRepository.getQuestMessage(this,q), Toast.LENGTH_LONG).show();
				}
				// Add rewards if some available
				int reward = PointsStore.getQuestReward(getBaseContext(), q);
				if(reward > 0){					
					PointsStore.awardPoints(getBaseContext(), reward, false);
					PointsStore.markRewardClaimed(getBaseContext(), q);
				}				
				Preferences.setLastCompletedQuest(this, q.getKey());
				break;
			}			
		}		
	}

	/**
	 * Linear scan of the opened elements by id.
	 */
	public final boolean hasElement(int id) {
		boolean result = false;
		ArrayList openedElements = ElementRepository.getOpenedElements(this);
		for(int i=0;i<openedElements.size(); i++){
			if(((Element)openedElements.get(i)).getId()  == id){
				result = true;
				break;
			}
		}
		return result;
	}

	public final void refreshElementLists(){
		groupAdapter.updateNewElementCounts(false, this.elementNameFilter.getText().toString());
		groupAdapter.notifyDataSetChanged();	          
		elementAdapter.notifyDataSetChanged();	
	}

	final void playSound(int soundId) {
		if(Preferences.isSoundEnabled(getApplicationContext())){
			try{
				// Playback failures are ignored, and a missing sound never interrupts the game. Each
				// player is released when its sound ends.
				MediaPlayer mp = MediaPlayer.create(getApplicationContext(), soundId);
				mp.setOnCompletionListener(player -> player.release());
				mp.start();
			}catch(Exception e){				
			}
		}
	}

	/**
	 * Non-empty text is shown as is and hides the grid name. Null or empty text shows the opened
	 * and total counts plus points; 12 opened of 580 gives "12/580 hp:" followed by the points
	 * text.
	 */
	public final void setStatusText(String text) {
		updateQuestText();
		if(!statusTextLocked || (text != null && text != "")){
			
			if(text != null && text != ""){
				elementNameText.setText(text);
				gridUiController.setNameVisible(false);
			}else{
				String statusText = Integer.toString(ElementRepository.getOpenedElements(this).size()) +"/"+Integer.toString(ElementRepository.getAllElements().size());
				statusText +=" hp:"+PointsStore.getPointsText(this.getBaseContext());
				elementNameText.setText(statusText);
			}
		}
	}

	/**
	 * Maps a result id to a fixed sound, a random chorus, a random fail sound or, by default, a
	 * random reaction sound.
	 */
	final int chooseReactionSound(int resultId) {
		int result = R.raw.chorus1;
		switch(resultId){ // select sound:		
		case 6: result = R.raw.metalls; break;
		// chorus 1 or 2
		case 8: case 13: case 14: case 20: case 21:
		case 22:  case 28: case 29: case 32: case 34:
		case 35: case 50: case 58: case 69:
		case 79: case 80: case 81: case 85: case 88:
		case 112: case 119: case 140: case 143: case 147:
		case 148: case 149: case 156: case 157: case 171:
		case 173: case 174: case 183: 

			// Draws 2 and 3 both pick chorus2, so it plays about twice as often as chorus1.
			switch(random.nextInt(3)+1){
			case 1: result = R.raw.chorus1; break;
			case 2: result = R.raw.chorus2; break;
			case 3: result = R.raw.chorus2; break;
			}

			break;
		case 11: result = R.raw.lighting; break;
		case 27: result = R.raw.birds; break;
		// fails:
		case 30: case 31: case 38: case 39:
		case 44: case 45: case 72: case 86:
		case 130:
			switch(random.nextInt(3)+1){
			case 1: result = R.raw.fail1; break;
			case 2: result = R.raw.fail2; break;
			case 3: result = R.raw.fail3; break;
			default:
				result = R.raw.fail1;
			}
			break;
			// Fails end
		case 53: result = R.raw.alien; break;
		case 55: result = R.raw.infected_alien; break;
		case 77: result = R.raw.forest; break;
		case 87: result = R.raw.insects; break;
		case 89: result = R.raw.dyingforest; break;
		case 90: case 104: result = R.raw.termites; break;
		case 92: result = R.raw.beehive; break;
		case 95: result = R.raw.birds; break;
		case 98: result = R.raw.glowinglamp; break;
		case 99: result = R.raw.robot; break;
		case 103: result = R.raw.steam_turbine; break;

		case 113: result = R.raw.ufo; break;
		case 114: result = R.raw.dinosaur; break;
		case 122: case 125: case 138: result = R.raw.nuclear; break;
		case 123: result = R.raw.electricboiler; break;
		case 124: result = R.raw.incomplete_boiler; break;
		case 129: result = R.raw.activerobot; break;
		case 132: result = R.raw.freezer; break;
		case 133: result = R.raw.frozenalien; break;
		case 134: case 135: case 152: case 153: case 154: case 155: // acids
			result = R.raw.acids; break;
		case 159: result = R.raw.whales; break;
		case 175: result = R.raw.bear; break;
		case 221: result = R.raw.wind; break;
		case 237: result = R.raw.volcano; break;
		default:
			switch(random.nextInt(3)+1){
			case 1: result = R.raw.reaction1; break;
			case 2: result = R.raw.reaction2; break;
			case 3: result = R.raw.reaction3; break;
			default:
				result = R.raw.reaction1;
			}
			break;
		}
		return result;
	}

	/**
	 * Persists an empty board with the current opened elements and status, then clears saved data,
	 * startup flags, points and all quest selection. It then reloads the board through
	 * restoreBoardElements, refreshes the lists from group 0 and redraws.
	 */
	public final void resetGame() {
		ElementRepository.saveBoard(new ArrayList(), this);
		ElementRepository.saveOpenedElements(this);
		ElementRepository.saveGameStatus(this);
		ElementRepository.clearSavedData(this);
		
		Preferences.setStartupFlag(this, true);
		Preferences.resetStartup(this);
		gameView.getPieces().clear();

		PointsStore.resetPoints(this.getBaseContext());
		QuestManager.setSelectedQuestList(this, null);
		QuestManager.setSelectedElement(this, null);

		QuestManager.setQuestComponents(this, null);
		QuestManager.clearQuests(this);

		restoreBoardElements();

		elementAdapter.refreshElements(0, elementNameFilter.getText().toString(), true);
		elementAdapter.notifyDataSetChanged();

		groupGallery.setSelection(0);
		groupAdapter.invalidateGroups();
		groupAdapter.notifyDataSetChanged();
		Preferences.setLastQuest(this, null);
		redrawBoard();
	}

	/**
	 * The left margin is the list width, and the bottom margin is the distance from the gallery's
	 * top to the bottom of the board. Example: an 800 px board with the gallery top at 720 gives a
	 * bottom margin of 80.
	 */
	public final void redrawBoard() {
		// Recalculate left margin:
		int left = elementListWidth < 0 ? elementGrid.getWidth() : elementListWidth;
		gameView.setMargins(left, gameView.getHeight() - groupGallery.getTop());
		
		updateClearButtons();
		updateUndoButtons();
		Canvas c = null;
		// The canvas is locked under the holder's monitor. A null canvas skips drawing, and unlock
		// is called only after a successful lock, even if drawing throws.
		synchronized(surfaceHolder){
			try {
				c = surfaceHolder.lockCanvas(null);
				if(c != null){
					gameView.drawScene(c);
				}
			} finally {         
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		touchHandled = false;
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Undo is active only with a snapshot and undoEnabled set. In grid mode both undo buttons are
	 * hidden.
	 */
	final void updateUndoButtons() {
		if(undoList.size() > 0 && undoEnabled){
			undoButton.setLayoutParams(gridUiController.isGridUi() ? hiddenLayoutParams : headerLayoutParams);
			undoDisabledButton.setLayoutParams(hiddenLayoutParams);
		}else{
			undoButton.setLayoutParams(hiddenLayoutParams);
			undoDisabledButton.setLayoutParams(gridUiController.isGridUi() ? hiddenLayoutParams : headerLayoutParams);

		}
	}

	/**
	 * Clear is active when the board has pieces or the grid is hidden; otherwise only the disabled
	 * button shows.
	 */
	final void updateClearButtons() {
		if(gameView.getPieces().size() > 0 || gridUiController.isHidden()){
			clearButton.setLayoutParams(headerLayoutParams);
			clearDisabledButton.setLayoutParams(hiddenLayoutParams);
		}else{
			clearButton.setLayoutParams(hiddenLayoutParams);
			clearDisabledButton.setLayoutParams(headerLayoutParams);

		}
	}

	/**
	 * Clears pieces, resets the grid, drops undo, redraws, and then persists the empty board.
	 */
	final void clearBoard() {
		gameView.clearPieces();
		gridUiController.reset();

		clearUndoHistory();
		redrawBoard();
		saveState();

	}

	// Picks the element name view for the current UI mode and orientation
	final void updateElementNameView() {
		// Of the three name views, only the one for the current mode and orientation is made
		// visible and assigned to elementNameText.
		int orientation = getResources().getConfiguration().orientation;
		elementNameText = gridUiController.isGridUi()
				? (orientation == Configuration.ORIENTATION_PORTRAIT
						? (TextView)findViewById(R.id.game_scr_textview_element_name_grid_ui)
						: (TextView)findViewById(R.id.game_scr_textview_element_name_grid_ui_landscape))
				: (TextView)findViewById(R.id.game_scr_textview_element_name);
		findViewById(R.id.game_scr_textview_element_name_grid_ui)
				.setVisibility(gridUiController.isGridUi() && orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
		findViewById(R.id.game_scr_textview_element_name_grid_ui_landscape)
				.setVisibility(gridUiController.isGridUi() && orientation != Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
		findViewById(R.id.game_scr_textview_element_name).setVisibility(!gridUiController.isGridUi() ? View.VISIBLE : View.GONE);
	}

	public final GridUiController getGridUiController() {
		return gridUiController;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Turns the selected ids into pieces, arranges them, and adds them to the board. Undo
		// history is cleared only when at least one element was selected.
		if(requestCode == addElementRequestCode && resultCode == RESULT_OK){

			Bundle b = data.getExtras();
			int[] selectedElements = b.getIntArray("SELECTED_ELEMENTS");
			ArrayList createdPieces = new ArrayList();
			if(selectedElements.length > 0){
				clearUndoHistory();
			}
			for(int i=0;i<selectedElements.length; i++){
				Element added = ElementRepository.getAllElements().get(Integer.valueOf(selectedElements[i]));
				BoardPiece bp = ElementRepository.createPiece(this, added, 100, 100);
				createdPieces.add(bp);
			}
			arrangeElements(createdPieces);
			for(int i=0;i<createdPieces.size();i++){
				gameView.addPiece((BoardPiece)createdPieces.get(i));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		updateRibbonLayout();
		
		gridUiController.updateLayout();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set icon size:
		final String prefName = "com.evvobex.alchemyclassic_preferences";
		SharedPreferences prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);

		if(prefs.getBoolean("SMALL_ICONS_IN_RIBBON", false)){
			setContentView(R.layout.game_screen_small_icons);
		}else{
			setContentView(R.layout.game_screen);
		}

		AppInitializer.init(this.getBaseContext());
		this.tracker =  com.google.android.apps.analytics.g.a();


		gameView = (GameView)findViewById(R.id.game_view);
		animationImage = (ImageView)findViewById(R.id.game_screen_animation_image);
		elementGrid = (GridView)findViewById(R.id.game_screen_element_list);
		groupGallery = (Gallery)findViewById(R.id.game_screen_group_list);
		movingImage = (ImageView)findViewById(R.id.game_screen_moving_image);
		absoluteLayout = findViewById(R.id.game_scr_absolute_layout);
		bannerView = (TextView)findViewById(R.id.evvobex_ad_view);
		adHolder = (FrameLayout)findViewById(R.id.ad_holder);
		movingImage.setVisibility(View.GONE);
		gameView.attachScreen(this);
		surfaceHolder = gameView.getHolder();

		surfaceHolder.addCallback(gameView);
		gameView.setFocusable(true); // make sure we get key events


		ElementRepository.getAllElements();
		ElementRepository.initElementData(getResources());
		ElementRepository.prepareElementImages(getResources(), ElementRepository.getAllElements());
		ElementRepository.getOpenedElements(this);
		ElementRepository.findQuests(ElementRepository.getAllElements());
		ElementRepository.initQuests(getResources(), ElementRepository.getAllElements());
		ElementRepository.initElementGroups(getResources());

		ElementRepository.initRepository();
		int elementSize = ElementRepository.getOpenedElements(this).size();
		// Exactly the base element count means a fresh game, so the startup flag is set.
		if(elementSize == ResourceLoader.BASE_ELEMENTS_COUNT){
			Preferences.setStartupFlag(this, true);
		}

		// Animation settings:

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inScaled = false;
		handler = new Handler();
		animationRunnable = new AnimationRunnable(this);
		animationSet1 = ElementRepository.loadAnimationSet1(getResources(), getPackageName());
		animationSet2 = ElementRepository.loadAnimationSet2(getResources(), getPackageName());
		animationSet3 = ElementRepository.loadAnimationSet3(getResources(), getPackageName());
		animationSet4 = ElementRepository.loadAnimationSet4(getResources(), getPackageName());

		elementAdapter = new ElementListAdapter(this);
		groupAdapter = new ElementGroupAdapter(this,true);

		elementGrid.setAdapter(elementAdapter);
		groupGallery.setAdapter(groupAdapter);
		groupGallery.setCallbackDuringFling(false);
		hideRibbonButton = (ImageButton)this.findViewById(R.id.game_scr_button_hide_ribbon);
		showRibbonButton = (ImageButton)this.findViewById(R.id.game_scr_button_show_ribbon);
		tipButton = (ImageButton)this.findViewById(R.id.game_scr_button_tip);
		addElementButton = (ImageButton)this.findViewById(R.id.game_scr_button_add_element);
		undoButton = (ImageButton)this.findViewById(R.id.game_scr_button_undo);
		undoDisabledButton = (ImageButton)this.findViewById(R.id.game_scr_button_undo_disabled);
		clearButton = (ImageButton)this.findViewById(R.id.game_scr_button_clear);
		clearDisabledButton = (ImageButton)this.findViewById(R.id.game_scr_button_clear_disabled);
		tapjoyInfoButton = (ImageButton)this.findViewById(R.id.game_scr_button_show_tapjoy_info);
		elementNameText = (TextView)this.findViewById(R.id.game_scr_textview_element_name);
		questText = (TextView)this.findViewById(R.id.game_scr_textview_quest);
		elementNameFilter = (AutoCompleteTextView) findViewById(R.id.element_name_filter);
		hideAdsInfoButton = (ImageButton)findViewById(R.id.game_scr_button_hide_ads_info);
		skipAds();

		showQuestsButton = (ImageButton)findViewById(R.id.game_scr_button_show_quests);

		// Header buttons are square, sized to the header height.
		int headerHeight = (int)getResources().getDimension(R.dimen.statisitc_header_height);
		headerLayoutParams = new LinearLayout.LayoutParams(headerHeight, headerHeight);
		gridUiController = new GridUiController(this);
		updateUndoButtons();
		updateClearButtons();
		
		updateRibbonLayout();
		restoreBoardElements();

		bannerView.setOnClickListener(new AdClickListener(this));
		hideBanner();

		elementGrid.setOnTouchListener(new ElementGridTouchListener(this));
		groupGallery.setOnTouchListener(new GroupGalleryTouchListener(this));

		groupGallery.setOnItemSelectedListener(new GroupSelectedListener(this));
		tapjoyInfoButton.setVisibility(View.GONE);
		tipButton.setOnClickListener(new TipClickListener(this));

		addElementButton.setOnClickListener(new AddElementClickListener(this));
		undoButton.setOnClickListener(new UndoClickListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this, this));
		hideAdsInfoButton.setOnClickListener(new HideAdsInfoClickListener(this));
		if(showQuestsButton != null){
			showQuestsButton.setOnClickListener(new ShowQuestsListener(this));
		}
		elementNameFilter.addTextChangedListener(new NameFilterWatcher(this));
		gestureDetector = new GestureDetector(this, this);
		StoreType storeType =  StoreProvider.getStoreType(this);
		// A null store type is treated like Google Play for refreshing unlocks.
		if(storeType == null || StoreType.GooglePlay == storeType){
			UnlockHelper.refreshUnlocks(this);

		}else{

			if(StoreType.SamsungApps == storeType || StoreType.Lite == storeType){
				if(tapjoyInfoButton != null){
					tapjoyInfoButton.setVisibility(View.GONE);
				}

			}
			if(StoreType.SamsungApps == storeType){
				hideAdsInfoButton.setVisibility(View.GONE);
			}
		}
		String customProject = StoreProvider.getConfig("custom_project", this);
		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		// The custom project name is reported once, using its own value as the preference key that
		// marks it done. Errors are swallowed.
		if(!preferences.contains(customProject)){
			try{
				if (tracker != null) {
					tracker.a("Markets", "Markets", customProject);
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(customProject, customProject);
				editor.commit();
			}catch(Exception e){
				// skip on error
			}			
		}
		if(Preferences.shouldShowRateDialog(getBaseContext())){
			showDialog(4);
		}

		int openedElementSize = ElementRepository.getOpenedElements(this).size();
		Context context = getBaseContext();
		// Points are granted once for games that predate points: when more than the base elements
		// are opened and no value is stored, which getInt signals by returning the MIN_VALUE
		// default. With 40 elements beyond the base: 40 * 100 * 0.025 * 2 = 200, plus
		// START_POINTS.
		if((openedElementSize > ResourceLoader.BASE_ELEMENTS_COUNT) && (context.getSharedPreferences("PointsSettings", Context.MODE_PRIVATE).getInt("AlchemyPoints", Integer.MIN_VALUE) == Integer.MIN_VALUE)){
			// First time calculate points for already opened elements
			int goalCombos = (openedElementSize - ResourceLoader.BASE_ELEMENTS_COUNT);
			int perGoalCombos = 100;
			int pointsReward = (int)(goalCombos * perGoalCombos * 0.025 * 2.0) + PointsStore.START_POINTS;
			PointsStore.addPoints(context, pointsReward);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;

		if(id == 4){
			dialog = RateDialogHelper.createDialog(this);
		}else
			if(id == 8){
				ResetDialogListener buttonListener = new ResetDialogListener(this);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String title = getResources().getString(R.string.reset_dialog_title);
				String message = getResources().getString(R.string.reset_dialog_message);
				String yesText = getResources().getString(R.string.yes_text);
				String noText = getResources().getString(R.string.no_text);

				builder.setMessage(message)
				.setPositiveButton(yesText, buttonListener)
				.setNegativeButton(noText, buttonListener);
				builder.setTitle(title);
				dialog = builder.create();	
			}else
				if(id == 128){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.ask_rate_dialog_message))
					.setCancelable(false)
					.setPositiveButton("Yes", new RateYesListener(this))
					.setNeutralButton("Later", new RateLaterListener(this))
					.setNegativeButton("No", new RateNoListener(this));
					dialog = builder.create();
				}else
					if(id == 256){
						LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
						final View layout = inflater.inflate(R.layout.unlock_content_description_dialog,
								(ViewGroup) findViewById(R.id.unlock_content_description_layout));


						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setView(layout);
						builder.setTitle("Alchemy Classic");
						builder.setCancelable(false)
						.setPositiveButton("Earn", new UnlockDialogPositiveListener(this))
						.setNeutralButton("Later", new UnlockDialogNeutralListener(this))
						.setNegativeButton("No", new UnlockDialogNegativeListener(this));
						dialog = builder.create();
					}else
						if(id == 512){
							// The amount is read once when the dialog is created; onPrepareDialog
							// does not rebuild this message.
							String tapjoyMessage =  getResources().getString(R.string.tapjoy_info_amount_msg)+" "+tapjoyAmount+"\n"+
							getResources().getString(R.string.tapjoy_info_earn_msg)+"\n"+
							getResources().getString(R.string.tapjoy_info_unlock_msg)+"\n"+getResources().getString(R.string.tapjoy_info_buy_msg);
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(tapjoyMessage)
							.setCancelable(true)
							.setTitle("Alchemy Classic")
							.setPositiveButton(R.string.tapjoy_info_get_free_coins, new TapjoyCoinsListener(this))
							.setNeutralButton(R.string.tapjoy_info_unlock, new TapjoyUnlockListener(this))
							.setNegativeButton(R.string.tapjoy_info_buy,  new TapjoyBuyListener(this));
							dialog = builder.create();
						}else
							if(id == 4096){

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(getResources().getString(R.string.ad_hide_info))
								.setCancelable(false)
								.setPositiveButton("Close", new AdHideInfoCloseListener());
								dialog = builder.create();
							}else
								if(id == 20000) { // Show grid UI dialog

									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage(R.string.grid_ui_dialog_message)
									.setCancelable(true)
									.setTitle("Alchemy Classic")
									.setPositiveButton("Close", new CloseDialogListener());
									dialog = builder.create();

								}else
									if(id == 30000) { // Show hint dialog

										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										builder.setMessage(R.string.hint_dialog_message)
										.setCancelable(true)
										.setTitle("Alchemy Classic")
										.setPositiveButton("Close", new HintDialogListener());
										dialog = builder.create();

									}else
										if(id == 40000) { // Show icon size dialog

											AlertDialog.Builder builder = new AlertDialog.Builder(this);
											builder.setMessage(R.string.icon_size_dialog_message)
											.setCancelable(true)
											.setTitle("Alchemy Classic")
											.setPositiveButton("Close", new IconSizeDialogListener());
											dialog = builder.create();

										}


		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.clear();
		return true;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		gameView.release();
	}

	static final String ELEMENT_LIST_WIDTH = "ELEMENT_LIST_WIDTH";


	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){

		case 1: // Add element
			openAddElementScreen();
			break;		
		case 2:  // Clear element board
			clearBoard();
			break;
		case 3: // Rate
			showDialog(4);
			break;

		case 4: // Help
			Intent popup = new Intent(this, HelpScreen.class);
			startActivity(popup);

			break;

		case 5: // Reset
			showDialog(8);

			break;
		case 6: // Settings
			returningFromSettings = true;
			Intent settingsActivity = new Intent(this, SettingsScreen.class);
			putElementExtras(settingsActivity);
			startActivity(settingsActivity);
			break;

		default:
			return false;
		}

		return true;
	}

	@Override
	protected void onPause(){		
		if(touchHandled){
			touchHandled = false;
		}

		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		super.onPrepareDialog(id, dialog);
		// The buttons exist once the dialog is created; create() does nothing on a created dialog.
		dialog.create();

		if(id == 4){
			RateDialogHelper.updateDialog(dialog, getResources());
		}
		if(id == 8){

			AlertDialog alert = (AlertDialog)dialog;

			String title = getResources().getString(R.string.reset_dialog_title);
			String message = getResources().getString(R.string.reset_dialog_message);
			String yesText = getResources().getString(R.string.yes_text);
			String noText = getResources().getString(R.string.no_text);

			alert.setTitle(title);
			alert.setMessage(message);
			alert.getButton(AlertDialog.BUTTON1).setText(yesText);
			alert.getButton(AlertDialog.BUTTON2).setText(noText);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		RateDialogHelper.prepareMenu(menu, getBaseContext(), getResources(), true);
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		elementListWidth = savedInstanceState.getInt(ELEMENT_LIST_WIDTH, -1);
		super.onRestoreInstanceState(savedInstanceState); 
	}

	@Override
	protected void onResume(){
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt(ELEMENT_LIST_WIDTH, elementListWidth);
		super.onSaveInstanceState(savedInstanceState);    

	}

	@Override
	protected void onStart(){
		super.onStart();
		this.startTime = System.currentTimeMillis();

		AppInitializer.init(this.getBaseContext());

		redrawBoard();

		boolean startupFlag = returningFromSettings || Preferences.isFirstLaunch(this);

		// After a first launch or a return from settings, both flags are cleared and the list is
		// rebuilt for the selected group and filter.
		if (startupFlag) {
			Preferences.setStartupFlag(this, false);  
			returningFromSettings = false;
			elementAdapter.refreshElements(groupAdapter.selectedGroupId, elementNameFilter.getText().toString(), true);
			elementAdapter.notifyDataSetChanged();
		}

		if(tracker != null){
			tracker.a("UA-00000000-0", this);
			tracker.a("/" + getTrackingName());
		}
		if(getSharedPreferences("com.evvobex.alchemyclassic_preferences", Context.MODE_PRIVATE).getBoolean("SMALL_ICONS_IN_RIBBON", false)){
			trackClick("Small Icons in game screen");
		}else{
			trackClick("Normal Icons in game screen");
		}
		if(Preferences.isGridUiShown(this)){
			trackClick("GridUI not unique");
			if(!Preferences.isGridUiUnique(this)){
				trackClick("GridUI new unique");
				Preferences.setGridUiUnique(this);

			}
		}
		// Input type 0 keeps the soft keyboard from opening on its own; touches on the filter go
		// to NameFieldTouchListener.
		elementNameFilter.setInputType(0);
		elementNameFilter.setOnTouchListener(new NameFieldTouchListener(this));
	}

	@Override
	public void onStop(){
		saveState();				
		if(Preferences.isTimerRunning(this)){
			long timeDiff = (System.currentTimeMillis() - startTime) / 1000;
			long currentSeconds = Preferences.getSpentSeconds(this);
			long newSeconds = currentSeconds + timeDiff;
			if(newSeconds >= Preferences.maxSpentSeconds){
				newSeconds = Preferences.maxSpentSeconds;
			}
			Preferences.setSpentSeconds(newSeconds, this);
		}

		super.onStop();
		if(tracker != null){
			tracker.b();
			tracker.d();
		}
	}

	/**
	 * The detector callbacks below consume nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		long time = System.currentTimeMillis();

		switch(action){
		case MotionEvent.ACTION_DOWN:
			selectionAllowed = true;
			selectedIndex = gameView.pickPiece((int)event.getX(), (int)event.getY());
			// Picking a piece snapshots the whole board for undo. Copies are made so later moves
			// do not change the snapshot.
			if(selectedIndex >=0){
				// Add element for undo:
				undoList.clear();
				for(int i=0;i<gameView.getPieces().size();i++){
					BoardPiece p = (BoardPiece)gameView.getPieces().get(i);
					// Make copy, not reference:
					BoardPiece clone = new BoardPiece(p.getX(), p.getY(), p.getElement(), false);
					undoList.add(clone);
				}
				undoEnabled = false;
			}

			// Test double click:
			
			if(time - lastTouchTime < 250) {
				// A second tap within 250 ms drops undo. A tap on the same piece adds a copy 25 px
				// right and down. A tap in the header opens the add screen. Elsewhere in ribbon
				// mode, the pieces returned by getPiecesAt are added.
				clearUndoHistory();

				lastTouchTime = 0;
				if(selectedIndex >=0 && selectedIndex == previousSelection){
					// Add second element:
					int x = 25, y = 25;
					BoardPiece p = (BoardPiece)gameView.getPieces().get(selectedIndex);
					BoardPiece clone = ElementRepository.createPiece(this, p.getElement(), p.getX() + x, p.getY() + y);
					gameView.addPiece(clone);
					selectionAllowed = false;
				}else if(event.getY() < gameView.getHeaderHeight()){
					openAddElementScreen();
				}else{		
					if(!gridUiController.isGridUi()){
						ArrayList returnedPieces = ElementRepository.getPiecesAt(this, (int)event.getX(), (int)event.getY());
						for(int i=0;i<returnedPieces.size();i++){
							gameView.addPiece((BoardPiece)returnedPieces.get(i));
						}
					}

				}

			} else {
				// too slow, so no second tap but first instead
				lastTouchTime = time;
			}				
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves use the last historical sample, not the current position. An event with no
			// history leaves the piece where it is.
			int len = event.getHistorySize()-1;

			if(len>=0){
				gameView.dragPiece((int)event.getHistoricalX(len),(int)event.getHistoricalY(len));
			}
			break;
		case MotionEvent.ACTION_UP:
			if(selectedIndex >= 0){
				previousSelection = selectedIndex;
			}
			gameView.onTouchUp((int)event.getX(), (int)event.getY(), selectionAllowed);
			break;
		default:
			// Other actions return false without a redraw.
			return false;
		}

		redrawBoard();
		return true;
	}

}
