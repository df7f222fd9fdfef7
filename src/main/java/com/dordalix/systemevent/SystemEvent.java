/*
 * Bridges java.awt.Desktop application events to this package's EventListener callbacks. The
 * constructor checks desktop support and throws NotSupportedException if it is absent. It then
 * registers one AWT listener for each supported event kind. Each AWT callback logs the event and
 * forwards it to every EventListener registered at that moment. Listeners may be added or removed
 * at any time, including while an event is being dispatched.
 */
package com.dordalix.systemevent;

import java.awt.Desktop;
import java.awt.desktop.ScreenSleepEvent;
import java.awt.desktop.ScreenSleepListener;
import java.awt.desktop.SystemSleepEvent;
import java.awt.desktop.SystemSleepListener;
import java.awt.desktop.UserSessionEvent;
import java.awt.desktop.UserSessionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEvent {

	final Logger logger = LoggerFactory.getLogger(SystemEvent.class);

	/**
	 * Copy-on-write, so a dispatch loop iterates a snapshot and never throws
	 * ConcurrentModificationException when add or remove runs during it.
	 */
	List<EventListener> listeners = new CopyOnWriteArrayList<>();
	Desktop desktop;

	public SystemEvent() throws NotSupportedException {
		if (!Desktop.isDesktopSupported()) {
			logger.warn("java.awt.Desktop not supported on current platform!");
			throw new NotSupportedException("Desktop not supported on current platform!");
		}

		// Reached only after the support check, because getDesktop throws
		// UnsupportedOperationException on platforms without desktop support.
		this.desktop = Desktop.getDesktop();

		logger.info("Support for APP_EVENT_SCREEN_SLEEP: {}", this.desktop.isSupported(Desktop.Action.APP_EVENT_SCREEN_SLEEP));
		logger.info("Support for APP_EVENT_SYSTEM_SLEEP: {}", this.desktop.isSupported(Desktop.Action.APP_EVENT_SYSTEM_SLEEP));
		logger.info("Support for APP_EVENT_USER_SESSION: {}", this.desktop.isSupported(Desktop.Action.APP_EVENT_USER_SESSION));

		// Each event kind is registered only if supported; an unsupported kind is silently never
		// delivered to listeners rather than raising an error.
		if (desktop.isSupported(Desktop.Action.APP_EVENT_SCREEN_SLEEP)) {
			desktop.addAppEventListener(new ScreenSleepListener() {
				@Override
				public void screenAboutToSleep(ScreenSleepEvent e) {
					logger.debug("screenAboutToSleep!");
					listeners.forEach(EventListener::screenAboutToSleep);
				}

				@Override
				public void screenAwoke(ScreenSleepEvent e) {
					logger.debug("screenAwoke!");
					listeners.forEach(EventListener::screenAwoke);
				}
			});
		}

		if (desktop.isSupported(Desktop.Action.APP_EVENT_SYSTEM_SLEEP)) {
			desktop.addAppEventListener(new SystemSleepListener() {
				@Override
				public void systemAboutToSleep(SystemSleepEvent e) {
					logger.debug("systemAboutToSleep!");
					listeners.forEach(EventListener::systemAboutToSleep);
				}

				@Override
				public void systemAwoke(SystemSleepEvent e) {
					logger.debug("systemAwoke!");
					listeners.forEach(EventListener::systemAwoke);
				}
			});
		}

		if (desktop.isSupported(Desktop.Action.APP_EVENT_USER_SESSION)) {
			desktop.addAppEventListener(new UserSessionListener() {
				@Override
				public void userSessionDeactivated(UserSessionEvent e) {
					logger.debug("userSessionDeactivated! Reason: {}", e.getReason());
					// The reason is converted once per listener, but every listener receives the
					// same mapped value.
					listeners.forEach(listener -> {listener.userSessionDeactivated(getUserSessionReason(e));});
				}

				@Override
				public void userSessionActivated(UserSessionEvent e) {
					logger.debug("userSessionActivated! Reason: {}", e.getReason());
					listeners.forEach(listener -> {listener.userSessionActivated(getUserSessionReason(e));});
				}
			});
		}
	}

	/**
	 * Translates the AWT reason into this package's enum so listeners need no AWT types; e.g. LOCK
	 * maps to LOCK, and any reason not listed here becomes UNSPECIFIED.
	 */
	private UserSessionReason getUserSessionReason(UserSessionEvent userSessionEvent) {
		UserSessionReason result;
		switch (userSessionEvent.getReason()) {
			case CONSOLE:
				result = UserSessionReason.CONSOLE;
				break;
			case LOCK:
				result = UserSessionReason.LOCK;
				break;
			case REMOTE:
				result = UserSessionReason.REMOTE;
				break;
			default:
				result = UserSessionReason.UNSPECIFIED;
				break;
		}
		return result;
	}

	/**
	 * Duplicates are kept, so a listener added twice is notified twice per event.
	 */
	public void addEventListener(EventListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Removes only the first entry equal to the argument; an absent listener is ignored.
	 */
	public void removeEventListener(EventListener listener) {
		this.listeners.remove(listener);
	}
}
