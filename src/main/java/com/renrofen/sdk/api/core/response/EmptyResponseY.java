/*
 * Declares no members, so Gson keeps none of the fields of a payload read into it.
 */
package com.renrofen.sdk.api.core.response;

public class EmptyResponseY {
}
