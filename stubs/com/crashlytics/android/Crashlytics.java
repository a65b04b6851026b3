// Stand-in for the crash reporter, which no registry here serves: it reports nothing.
package com.crashlytics.android;

/**
 * The crash reporter's kit. It reports nothing.
 */
public class Crashlytics {
}
