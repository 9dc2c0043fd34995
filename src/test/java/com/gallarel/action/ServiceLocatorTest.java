package com.gallarel.action;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceLocatorTest {

	public static class Save extends BuilderAction {
		public Save() {
			super("Save");
		}

		@Override
		public int perform() {
			return 0;
		}
	}

	public static class SaveImpl extends Save {
	}

	/**
	 * The main window registers replacement implementations; a later plain register (as
	 * CardWizardAction does for JpegExportAction) must not drop them, and every lookup shares one
	 * instance until it is cleared.
	 */
	@Test
	public void registeredImplementationIsSharedUntilCleared() {
		ServiceLocator.register(Save.class, SaveImpl.class);
		ServiceLocator.register(Save.class);
		Save save = ServiceLocator.getService(Save.class);
		assertTrue(save instanceof SaveImpl);
		assertSame(save, ServiceLocator.get(Save.class));
		assertSame(save, ServiceLocator.lookup(Save.class));
		ServiceLocator.clear(Save.class);
		Save again = ServiceLocator.locate(Save.class);
		assertTrue(again instanceof SaveImpl);
		assertNotSame(save, again);
	}

	@Test(expected = IllegalStateException.class)
	public void abstractServiceWithoutImplementationFails() {
		ServiceLocator.get(CheckAlbumScreen.class);
	}
}
