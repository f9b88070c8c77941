// Stand-in for f of an ad SDK that no registry serves (com.millennialmedia): referenced by the traceback integrations.
package com.millennialmedia;

public class f {
}
