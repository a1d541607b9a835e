/*
 * Sort keys of the file lists, stored and restored by their exact names.
 */
package com.kk.kkfilemanager;

/**
 * Sort orders of the file lists. The names are stored as the "SortMethod" preference and compared
 * as lower-case strings, so they stay lower-case.
 */
public enum SortOrder {
    name, size, date, type
}
