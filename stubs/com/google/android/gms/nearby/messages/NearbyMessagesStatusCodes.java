// Stand-in for Nearby Messages' status codes: the stand-in Nearby reports only the common codes, named by CommonStatusCodes.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * This stub holds none of Nearby's own codes, such as APP_NOT_OPTED_IN.
 */
public class NearbyMessagesStatusCodes extends CommonStatusCodes {
}
