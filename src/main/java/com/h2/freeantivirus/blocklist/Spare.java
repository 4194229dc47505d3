package com.h2.freeantivirus.blocklist;

/**
 * Bus event type that ScanStatusFragment subscribes to for a finished scan. It carries no data.
 */
public class Spare {
}
