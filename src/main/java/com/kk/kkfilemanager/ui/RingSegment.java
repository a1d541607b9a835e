/*
 * A plain holder with public, mutable fields. The RingBar kept in owner reads and updates them
 * directly.
 */
package com.kk.kkfilemanager.ui;

/**
 * Animation state for one RingBar segment: its colour, the final target, the current animated
 * value and the per-tick step.
 */
final class RingSegment
{
    public int color;
    final RingBar owner;
    public long step;
    public long target;
    public long current;

    RingSegment(RingBar ringBar)
    {
        owner = ringBar;
    }
}
