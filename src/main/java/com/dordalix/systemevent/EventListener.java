/*
 * Callbacks for system sleep, screen sleep and user-session changes; session callbacks also carry
 * a reason.
 */
package com.dordalix.systemevent;

public interface EventListener {

    void systemAboutToSleep();
    void systemAwoke();
    void screenAboutToSleep();
    void screenAwoke();
    void userSessionActivated(UserSessionReason userSessionReason);
    void userSessionDeactivated(UserSessionReason userSessionReason);

}
