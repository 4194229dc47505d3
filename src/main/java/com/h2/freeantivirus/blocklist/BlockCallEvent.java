package com.h2.freeantivirus.blocklist;

/**
 * The bus event for the call filter: AddBlacklistActivity posts it once a number is saved, and
 * CallFilterActivity reloads its list when it arrives. It carries nothing; the list is in the
 * store.
 */
public class BlockCallEvent {
}
