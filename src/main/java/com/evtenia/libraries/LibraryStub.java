/*
 * An empty final class that declares no members and holds no state.
 */
package com.evtenia.libraries;

public final class LibraryStub 
{
}
