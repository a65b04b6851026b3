/*
 * Single no-argument callback, delivered to implementers through onExit.
 */
package com.selmenix.caller.name.talker.customevent;

public interface DialogExitListener {
    void onExit();
}
