/*
 * Measures an object by serializing it with ObjectOutputStream into an in-memory buffer and
 * returning the number of bytes written. The count includes the stream header and class
 * descriptors, so it is not the object's size in memory.
 */
package com.renrofen.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ObjectSizer {

    private static final String TAG = "";

    /**
     * Return the byte size of the given object
     * @param object
     * @return the size of the object
     */
    public static int sizeOf(Object object) {
        // Null gives 0 without writing anything. An IOException, such as NotSerializableException
        // for a graph holding a non-serializable object, also gives 0, so a result of 0 does not
        // mean the object is empty.
        if (object != null) {
            ByteArrayOutputStream sizer = new ByteArrayOutputStream();

            try {
                ObjectOutputStream oos = new ObjectOutputStream(sizer);
                oos.writeObject(object);
                oos.flush();
                oos.close();
            } catch (IOException e) {
                Log.e(TAG, "Unable to determine size of " + object.toString());
                e.printStackTrace() ;
                return 0;
            }

            byte[] buf = sizer.toByteArray();

            return buf != null ? buf.length : 0;
        }
        return 0;
    }
}
