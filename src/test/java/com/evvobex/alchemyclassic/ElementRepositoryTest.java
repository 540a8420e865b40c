package com.evvobex.alchemyclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvobex.alchemyclassic.legacy.PointsHelper;
import com.evvobex.alchemyclassic.legacy.QuestsProcessor;
import com.evvobex.alchemyclassic.legacy.ResourceLoader;
import com.evvobex.alchemyclassic.legacy.data.LegacyElementScreenObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The catalogue data and the progress the game writes, as the legacy readers read it. */
@RunWith(RobolectricTestRunner.class)
public class ElementRepositoryTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppInitializer.init(activity);
		ElementRepository.clearSavedData(activity);
		ElementRepository.initElementData(activity.getResources());
		ElementRepository.initQuests(activity.getResources(), ElementRepository.getAllElements());
	}

	@Test
	public void recipesUseKnownElementsAndEveryElementCanBeMade() {
		final List<Integer> table = ResourceLoader.GetAllElementsIds();
		final List<Integer> made = new ArrayList<Integer>(ResourceLoader.GetDefaultElementsIds());
		for (final Quest quest : ElementRepository.findQuests(ElementRepository.getAllElements())) {
			for (final Integer id : quest.components) {
				assertTrue(quest.getKey(), made.contains(id));
				assertNotNull(quest.getKey(), ElementRepository.getAllElements().get(id));
			}
			made.addAll(quest.results);
		}
		for (final Element element : ElementRepository.getAllElements().values()) {
			assertTrue(element.getCode(), table.contains(element.getId()) && made.contains(element.getId()));
			assertNotNull(element.getName());
		}
		assertFalse(new LockedElements().getElements().isEmpty());
		assertEquals(ElementRepository.getAllElements().size(),
				FreeElements.getAll().size() + new LockedElements().getElements().size());
	}

	@Test
	public void progressIsWrittenInTheLegacyFormats() {
		assertEquals(Arrays.asList(1, 2, 3, 4), ElementRepository.getOpenedElementIds(activity));
		ElementRepository.getOpenedElementIds(activity).add(5);
		ElementRepository.saveOpenedElements(activity);
		final ArrayList<BoardPiece> board = new ArrayList<BoardPiece>();
		board.add(ElementRepository.createPiece(activity, ElementRepository.getAllElements().get(5), 10, 20));
		ElementRepository.saveBoard(board, activity);

		assertEquals(Arrays.asList(1, 2, 3, 4, 5), ResourceLoader.GetOpenedElementsFromFile(activity));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), ResourceLoader.GetOpenedElementsIdsFromInternalStorage(activity));
		assertTrue(ResourceLoader.isHasProgressStored(activity));
		final LegacyElementScreenObject saved = ResourceLoader.GetScreenElementsObjects(activity).get(0);
		assertEquals(5, saved.getElementId());
		final BoardPiece restored = ElementRepository.loadSavedPieces(activity, 0).get(0);
		assertEquals(Arrays.asList(5, 10, 20), Arrays.asList(restored.getElement().getId(), restored.getX(), restored.getY()));

		ElementRepository.clearSavedData(activity);
		assertFalse(ResourceLoader.isHasProgressStored(activity));
		assertEquals(4, ElementRepository.getOpenedElements(activity).size());
	}

	@Test
	public void pointsAndQuestStateAreSharedWithTheLegacyReaders() {
		assertEquals(300, PointsStore.getPoints(activity));
		assertEquals(Integer.MIN_VALUE, PointsHelper.getPoints(activity, Integer.MIN_VALUE));
		final Quest quest = ElementRepository.findQuests(ElementRepository.getAllElements()).get(0);
		PointsStore.awardPoints(activity, PointsStore.getQuestReward(activity, quest), false);
		PointsStore.markRewardClaimed(activity, quest);
		assertEquals(0, PointsStore.getQuestReward(activity, quest));
		assertEquals(310, PointsHelper.getPoints(activity, 300));
		PointsStore.resetPoints(activity);
		assertEquals(PointsStore.QUEST_REWARD, PointsStore.getQuestReward(activity, quest));

		ElementRepository.getOpenedElements(activity);
		final Element steam = ElementRepository.getAllElements().get(5);
		assertEquals(2, QuestManager.findQuestComponents(activity, steam).size());
		assertNull(QuestManager.findQuestComponents(activity, ElementRepository.getAllElements().get(10)));
		assertEquals(Integer.valueOf(5), QuestsProcessor.getCurrentQuestElementId(activity));
		assertEquals(Arrays.asList(3, 4), QuestsProcessor.getSelectedCombination(activity));
		assertEquals("3,4", QuestsProcessor.getAllCombinationHintKeys(activity).get(QuestsProcessor.getHintCombinationKey(5)));
		QuestManager.clearQuests(activity);
		assertNull(QuestManager.getSelectedElement(activity));
		assertTrue(QuestsProcessor.getAllCombinationHintKeys(activity).isEmpty());
	}
}
