/*
 * An empty class with no fields or methods, so it holds no state.
 */
package com.renrofen.sdk.api.invitation;

public class InvitationModel {
}
