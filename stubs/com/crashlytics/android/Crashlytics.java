package com.crashlytics.android;

/**
 * Stand-in for the crash reporter's kit, which no registry here serves. It reports nothing.
 */
public class Crashlytics {
}
