// Stand-in for UrlBuilder of an ad SDK that no registry serves (com.evriria.sdk.utils): referenced by the traceback integrations.
package com.evriria.sdk.utils;

public class UrlBuilder {
}
