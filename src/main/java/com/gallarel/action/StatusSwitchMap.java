/*
 * Maps StoryEventType ordinals to case numbers: OPENED 1, CLOSED 2, NEW 3, every other ordinal 0.
 */
package com.gallarel.action;

import com.gallarel.events.StoryEventType;

/**
 * Maps project status constants to their switch case numbers.
 */
final class StatusSwitchMap {
	static final int[] PROJECT_STATUS = new int[StoryEventType.values().length];

	static {
		try {
			// Each assignment is guarded separately, so a missing constant leaves its slot at 0
			// and the rest are still filled.
			PROJECT_STATUS[StoryEventType.OPENED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			PROJECT_STATUS[StoryEventType.CLOSED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			PROJECT_STATUS[StoryEventType.NEW.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
