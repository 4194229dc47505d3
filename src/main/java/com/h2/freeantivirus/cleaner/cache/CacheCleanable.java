/*
 * The two commands the main screen sends to the cache page.
 */
package com.h2.freeantivirus.cleaner.cache;

/**
 * What the main screen asks of the cache tab's page: reload the list, or free the caches.
 */
public interface CacheCleanable {

    void refresh();

    void cleanCache();
}
