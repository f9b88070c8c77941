// Stand-in for linphone's VideoSize: a preferred video resolution.
package org.linphone.core;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
