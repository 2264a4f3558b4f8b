/*
 * Fixed sound resource id; SfxPlayer plays wow.
 */
package com.evtenia.libraries;

public final class SoundIds
{
    public static final int wow = 2131034165;
}
