/*
 * Per-tab record for SelectorPagerAdapter: the page's fragment class, its arguments, and the
 * fragment once it is created or found.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.app.Fragment;
import android.os.Bundle;

final class TabInfo {

    final Class<?> fragmentClass;
    final Bundle arguments;
    Fragment fragment;

    TabInfo(Class<?> clz, Bundle args) {
        this.fragmentClass = clz;
        this.arguments = args;
    }
}
