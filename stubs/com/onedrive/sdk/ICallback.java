// Part of the stand-in for the OneDrive SDK (not served): the result callback of its calls.
package com.onedrive.sdk;

public interface ICallback<T> {
    void success(T result);

    void failure(Exception error);
}
