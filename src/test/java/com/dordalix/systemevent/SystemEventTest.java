// Stands in for the platform's java.awt.Desktop with Mockito: the desktop session that sends these
// events is missing here, so the tests call the platform listeners that SystemEvent registers.
package com.dordalix.systemevent;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.awt.Desktop;
import java.awt.Desktop.Action;
import java.awt.desktop.*;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

class SystemEventTest {

	private final Desktop desktop = mock(Desktop.class);
	/**
	 * Collects every platform listener that SystemEvent hands to addAppEventListener, across all
	 * calls made in one test.
	 */
	private final ArgumentCaptor<SystemEventListener> captor = ArgumentCaptor.forClass(SystemEventListener.class);
	private final List<String> calls = new ArrayList<>();
	private MockedStatic<Desktop> desktopClass;

	@BeforeEach
	void openDesktop() {
		// mockStatic intercepts static Desktop calls on this thread until it is closed, so each
		// test gets a Desktop that reports support and returns the instance mock.
		desktopClass = mockStatic(Desktop.class);
		desktopClass.when(Desktop::isDesktopSupported).thenReturn(true);
		desktopClass.when(Desktop::getDesktop).thenReturn(desktop);
	}

	@AfterEach
	void closeDesktop() {
		// Closing matters: Mockito refuses a second static mock of the same class on a thread
		// while the first is still open, so the next test's setup would fail.
		desktopClass.close();
	}

	/**
	 * Actions not listed here keep the mock's default of false, so only the listed kinds report
	 * support. The stubs are set before the constructor runs.
	 */
	private SystemEvent start(Action... supported) throws NotSupportedException {
		for (Action action : supported) {
			when(desktop.isSupported(action)).thenReturn(true);
		}
		return new SystemEvent();
	}

	private <T> T platformListener(Class<T> type) {
		// platformListener picks the first captured listener of the requested type, and
		// orElseThrow fails the test when none was registered.
		verify(desktop, atLeastOnce()).addAppEventListener(captor.capture());
		return captor.getAllValues().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	private EventListener recorder(String name) {
		return new EventListener() {
			public void systemAboutToSleep() { calls.add(name + ":systemAboutToSleep"); }
			public void systemAwoke() { calls.add(name + ":systemAwoke"); }
			public void screenAboutToSleep() { calls.add(name + ":screenAboutToSleep"); }
			public void screenAwoke() { calls.add(name + ":screenAwoke"); }
			public void userSessionActivated(UserSessionReason reason) { calls.add(name + ":activated:" + reason); }
			public void userSessionDeactivated(UserSessionReason reason) { calls.add(name + ":deactivated:" + reason); }
		};
	}

	@Test
	void withoutDesktopStartFails() {
		// This later stub overrides the true set in openDesktop.
		desktopClass.when(Desktop::isDesktopSupported).thenReturn(false);
		assertThrows(NotSupportedException.class, SystemEvent::new);
	}

	@Test
	void listensOnlyToSupportedKinds() throws Exception {
		start(Action.APP_EVENT_USER_SESSION);
		// verify without a count means exactly once, so one supported action yields a single
		// platform listener.
		verify(desktop).addAppEventListener(captor.capture());
		assertInstanceOf(UserSessionListener.class, captor.getValue());
	}

	@Test
	void sleepAndWakeReachListenersInOrderAdded() throws Exception {
		SystemEvent systemEvent = start(Action.APP_EVENT_SCREEN_SLEEP, Action.APP_EVENT_SYSTEM_SLEEP);
		EventListener a = recorder("a");
		systemEvent.addEventListener(a);
		systemEvent.addEventListener(recorder("b"));
		// Adding a second time keeps a duplicate entry, so a is called twice per event, as the
		// next assertion shows.
		systemEvent.addEventListener(a);
		ScreenSleepListener screen = platformListener(ScreenSleepListener.class);
		screen.screenAboutToSleep(new ScreenSleepEvent());
		assertEquals(List.of("a:screenAboutToSleep", "b:screenAboutToSleep", "a:screenAboutToSleep"), calls);

		calls.clear();
		// Removing a drops one of its two entries, leaving the order b, a. The never-added
		// recorder is a fresh object, so removing it changes nothing.
		systemEvent.removeEventListener(a);
		systemEvent.removeEventListener(recorder("never added"));
		EventListener leaving = mock(EventListener.class);
		// leaving removes itself while the screenAwoke dispatch is running. only() then shows that
		// it got exactly that one call and none of the later sleep events.
		doAnswer(call -> { systemEvent.removeEventListener(leaving); return null; }).when(leaving).screenAwoke();
		systemEvent.addEventListener(leaving);
		screen.screenAwoke(new ScreenSleepEvent());
		SystemSleepListener system = platformListener(SystemSleepListener.class);
		system.systemAboutToSleep(new SystemSleepEvent());
		system.systemAwoke(new SystemSleepEvent());
		assertEquals(List.of("b:screenAwoke", "a:screenAwoke", "b:systemAboutToSleep", "a:systemAboutToSleep",
				"b:systemAwoke", "a:systemAwoke"), calls);
		verify(leaving, only()).screenAwoke();
	}

	@Test
	void userSessionEventsCarryMappedReason() throws Exception {
		SystemEvent systemEvent = start(Action.APP_EVENT_USER_SESSION);
		systemEvent.addEventListener(recorder("a"));
		systemEvent.addEventListener(recorder("b"));
		UserSessionListener session = platformListener(UserSessionListener.class);
		// Each platform reason is mapped by name, and valueOf throws, failing the test, if
		// UserSessionReason lacks a constant of that name.
		for (UserSessionEvent.Reason reason : UserSessionEvent.Reason.values()) {
			calls.clear();
			session.userSessionActivated(new UserSessionEvent(reason));
			session.userSessionDeactivated(new UserSessionEvent(reason));
			UserSessionReason mapped = UserSessionReason.valueOf(reason.name());
			assertEquals(List.of("a:activated:" + mapped, "b:activated:" + mapped, "a:deactivated:" + mapped,
					"b:deactivated:" + mapped), calls);
		}
	}
}
