/*
 * Receives the answers that FragmentDeclarationBuilder.requestPermission adapts from
 * PermissionManager's explain, granted and denied calls onto these three methods.
 */
package com.renrofen.sdk.base.feature.permission.callback;

import java.util.List;

/**
 * What a screen wants told about a permission request it declared.
 */
public interface PermissionCallback {

    String getExplanation(List<String> permissions);

    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);
}
