/*
 * Fixed layout resource ids for library code; acci is the layout NextActivity inflates for each
 * achievement row.
 */
package com.evtenia.libraries;

public final class LayoutIds
{
    public static final int acci = 2130903040;
    public static final int levelselect = 2130903049;
    public static final int levelview = 2130903050;
    public static final int splashscreenh = 2130903053;
    public static final int splashscreenv = 2130903054;
}
