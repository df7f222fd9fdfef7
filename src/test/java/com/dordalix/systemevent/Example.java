/*
 * Builds a SystemEvent, or prints the exception's message and returns when the platform lacks
 * support. It then registers one listener whose six callbacks each print a line, waits on standard
 * input, and removes that same listener before main returns.
 */
package com.dordalix.systemevent;

/**
 * The library's short example, no test: prints each event it receives until Enter is pressed.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SystemEvent systemEvent;
		try {
			systemEvent = new SystemEvent();
		} catch (NotSupportedException e) {
			System.out.println(e.getMessage());
			return;
		}
		EventListener listener = new EventListener() {
			public void systemAboutToSleep() { System.out.println("System about to sleep"); }
			public void systemAwoke() { System.out.println("System awoke"); }
			public void screenAboutToSleep() { System.out.println("Screen about to sleep"); }
			public void screenAwoke() { System.out.println("Screen awoke"); }
			public void userSessionActivated(UserSessionReason reason) { System.out.println("User session activated: " + reason); }
			public void userSessionDeactivated(UserSessionReason reason) { System.out.println("User session deactivated: " + reason); }
		};
		systemEvent.addEventListener(listener);
		System.out.println("Listening for system events; press Enter to stop.");
		// read returns after a single byte, so Enter or any typed input ends the wait; at end of
		// input it returns at once.
		System.in.read();
		systemEvent.removeEventListener(listener);
	}
}
