package com.gallarel.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter {
    private SearchField owner;

    EscapeKeyListener(SearchField owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // Escape clears the search; any other key searches live only when searchWhileTyping is set.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            owner.clearSearch();
        } else if (owner.searchWhileTyping) {
            owner.fireSearch();
        }
    }
}
