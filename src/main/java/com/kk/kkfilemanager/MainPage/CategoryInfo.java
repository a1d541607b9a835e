/*
 * Mutable pair; CategoryManager holds one per Category.
 */
package com.kk.kkfilemanager.MainPage;

/**
 * Number of files and their total size in bytes for one category.
 */
public class CategoryInfo {
    public long count;
    public long size;
}
