/*
 * Declares no members, so it holds no state and does nothing.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

public class AssertionHost {
}
