/*
 * Shares one static, mutable list across the whole process.
 */
package com.kk.kkfilemanager.MainPage.recent;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent files chosen on the home page.
 */
public class SelectionStore {
    public static List<FileItem> items = new ArrayList<>();
}
