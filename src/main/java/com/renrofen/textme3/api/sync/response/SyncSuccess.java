/*
 * Empty ApiResponse subtype. Its distinct type marks a successful sync for any code that matches
 * on class.
 */
package com.renrofen.textme3.api.sync.response;

import com.renrofen.sdk.api.network.ApiResponse;

public class SyncSuccess extends ApiResponse {
}
