package com.kk.kkfilemanager.music;

/**
 * The old music list's scanner. MusicFragment creates one but reads the music from the media store
 * itself, so it has nothing to do.
 */
final class MusicScanner {
}
