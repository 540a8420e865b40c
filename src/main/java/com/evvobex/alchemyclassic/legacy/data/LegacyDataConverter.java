/*
 * Collects progress kept by the legacy game code, such as opened elements, points, screen
 * elements, quests, sound, language, play time and unlock state, into a DataObject whose getters
 * are exposed to WebView JavaScript through @JavascriptInterface. hasStoredProgress decides
 * whether there is anything to transfer, and getTransferredDataObject takes one snapshot of those
 * stores through the MainActivity instance. QuestDataRecord holds the quest part and is handed out
 * as JSON only when its fields are filled and the hint combination of the selected quest matches
 * the screen elements.
 */
package com.evvobex.alchemyclassic.legacy.data;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evvobex.alchemyclassic.MainActivity;
import com.evvobex.alchemyclassic.PointsStore;
import com.evvobex.alchemyclassic.legacy.PointsHelper;
import com.evvobex.alchemyclassic.legacy.QuestsProcessor;
import com.evvobex.alchemyclassic.legacy.ResourceLoader;
import com.evvobex.alchemyclassic.legacy.Settings;
import com.evvobex.alchemyclassic.legacy.billing.LicenseManager;
import com.evvobex.alchemyclassic.legacy.billing.PaymentType;
import com.evvobex.alchemyclassic.support.GlobalizationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegacyDataConverter
{

	private static final String TAG = "[LegacyDataConverter]:";

	/**
	 * Progress means more than the base elements are opened, or exactly the base set with points
	 * above the start amount; fewer than the base count gives false.
	 */
	public boolean hasStoredProgress()
	{
		final MainActivity mainActivity = MainActivity.getInstance();

		Integer openedElementsCount = ResourceLoader.GetOpenedElements( mainActivity ).size();

		if ( openedElementsCount > ResourceLoader.BASE_ELEMENTS_COUNT )
		{
			return true;
		}
		else if ( openedElementsCount == ResourceLoader.BASE_ELEMENTS_COUNT )
		{
			int points = PointsHelper.getPoints( MainActivity.getInstance().getApplicationContext(), PointsStore.START_POINTS );

			if ( points > PointsStore.START_POINTS )
			{
				return true;
			}
		}

		return false;
	}

	public DataObject getTransferredDataObject()
	{
		final MainActivity mainActivity = MainActivity.getInstance();
		final Context context = mainActivity.getApplicationContext();

		final String currentLanguageCode = Settings.GetLanguageCode( context );
		final int soundEffectPlay = Settings.GetPlaySoundEffects( context ) ? 1 : 0;

		QuestDataRecord quests = new QuestDataRecord(
				QuestsProcessor.getCurrentQuestElementId( mainActivity ),
				QuestsProcessor.getSelectedCombination( mainActivity ),
				QuestsProcessor.getCurrentQuests( mainActivity ),
				QuestsProcessor.getAllCombinationHintKeys( mainActivity )
		);

		// Stays null when the stored language code is null or blank, so getPreferredLocale hands
		// null to JavaScript.
		String currentLocaleCode = null;

		if( currentLanguageCode != null && currentLanguageCode.trim().length() > 0 ){
			currentLocaleCode = GlobalizationHelper.convert2LetterLanguageCodeTo2LetterLocale(currentLanguageCode).toString();
		}

		// -1 marks that no sound state was saved; otherwise 1 means sound effects on and 0 off.
		Integer soundState = Settings.HasSoundState(context) ? soundEffectPlay : -1;

		// Play time is multiplied by 1000, so a stored 90 becomes 90000; the unlock flag needs a
		// valid unlock item paid by promo code, and getUnlockElementsItem may rebuild the
		// LicenseManager cache first; the UI counts as minimal when the stored column count is 0.
		return new DataObject(
				context,
				ResourceLoader.GetOpenedElements( mainActivity ),
				PointsHelper.getPoints( context, PointsStore.START_POINTS ),
				ResourceLoader.GetScreenElementsObjects( mainActivity ),
				quests,
				soundState,
				currentLocaleCode,
				1000L * Settings.GetGameTime(context),
				LicenseManager.getUnlockElementsItem(context).isValid() && LicenseManager.getUnlockElementsItem(context).getPaymentType().equals(PaymentType.PROMO_CODE),
				Settings.GetElementColCount(context) == 0
		);
	}

	// DEBUG METHODS

	private void convert2LetterLanguageCodeTo2LetterLocaleTest()
	{
		String[] testLangCodes = new String[] {
				"en",
				"ru",
				"fr",
				"de",
				"es",
				"cz",
				"pl",
				"pt",
				"ja",
				"it",
				"sv",
				"id",
				"zh-rCN",
				"zh-rTW",
				"vi",
				"ko",
				"fi",
				"hu",
				"nl"
		};

		for ( int i = 0; i < testLangCodes.length; i++ )
		{
			Log.i(TAG, testLangCodes[i] + " = " + GlobalizationHelper.convert2LetterLanguageCodeTo2LetterLocale(testLangCodes[i]));
		}
	}

	/*
		INNER CLASSES STARTS HERE
	*/

	public class QuestDataRecord
	{

		// VARIABLES

		private final Integer selectedQuest;
		private final List<Integer> currentQuests;
		private final List<Integer> selectedQuestCombination;
		private final HashMap<String, String> combinationHintKeysTable;

		// CONSTRUCTORS AND SERIALIZERS

		QuestDataRecord(Integer selectedQuest, List<Integer> selectedQuestCombination, List<Integer> currentQuests, HashMap<String, String> combinationHintKeysTable)
		{
			this.selectedQuest = selectedQuest;
			this.selectedQuestCombination = selectedQuestCombination;
			this.currentQuests = currentQuests;
			this.combinationHintKeysTable = combinationHintKeysTable;
		}

		// PUBLIC METHODS

		public boolean isValid(){

			// Every field must be non-null and every collection non-empty, so a quest with an
			// empty hint table is invalid.
			return
					selectedQuest != null
					&&
					selectedQuestCombination != null
					&&
					selectedQuestCombination.size() > 0
					&&
					currentQuests != null
					&&
					currentQuests.size() > 0
					&&
					combinationHintKeysTable != null
					&&
					!combinationHintKeysTable.isEmpty()
			;
		}

		/**
		 * Parses the hint of the selected quest into ids, requires the same count as the screen
		 * objects, and requires each screen element id to occur in it. Only membership is tested,
		 * so screen ids [3, 3] against a combination [3, 5] pass. selectedQuest is read without a
		 * null check; hasValidQuestsData calls isValid first to cover that.
		 */
		public boolean checkIfScreenElementsComply(ArrayList<LegacyElementScreenObject> screenObjects){

			if( screenObjects == null || screenObjects.size() == 0 ){
				return false;
			}

			if( combinationHintKeysTable == null || combinationHintKeysTable.isEmpty() ){
				return false;
			}

			String combinationHint = combinationHintKeysTable.get( QuestsProcessor.getHintCombinationKey( selectedQuest ) );

			if( combinationHint == null || combinationHint.isEmpty() ){
				return false;
			}

			List<Integer> normalizedCombination = QuestsProcessor.generateIntArrayByString(combinationHint);

			if( normalizedCombination.size() == 0 ){
				return false;
			}

			if( normalizedCombination.size() != screenObjects.size() ){
				return false;
			}

			Integer counter = 0;
			boolean error = false;

			while(counter < screenObjects.size()){
				// Once error is true the || skips further indexOf calls, but the loop still runs
				// to the end.
				error = error || normalizedCombination.indexOf(screenObjects.get(counter).getElementId()) < 0;
				counter++;
			}

			return !error;
		}

		public JSONObject toJSON() throws JSONException
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("selectedQuest", selectedQuest);
			jsonObject.put("selectedQuestCombination", new JSONArray(selectedQuestCombination));
			jsonObject.put("currentQuests", new JSONArray(currentQuests));
			jsonObject.put("combinationHintKeysTable", new JSONObject(combinationHintKeysTable));

			return jsonObject;
		}

		/**
		 * Falls back to "{}" if any field fails to serialize, so callers get a JSON object string
		 * either way.
		 */
		@Override
		public String toString()
		{
			try
			{
				return this.toJSON().toString();
			} catch ( JSONException e )
			{
				e.printStackTrace();
			}
			return "{}";
		}

	}

	/**
	 * Snapshot handed to JavaScript; the list getters build their JSON again on every call instead
	 * of caching it.
	 */
	public class DataObject
	{

		// VARIABLES

		private ArrayList<LegacyElementScreenObject> screenObjects;
		private QuestDataRecord questDataObject;
		private final ArrayList<Integer> exploredElements;
		private final Integer pointsCount;
		private final Integer soundState;
		private final String preferredLocale;
		private final long totalPlayingTime;
		private boolean isAllElementsUnlocked;
		private boolean isGameUiMinimal;
		private Context mContext;

		DataObject
		(
			Context mContext,
			ArrayList<Integer> exploredElements,
			Integer pointsCount,
			ArrayList<LegacyElementScreenObject> screenObjects,
			QuestDataRecord questDataObject, Integer soundState,
			String preferredLocale,
			long totalPlayingTime,
			boolean isAllElementsUnlocked,
			boolean isGameUiMinimal
		)
		{
			this.mContext = mContext;
			this.exploredElements = exploredElements;
			this.pointsCount = pointsCount;
			this.screenObjects = screenObjects;
			this.questDataObject = questDataObject;
			this.soundState = soundState;
			this.preferredLocale = preferredLocale;
			this.totalPlayingTime = totalPlayingTime;
			this.isAllElementsUnlocked = isAllElementsUnlocked;
			this.isGameUiMinimal = isGameUiMinimal;
		}

		@JavascriptInterface
		public String getExploredElements()
		{

			try
			{
				// Returns null below if the list cannot be turned into a JSON array.
				JSONArray array = new JSONArray( exploredElements.toArray() );

				return array.toString();
			} catch ( JSONException e )
			{
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Returns -1 only when getExploredElements fails; an empty list serializes to "[]" and
		 * gives 0.
		 */
		@JavascriptInterface
		public int getExploredElementsCount()
		{
			String exploredElementsData = getExploredElements();

			if ( exploredElementsData == null || exploredElementsData.isEmpty() )
			{
				return -1;
			}

			return exploredElements.size();
		}

		/**
		 * The stored Integer must be non-null because it is unboxed here, as is soundState in
		 * getSoundState.
		 */
		@JavascriptInterface
		public int getPointsCount()
		{
			return pointsCount;
		}

		@JavascriptInterface
		public int getSoundState()
		{
			return soundState;
		}

		@JavascriptInterface
		public String getPreferredLocale()
		{
			return preferredLocale;
		}

		@JavascriptInterface
		public long getTotalPlayingTime()
		{
			return totalPlayingTime;
		}

		@JavascriptInterface
		public boolean getIsAllElementsUnlocked()
		{
			return isAllElementsUnlocked;
		}

		@JavascriptInterface
		public boolean getIsGameUiMinimal(){
			return isGameUiMinimal;
		}

		/**
		 * A single screen object whose toJSON throws makes the whole result null rather than a
		 * partial array.
		 */
		@JavascriptInterface
		public String getScreenObjects()
		{

			try
			{
				JSONArray jsonArray = new JSONArray();

				for ( int i = 0; i < screenObjects.size(); i++ )
				{
					jsonArray.put(screenObjects.get(i).toJSON());
				}

				return jsonArray.toString();
			} catch ( JSONException e )
			{
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * isValid runs first, so checkIfScreenElementsComply sees a non-null selectedQuest and a
		 * filled hint table.
		 */
		@JavascriptInterface
		public boolean hasValidQuestsData(){

			return
					questDataObject != null
							&&
							questDataObject.isValid()
							&&
							questDataObject.checkIfScreenElementsComply(screenObjects);
		}

		/**
		 * JavaScript gets null instead of quest JSON whenever the quests are incomplete or do not
		 * match the saved screen elements.
		 */
		@JavascriptInterface
		public String getQuestData()
		{
			if( !hasValidQuestsData() ){
				return null;
			}

			return questDataObject.toString();
		}
	}

}
