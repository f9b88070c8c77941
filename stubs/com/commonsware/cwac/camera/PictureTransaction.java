// Stand-in for CWAC-Camera's PictureTransaction: one picture request and the host that receives it.
package com.commonsware.cwac.camera;

public class PictureTransaction {
    final CameraHost host;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }
}
