package com.gallarel.ui.action;

import com.gallarel.action.AddLinkAction;
import com.gallarel.action.BuilderAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.Messages;

/**
 * The movie button of the link options panel: adds a link that plays a movie (link editor mode 5).
 */
public class AddMovieLinkAction extends BuilderAction {

	/** The link editor's locator mode for a movie link. */
	private static final int VIDEO_LINK = 5;

	public AddMovieLinkAction() {
		super(Messages.getString("MovieLinkOption"));
	}

	@Override
	public int perform() {
		ServiceLocator.get(AddLinkAction.class).addLink(VIDEO_LINK);
		return 0;
	}
}
