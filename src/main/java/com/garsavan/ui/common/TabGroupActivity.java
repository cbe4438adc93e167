package com.garsavan.ui.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * The activity group behind each tab. It keeps the ids of its children as a stack and shows the
 * window of the child on top as its own content.
 */
public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> mIdList = new ArrayList<String>();

	/**
	 * Starts the child under the given id on top of the stack and shows its window.
	 */
	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.remove(Id);
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * A finishing child is removed from the stack; when it was on top, the child below it is
	 * shown and resumed again. The tab's last child closes the group.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		String childId = null;
		for (String id : mIdList) {
			if (manager.getActivity(id) == child) {
				childId = id;
			}
		}
		if (childId == null || mIdList.size() < 2) {
			finish();
			return;
		}
		boolean wasTop = childId.equals(mIdList.get(mIdList.size() - 1));
		manager.destroyActivity(childId, true);
		mIdList.remove(childId);
		if (wasTop) {
			String lastId = mIdList.get(mIdList.size() - 1);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			// Without CLEAR_TOP the manager resumes the child instead of creating it anew.
			lastIntent.setFlags(lastIntent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window newWindow = manager.startActivity(lastId, lastIntent);
			setContentView(newWindow.getDecorView());
		}
	}

	/**
	 * Closes the child on top; at the tab's root the group leaves as an activity does.
	 */
	@Override
	public void onBackPressed() {
		if (mIdList.size() > 1) {
			getLocalActivityManager().getActivity(mIdList.get(mIdList.size() - 1)).finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Closes the Setting screen that the options menu opened in this group, when it is open.
	 */
	public void finishSetting() {
		Activity setting = getLocalActivityManager().getActivity("settingActivity");
		if (setting != null) {
			setting.finish();
		}
	}
}
