/*
 * Platform-neutral reason for a session change; UNSPECIFIED covers unmapped reasons.
 */
package com.dordalix.systemevent;

public enum UserSessionReason {
	UNSPECIFIED,
	CONSOLE,
	REMOTE,
	LOCK
}
