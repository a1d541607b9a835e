/*
 * Holds one CategoryBarNew segment's color and its animated current, per-tick step and target
 * values.
 */
package com.kk.kkfilemanager.ui;

final class AnimatedSegment
{
    public int color;
    final CategoryBarNew owner;
    public long step;
    public long target;
    public long current;

    AnimatedSegment(CategoryBarNew categoryBar)
    {
        owner = categoryBar;
    }
}
