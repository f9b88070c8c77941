// Stand-in for Batch's PublicApi marker annotation (Batch SDK is not served).
package com.batch.android.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
