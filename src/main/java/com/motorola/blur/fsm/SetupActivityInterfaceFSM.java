/*
 * Shared saved-state key and controller-flag setter for setup state-machine activities.
 */
package com.motorola.blur.fsm;

public interface SetupActivityInterfaceFSM {
    public static final String BUNDLE_STATE = "FSMSTATE";

    void setIsController(boolean isController);
}
