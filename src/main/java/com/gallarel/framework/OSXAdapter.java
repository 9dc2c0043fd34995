package com.gallarel.framework;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hands the Mac application menu's Quit, About and Preferences items and the files the Finder
 * opens to a handler method taking (OSX_REQUEST_TYPE, File). The Mac application classes are
 * reached by reflection, so this compiles and loads on every system; elsewhere register fails.
 */
public final class OSXAdapter implements InvocationHandler {

    /** The kinds of request the Mac application menu and Finder send. */
    public enum OSX_REQUEST_TYPE {
        QUIT, ABOUT, PREFS, OPEN
    }

    private final Object target;
    private final Method handler;

    private OSXAdapter(Object target, Method handler) {
        this.target = target;
        this.handler = handler;
    }

    /**
     * Registers the handler with the Mac application.
     * 
     * @throws Exception when the Mac application classes are not there
     */
    public static void register(Object target, Method handler) throws Exception {
        Class<?> appClass = Class.forName("com.apple.eawt.Application");
        Class<?> listenerClass = Class.forName("com.apple.eawt.ApplicationListener");
        Object app = appClass.getMethod("getApplication").invoke(null);
        Object listener = Proxy.newProxyInstance(OSXAdapter.class.getClassLoader(),
                new Class<?>[] { listenerClass }, new OSXAdapter(target, handler));
        appClass.getMethod("addApplicationListener", listenerClass).invoke(app, listener);
        // The Preferences item is disabled unless asked for.
        appClass.getMethod("setEnabledPreferencesMenu", boolean.class).invoke(app, Boolean.TRUE);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        OSX_REQUEST_TYPE type;
        File file = null;
        if (name.equals("handleQuit")) {
            type = OSX_REQUEST_TYPE.QUIT;
        } else if (name.equals("handleAbout")) {
            type = OSX_REQUEST_TYPE.ABOUT;
        } else if (name.equals("handlePreferences")) {
            type = OSX_REQUEST_TYPE.PREFS;
        } else if (name.equals("handleOpenFile")) {
            type = OSX_REQUEST_TYPE.OPEN;
            String fileName = (String) args[0].getClass().getMethod("getFilename").invoke(args[0]);
            file = fileName == null ? null : new File(fileName);
        } else if (name.equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        } else if (name.equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        } else if (name.equals("toString")) {
            return "OSXAdapter for " + handler.getName();
        } else {
            // open application, print file, re-open: nothing to do
            return null;
        }
        // Marks the event handled so the system does not act on it too (a quit is ended by the
        // handler itself, after its own save prompt).
        args[0].getClass().getMethod("setHandled", boolean.class).invoke(args[0],
                Boolean.valueOf(type != OSX_REQUEST_TYPE.QUIT));
        handler.invoke(target, type, file);
        return null;
    }
}
