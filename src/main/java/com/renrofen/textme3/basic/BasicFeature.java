/*
 * Exposes the inherited permission constants under this package, adding no members.
 */
package com.renrofen.textme3.basic;

import com.renrofen.sdk.base.feature.permission.PermissionConstants;

public class BasicFeature extends PermissionConstants {
}
