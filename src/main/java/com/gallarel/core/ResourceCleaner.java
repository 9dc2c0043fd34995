package com.gallarel.core;

import com.gallarel.model.ProjectFileManager;
import com.gallarel.preview.PageNavigator;

/**
 * Frees what a closed project leaves behind: the table of copied high-resolution files, then
 * the memory its pages and images held.
 */
public final class ResourceCleaner {

    private ResourceCleaner() {
    }

    public static void release() {
        ProjectFileManager.clearLookup();
        PageNavigator.collectGarbage();
    }
}
