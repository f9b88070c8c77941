// Stand-in for InneractiveAdViewUnitController (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
}
