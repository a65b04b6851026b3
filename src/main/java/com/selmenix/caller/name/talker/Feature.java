/*
 * Four constants naming a feature kind, with no fields or behaviour.
 */
package com.selmenix.caller.name.talker;

public enum Feature {
    SMS,
    CALL,
    NOTIFICATION,
    TEST;
}
