package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The quests button: offers the elements the player can make now (not opened yet, not locked, with a
 * recipe whose components are all opened); the one picked becomes the quest and its components are laid
 * out on the board. With no such element it shows the hint on playing.
 */
public class ShowQuestsListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private final GameScreen screen;

	/** The elements offered in the dialog. */
	private final List<Element> quests = new ArrayList<Element>();

	public ShowQuestsListener(final GameScreen screen) {
		this.screen = screen;
	}

	/** The elements not opened yet that a recipe of opened components makes, locked ones too. */
	static List<Element> findQuestElements(final Activity activity) {
		final List<Element> opened = ElementRepository.getOpenedElements(activity);
		final List<Element> result = new ArrayList<Element>();
		for (final Quest quest : ElementRepository.findQuests(ElementRepository.getAllElements())) {
			boolean ready = true;
			for (final Integer id : quest.components) {
				ready &= opened.contains(ElementRepository.getAllElements().get(id));
			}
			for (final Integer id : quest.results) {
				final Element element = ElementRepository.getAllElements().get(id);
				if (ready && !opened.contains(element) && !result.contains(element)) {
					result.add(element);
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(final View view) {
		quests.clear();
		final List<Integer> ids = new ArrayList<Integer>();
		for (final Element element : findQuestElements(screen)) {
			if (!element.locked) {
				quests.add(element);
				ids.add(element.getId());
			}
		}
		if (quests.isEmpty()) {
			screen.showDialog(30000);
			return;
		}
		QuestManager.setSelectedQuestList(screen, ids);
		final String[] names = new String[quests.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = quests.get(i).getName();
		}
		new AlertDialog.Builder(screen).setTitle(R.string.quests_dialog_title).setItems(names, this).show();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		screen.selectQuest(quests.get(which));
		// The status line's refresh shows the quest just picked.
		screen.setStatusText(null);
	}
}
