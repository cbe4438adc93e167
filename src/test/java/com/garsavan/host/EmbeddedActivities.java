package com.garsavan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: embedded activities, which Robolectric lacks. A child is built with its parent set
 * and run as far as its parent has come (resumed once the parent is), and its window is handed
 * back for the parent to show; a child that loses the top is paused, and one started again with
 * the same intent is resumed. The child on top follows its parent's pause, resume and destroy.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedActivities {
	@RealObject
	private LocalActivityManager manager;
	private final Map<String, ActivityController<? extends Activity>> records = new HashMap<>();
	private final Set<String> resumed = new HashSet<>();
	private String currentId;
	private boolean parentResumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> record = records.get(id);
		if (record != null && record.get().getIntent() == intent
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			pauseCurrent(id);
			currentId = id;
			if (parentResumed) {
				resumeCurrent();
			}
			return record.get().getWindow();
		}
		if (record != null) {
			destroyActivity(id, true);
		}
		pauseCurrent(id);
		Activity parent = ReflectionHelpers.getField(manager, "mParent");
		ActivityController<? extends Activity> child = child(parent, activityClass(intent), intent);
		records.put(id, child);
		currentId = id;
		child.create().start().postCreate(null);
		if (parentResumed) {
			child.resume().postResume();
			resumed.add(id);
		}
		return child.get().getWindow();
	}

	/** A child of the given parent, built with the parent set where Robolectric and finish() look. */
	static ActivityController<? extends Activity> child(Activity parent, Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> child = Robolectric.buildActivity(cls, intent);
		shadowOf(child.get()).setParent(parent);
		ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
		return child;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> record = records.get(id);
		return record == null ? null : record.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : getActivity(currentId);
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> record = records.remove(id);
		if (record == null) {
			return null;
		}
		if (resumed.remove(id)) {
			record.pause();
		}
		if (id.equals(currentId)) {
			currentId = null;
		}
		record.stop().destroy();
		return record.get().getWindow();
	}

	@Implementation
	protected void dispatchResume() {
		parentResumed = true;
		resumeCurrent();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		parentResumed = false;
		pauseCurrent(null);
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (String id : new HashSet<>(records.keySet())) {
			destroyActivity(id, finishing);
		}
	}

	private void resumeCurrent() {
		if (currentId != null && resumed.add(currentId)) {
			records.get(currentId).resume();
		}
	}

	private void pauseCurrent(String startingId) {
		if (currentId != null && !currentId.equals(startingId) && resumed.remove(currentId)) {
			records.get(currentId).pause();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
