/*
 * Provides a hover menu with one section: its tab is the pop's floating button and its content is
 * a PopContent with the given message view. When the pop state changes, it swaps the tab icon
 * using the unit's PopConfig. It also copies that icon and state into an optional PopEventState.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventState;
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.eldavik.hover.HoverMenu;

import java.util.Collections;
import java.util.List;

public class PopMenu extends HoverMenu implements HoverViewInteractor.OnPopEventListener {
	/**
	 * The only section; every getSection lookup and getSections return it.
	 */
	protected final HoverMenu.Section section;
	protected PopEventState popEventState;

	/**
	 * Looked up once, at construction, for the given unit id.
	 */
	protected final PopConfig popConfig;

	public PopMenu(Context context, String unitId, PopMessageView messageView) {
        popConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(unitId, PopConfig.class);
		ImageButton tabView = createTabButton(context);
		PopContent popContent = new PopContent(context);
		section = new Section(new SectionId("pop_section"), tabView, popContent, messageView);
	}

	private ImageButton createTabButton(Context context) {
		// On Lollipop and later, a FloatingActionButton is built inside an AppCompat-themed
		// context, with a centered icon and elevation from bz_pop_elevation. Earlier versions get
		// a plain ImageButton that stretches its image with FIT_XY.
		ImageButton tabButton;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.Theme_AppCompat);
			FloatingActionButton fab = new FloatingActionButton(contextThemeWrapper);
			fab.setScaleType(ImageView.ScaleType.CENTER);
			fab.setElevation(context.getResources().getDimensionPixelSize(R.dimen.bz_pop_elevation));
			tabButton = fab;
		} else {
			ImageButton imageButton = new ImageButton(context);
			imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
			tabButton = imageButton;
		}


		return tabButton;
	}

	@Override
	public String getId() {
		return "pop_menu";
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public Section getSection(int index) {
		// The index is ignored as well; any value returns the single section.
		return section;
	}

	@Override
	public Section getSection(SectionId sectionId) {
		// Ignore provided sectionId. Just return the one section that this menu has.
		return section;
	}

	@Override
	public List<Section> getSections() {
		return Collections.singletonList(section);
	}

	public void setPopEventState(PopEventState popEventState) {
		// Optional; while it is null, state changes update only the tab icon.
		this.popEventState = popEventState;
	}

	protected void updatePopEventState (HoverViewInteractor.PopState popState){
		// Uses the same state-to-icon mapping as onPopStateChanged, so the recorded icon value
		// matches what the tab shows.
		if (popEventState != null) {
			switch (popState) {
				case REMOVE_PREVIEW:
                    popEventState.setPopCurrentIconValue(popConfig.getRemovePreviewIconResId());
					break;
				case REWARD_READY:
                    popEventState.setPopCurrentIconValue(popConfig.getRewardReadyIconResId());
					break;
				default:
                    popEventState.setPopCurrentIconValue(popConfig.getIconResId());
					break;
			}
			popEventState.setPopState(popState);
		}
	}

	@Override
	public void onPopStateChanged(HoverViewInteractor.PopState popState) {
		// Example: REWARD_READY sets the tab to the reward-ready icon and, when popEventState is
		// set, records that icon id and the state. Any state other than REMOVE_PREVIEW and
		// REWARD_READY shows the default icon. The cast expects the tab built by createTabButton.
		ImageButton tabView = (ImageButton) section.getTabView();

		switch (popState) {
			case REMOVE_PREVIEW:
                tabView.setImageResource(popConfig.getRemovePreviewIconResId());
				break;
			case REWARD_READY:
                tabView.setImageResource(popConfig.getRewardReadyIconResId());
				break;
			default:
                tabView.setImageResource(popConfig.getIconResId());
				break;
		}

		updatePopEventState(popState);
	}
}
