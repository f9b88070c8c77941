/*
 * Each handle draws a random UUID string at construction, and the id stays fixed for the handle's
 * life.
 */
package com.aldevio.avid.library.core.adsession;

import java.util.UUID;

/**
 * The caller's handle of an ad session: its id, under which SessionManager registers the session.
 */
public class AdSessionHandle {
    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
