package com.dralatec.traceback.integrations.mopub;

import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

abstract class ClassSource {
    private static char[] decodeTable;
    private static long decodeKey;
    // Counters advanced on every call; their parity selects between branches.
    private static int sequence = 1;
    private static int state;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/h;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/h;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/h;-><clinit>()V");
        }
    }

    static ClassSource create(boolean trusted) {
        int i = state + 55;
        sequence = i % 128;
        if (i % 2 == 0) {
            // Throws ArithmeticException when this branch is reached.
            int trap = 60 / 0;
        }
        if (trusted) {
            DirectClassSource source = new DirectClassSource((byte) 0);
            int i1 = sequence + 37;
            state = i1 % 128;
            return source;
        }
        return new ReflectiveClassSource((byte) 0);
    }

    abstract Class getInterstitialClass();

    abstract Class getRewardedVideoClass();

    abstract Class getBannerWebViewClass();

    abstract Class getNativeAdClass() throws ClassNotFoundException;

    abstract Class getMediaLayoutClass();

    final boolean verifyInterstitial() {
        int i = state + 3;
        sequence = i % 128;
        try {
            getInterstitialClass();
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u604c', 28, 30).intern());
        } catch (Throwable unused) {
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u0000', 33, 58).intern());
            return false;
        }
        int i2 = state + 107;
        sequence = i2 % 128;
        if (i2 % 2 == 0) {
            int trap = 52 / 0;
        }
        return true;
    }

    final boolean verifyRewardedVideo() {
        int i = state + 95;
        sequence = i % 128;
        try {
            getRewardedVideoClass();
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u0000', 30, 91).intern());
        } catch (Throwable unused) {
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u2352', 35, 121).intern());
            return false;
        }
        int i2 = sequence + 65;
        state = i2 % 128;
        return true;
    }

    final boolean verifyBannerWebView() {
        int i = state + 101;
        sequence = i % 128;
        try {
            String tag;
            String message;
            if (i % 2 != 0) {
                getBannerWebViewClass();
                tag = decodeString('\ua69b', 30, 0).intern();
                message = decodeString('\ua117', 22, 156);
            } else {
                getBannerWebViewClass();
                tag = decodeString('\ua69b', 34, 1).intern();
                message = decodeString('\ua117', 8, 18107);
            }
            LogUtils.LogDebug(tag, message.intern());
        } catch (Throwable unused) {
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u0000', 27, 178).intern());
            return false;
        }
        int i2 = sequence + 19;
        state = i2 % 128;
        if (i2 % 2 != 0) {
            int trap = 25 / 0;
        }
        return true;
    }

    final boolean verifyNativeAd() {
        int i = sequence + 85;
        state = i % 128;
        boolean result = true;
        try {
            if (i % 2 != 0) {
                getNativeAdClass();
                LogUtils.LogDebug(decodeString('\ua69b', 83, 1).intern(), decodeString('\u924e', 86, 13310).intern());
                result = false;
            } else {
                getNativeAdClass();
                LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u924e', 22, 205).intern());
            }
            return result;
        } catch (Throwable unused) {
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u2cbe', 27, 227).intern());
            return false;
        }
    }

    final boolean verifyMediaLayout() {
        int i = sequence + 17;
        state = i % 128;
        try {
            String tag;
            String message;
            if (i % 2 != 0) {
                getMediaLayoutClass();
                tag = decodeString('\ua69b', 55, 1).intern();
                message = decodeString('\u0000', 70, 32525);
            } else {
                getMediaLayoutClass();
                tag = decodeString('\ua69b', 30, 0).intern();
                message = decodeString('\u0000', 30, 254);
            }
            LogUtils.LogDebug(tag, message.intern());
        } catch (Throwable unused) {
            LogUtils.LogDebug(decodeString('\ua69b', 30, 0).intern(), decodeString('\u0000', 34, 284).intern());
            return false;
        }
        int i2 = state + 3;
        sequence = i2 % 128;
        if (i2 % 2 == 0) {
            int trap = 86 / 0;
        }
        return true;
    }

    private static String decodeString(char key, int length, int offset) {
        try {
        int i = state + 23;
        sequence = i % 128;
        char[] cs = new char[length];
        int index = i % 2 == 0 ? 1 : 0;
        for (; index < length; index++) {
            int i1 = state + 63;
            sequence = i1 % 128;
            cs[index] = (char) (int) (decodeTable[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(cs);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        decodeTable = new char[]{};
        decodeKey = 7291979403205222391L;
    }

    static final class ReflectiveClassSource extends ClassSource {
        private static long decodeKey6 = -6811173811861575492L;
        private static int state2;
        private static int sequence2 = 1;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/h$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats stats = StartTimeStats.getInstance();
                stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/h$a;-><clinit>()V");
                initStatics();
                stats.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/h$a;-><clinit>()V");
            }
        }

        private ReflectiveClassSource() {
        }

        ReflectiveClassSource(byte b) {
            this();
        }

        @Override
        protected final Class getInterstitialClass() {
            try {
                int i = state2 + 51;
                sequence2 = i % 128;
                Class classForName;
                if (i % 2 != 0) {
                    classForName = Class.forName(decodeClassName("").intern());
                } else {
                    classForName = Class.forName(decodeClassName("").intern());
                    int length = ((Object[]) null).length;
                }
                int i1 = state2 + 11;
                sequence2 = i1 % 128;
                return classForName;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        @Override
        protected final Class getRewardedVideoClass() {
            try {
                int i = state2 + 107;
                sequence2 = i % 128;
                Class classForName;
                if (i % 2 != 0) {
                    classForName = Class.forName(decodeClassName("").intern());
                } else {
                    classForName = Class.forName(decodeClassName("").intern());
                    ((ReflectiveClassSource) null).superHashCode();
                }
                return classForName;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        @Override
        protected final Class getBannerWebViewClass() {
            try {
                int i = sequence2 + 117;
                state2 = i % 128;
                Class classForName;
                if (i % 2 == 0) {
                    classForName = Class.forName(decodeClassName("").intern());
                } else {
                    classForName = Class.forName(decodeClassName("").intern());
                    ((ReflectiveClassSource) null).superHashCode();
                }
                return classForName;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        @Override
        protected final Class getNativeAdClass() throws ClassNotFoundException {
            int i = state2 + 15;
            sequence2 = i % 128;
            Class classForName = Class.forName(decodeClassName("").intern());
            int i2 = state2 + 65;
            sequence2 = i2 % 128;
            return classForName;
        }

        @Override
        protected final Class getMediaLayoutClass() {
            try {
                int i = state2 + 125;
                sequence2 = i % 128;
                Class classForName = Class.forName(decodeClassName("").intern());
                int i2 = sequence2 + 7;
                state2 = i2 % 128;
                if (i2 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return classForName;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        private static String decodeClassName(String str) {
            try {
            char[] cs = null;
            if (str != null) {
                int i = sequence2 + 11;
                state2 = i % 128;
                cs = str.toCharArray();
            }
            char[] permute = BitPermutation.permute(decodeKey6, cs);
            // The first four chars are the key block; the rest is the payload.
            int i = 4;
            while (i < permute.length) {
                int i1 = sequence2 + 15;
                state2 = i1 % 128;
                if (i1 % 2 != 0) {
                    permute[i] = (char) (permute[i] ^ permute[i + 2] | i * 3 - decodeKey6);
                    i += 109;
                    continue;
                }
                permute[i] = (char) (permute[i] ^ permute[i % 4] ^ (i - 4) * decodeKey6);
                i++;
            }
            String str2 = new String(permute, 4, permute.length - 4);
            int i1 = state2 + 35;
            sequence2 = i1 % 128;
            if (i1 % 2 != 0) {
                return str2;
            }
            int length = ((Object[]) null).length;
            return str2;
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void initStatics() {
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    static final class DirectClassSource extends ClassSource {
        private DirectClassSource() {
        }

        DirectClassSource(byte b) {
            this();
        }

        @Override
        protected final Class getInterstitialClass() {
            return MoPubInterstitial.class;
        }

        @Override
        protected final Class getRewardedVideoClass() {
            return MoPubRewardedVideos.class;
        }

        @Override
        protected final Class getBannerWebViewClass() {
            return HtmlBannerWebView.class;
        }

        @Override
        protected final Class getNativeAdClass() {
            return NativeAd.class;
        }

        @Override
        protected final Class getMediaLayoutClass() {
            return MediaLayout.class;
        }
    }
}
