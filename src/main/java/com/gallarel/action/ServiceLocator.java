package com.gallarel.action;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registry of the program's actions and services. Each service is looked up by the class that
 * names it (for example <code>CloseProjectAction.class</code>) and is created once, on the first
 * lookup, from the implementation class registered for it, or from the named class itself when
 * none is registered. The main window registers replacement implementations at start-up
 * (see <code>ui.MainFrame.initToolBar</code>) before the menus and tool bar look them up.
 */
public final class ServiceLocator {
	private static Logger log = Logger.getLogger(ServiceLocator.class);

	/** Implementation class registered for each service class. */
	private static final Map<Class<?>, Class<?>> implementations = new HashMap<Class<?>, Class<?>>();

	/** The one instance created for each service class. */
	private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	static {
		// the background colour action of the backgrounds panel is built by its one subclass
		register(ColorFillPanelBase.class, FillColorChooser.class);
	}

	private ServiceLocator() {
	}

	/**
	 * Registers impl as the implementation created for type. An instance created earlier for
	 * type is dropped, so the next lookup creates one of impl.
	 */
	public static synchronized void register(Class<?> type, Class<?> impl) {
		implementations.put(type, impl);
		instances.remove(type);
	}

	/**
	 * Makes sure type is registered. An implementation registered earlier stays; otherwise type
	 * itself becomes its implementation.
	 */
	public static synchronized void register(Class<?> type) {
		if (!implementations.containsKey(type)) {
			implementations.put(type, type);
		}
	}

	/**
	 * Returns the instance for type, creating it on the first call.
	 */
	public static synchronized <T> T get(Class<T> type) {
		Object service = instances.get(type);
		if (service == null) {
			Class<?> impl = implementations.get(type);
			if (impl == null) {
				impl = type;
			}
			try {
				service = impl.newInstance();
			} catch (InstantiationException e) {
				throw new IllegalStateException("No implementation registered for " + type.getName(), e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot create " + impl.getName(), e);
			}
			log.debug("Created " + impl.getName() + " for " + type.getName());
			instances.put(type, service);
		}
		return type.cast(service);
	}

	/** Same as {@link #get(Class)}. */
	public static <T> T lookup(Class<T> type) {
		return get(type);
	}

	/** Same as {@link #get(Class)}. */
	public static <T> T locate(Class<T> type) {
		return get(type);
	}

	/** Same as {@link #get(Class)}, for services used as a component's action. */
	public static <T> T getAction(Class<T> type) {
		return get(type);
	}

	/** Same as {@link #get(Class)}, for the actions of menus and tool bar buttons. */
	public static <T extends BuilderAction> T getService(Class<T> type) {
		return get(type);
	}

	/**
	 * Drops the instance created for type; the next lookup creates a new one. The registered
	 * implementation stays.
	 */
	public static synchronized void clear(Class<?> type) {
		instances.remove(type);
	}
}
