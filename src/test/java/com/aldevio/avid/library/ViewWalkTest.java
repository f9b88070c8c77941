/*
 * Lays out five views in the content around an ad view, starts a ready session on the ad, and
 * checks the JSON tree the walk writes. Among the content's children, only visible views added
 * after the ad are kept beside the ad's node. Views added before it, and a view with alpha 0, are
 * left out. The kept views follow in ascending z, and the root node takes the root view's width.
 */
package com.aldevio.avid.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewWalkTest {

    @After
    public void tearDown() {
        AvidTestSupport.endAll();
    }

    /** Content: beneath (drawn before the ad), ad, high (z 5), hidden, low (z 1). */
    @Test
    public void walkKeepsTheViewsOverTheAdInZOrderAndLeavesOutHiddenAndBeneath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        ViewGroup content = AvidTestSupport.content(activity);
        View beneath = new FrameLayout(activity);
        ((ViewGroup) beneath).addView(new View(activity), 10, 10);
        View ad = new View(activity);
        View high = new View(activity);
        high.setZ(5);
        View hidden = new View(activity);
        // Alpha 0 makes the view invisible while it keeps its size.
        hidden.setAlpha(0);
        View low = new View(activity);
        low.setZ(1);
        content.addView(beneath, 50, 50);
        content.addView(ad, 300, 250);
        content.addView(high, 20, 30);
        content.addView(hidden, 40, 40);
        content.addView(low, 10, 600);
        // Lays the views out before the session is made, since the ready session writes its tree
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        AvidTestSupport.Started started = new AvidTestSupport.Started(activity, ad, true);
        JSONObject tree = started.state.getViewTree();

        // Despite its name, contentNode is the ad's own node: the one carrying the session id.
        JSONObject contentNode = AvidTestSupport.find(tree, "adSessionId", started.session.getId());
        JSONArray siblings = parentOf(tree, contentNode).getJSONArray("childViews");
        // Three siblings: the ad (z 0), low (600 tall, z 1), then high (30 tall, z 5). beneath and
        // hidden are not among them.
        assertEquals(3, siblings.length());
        assertEquals(contentNode, siblings.get(0));
        assertEquals(600, siblings.getJSONObject(1).getInt("height"));
        assertEquals(30, siblings.getJSONObject(2).getInt("height"));
        // the root spans its children
        assertEquals(content.getRootView().getWidth(), tree.getInt("width"));
    }

    /**
     * Compares children with == because it looks for the very object that find returned.
     */
    private static JSONObject parentOf(JSONObject node, JSONObject child) {
        JSONArray children = node.optJSONArray("childViews");
        for (int i = 0; children != null && i < children.length(); i++) {
            if (children.opt(i) == child) {
                return node;
            }
            JSONObject found = parentOf(children.optJSONObject(i), child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
