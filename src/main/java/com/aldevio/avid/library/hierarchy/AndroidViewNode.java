/*
 * Describes an ordinary Android view for serialization: geometry comes from its on-screen position
 * and size, and children are a ViewGroup's visible children sorted by Z. Every descendant is
 * handled by this same node, and it adds nothing further to the JSON.
 */
package com.aldevio.avid.library.hierarchy;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.avid.library.core.utils.LibraryInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AndroidViewNode implements ViewNode {
    @Override // com.aldevio.avid.library.hierarchy.ViewNode
    public JSONObject getGeometry(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int[] iArr = new int[2];
        // getLocationOnScreen fills x then y in screen coordinates, so nested views report
        // absolute positions rather than offsets within their parent.
        view.getLocationOnScreen(iArr);
        return LibraryInitializer.createGeometry(iArr[0], iArr[1], width, height);
    }

    @Override // com.aldevio.avid.library.hierarchy.ViewNode
    public List<View> getChildViews(View view) {
        if (view instanceof ViewGroup) {
            return getChildViews((ViewGroup) view);
        }
        // Views that are not groups are leaves and yield an empty list.
        return new ArrayList();
    }

    @Override // com.aldevio.avid.library.hierarchy.ViewNode
    public ViewNode getChildNode(View view) {
        return this;
    }

    @Override // com.aldevio.avid.library.hierarchy.ViewNode
    public void populateJson(View view, JSONObject jSONObject) {
    }

    private List<View> getChildViews(ViewGroup viewGroup) {
        int findInsertIndex;
        ArrayList<View> arrayList = new ArrayList<>();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (isVisible(childAt)) {
                // This insertion sort keeps the result ordered from lowest to highest Z, and
                // children with equal Z stay in layout order.
                findInsertIndex = findInsertIndex(childAt, arrayList);
                if (findInsertIndex < 0) {
                    arrayList.add(childAt);
                } else {
                    arrayList.add(findInsertIndex, childAt);
                }
            }
        }
        return arrayList;
    }

    // Index that keeps the list ordered by Z, or -1 to append at the end.
    private int findInsertIndex(View view, List<View> list) {
        // getZ is available only from API 21, so older releases append every child in layout
        // order.
        if (Build.VERSION.SDK_INT < 21) {
            return -1;
        }
        int size = list.size();
        int i = 0;
        float z = view.getZ();
        int i2 = size - 1;
        // Scans from the end for the last child whose Z is not above the new one. With Zs [0, 2,
        // 5] and z 3, 5 is skipped and 2 matches, so index 2 places the view before 5; z 6 gives
        // 3, which equals the size, so the method returns -1 and the view is appended.
        while (true) {
            if (i2 < 0) {
                break;
            } else if (z >= list.get(i2).getZ()) {
                i = i2 + 1;
                break;
            } else {
                i2--;
            }
        }
        if (i != size) {
            return i;
        }
        return -1;
    }

    boolean isVisible(View view) {
        // 0 is View.VISIBLE, so INVISIBLE and GONE children are left out, and from API 11 fully
        // transparent ones are too; the walk never reaches their subtrees.
        if (view.getVisibility() != 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 11) {
            return true;
        }
        return view.getAlpha() > 0.0;
    }
}
