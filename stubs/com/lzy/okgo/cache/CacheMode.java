// Stand-in for OkGo's CacheMode: only the modes this app uses.
package com.lzy.okgo.cache;

/**
 * DEFAULT here never caches, while OkGo's DEFAULT follows the HTTP caching headers.
 */
public enum CacheMode {
    /** No cache: only the network answer is delivered. */
    DEFAULT,
    /** The last successful body stored under the cache key is delivered first, then the network answer. */
    FIRST_CACHE_THEN_REQUEST
}
