package com.gallarel.preview;

/**
 * Singleton factory for the navigation toolbar of a canvas.
 */
public final class ControllerFactory implements ToolbarFactory {

    /**
     * The one and only instance of the factory.
     */
    private static ControllerFactory instance = new ControllerFactory();

    /**
     * Returns the one and only instance of the factory.
     * 
     * @return the factory instance
     */
    public static ControllerFactory getInstance() {
        // The single instance is created when the class loads.
        return instance;
    }

    /**
     * See <code>ToolbarFactory.createToolbar()</code>.
     * 
     * @param canvas the canvas where the page will be viewed
     */
    public final NavigationPanel createToolbar(BookViewPanel canvas) {
        // Each call builds a new toolbar for the given canvas. Toolbars are not shared.
        return new PreviewToolbar(canvas);
    }

}
