/*
 * Remembers, per session id, the JSON text of the last tree written to that session. write
 * serializes the tree once, then for each id looks the session up in the registry, skips it if it
 * is missing or its text is unchanged, records the new text and hands the tree, timestamp,
 * resolved view type and in-tree flag to the session. clear forgets every text, so the next write
 * reaches all sessions.
 */
package com.aldevio.avid.library.tracking.walking;

import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.registry.SessionManager;
import com.aldevio.avid.library.tracking.walking.support.ViewTypeResolver;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;

/**
 * Writes the walked tree into the sessions; a session is only written again when its tree has
 * changed since the last write.
 */
public class SessionWriter {
    private final SessionManager registry;
    private final ViewTypeResolver typeResolver;
    /**
     * Maps session id to the last written tree text. Entries are removed only by clear.
     */
    private final HashMap<String, String> written = new HashMap<>();

    public SessionWriter(SessionManager registry, ViewTypeResolver typeResolver) {
        this.registry = registry;
        this.typeResolver = typeResolver;
    }

    public void publishTree(JSONObject tree, Collection<String> sessionIds, double timestamp) {
        write(tree, sessionIds, timestamp, true);
    }

    public void publishEmptyTree(JSONObject tree, Collection<String> sessionIds, double timestamp) {
        write(tree, sessionIds, timestamp, false);
    }

    public void clear() {
        written.clear();
    }

    private void write(JSONObject tree, Collection<String> sessionIds, double timestamp, boolean inTree) {
        // Serialized once per call because the same tree goes to every id.
        String text = tree.toString();
        for (String id : sessionIds) {
            AdSession session = registry.getSession(id);
            // Compares the text only, so an identical tree is skipped even when the timestamp or
            // in-tree flag differs. For example, two walks producing the same JSON update the
            // session once.
            if (session == null || text.equals(written.get(id))) {
                continue;
            }
            // Recorded before onViewTree, so a session that throws is still treated as written.
            written.put(id, text);
            // A walked window's ad view is in its tree only while shown (the walk leaves a GONE view out)
            session.onViewTree(tree, timestamp, typeResolver.resolve(session.getAdView()), inTree && session.getAdView().isShown());
        }
    }
}
