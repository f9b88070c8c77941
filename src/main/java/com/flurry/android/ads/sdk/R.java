package com.flurry.android.ads.sdk;

public final class R {
	
    private R() {}
    
    public static final class integer {
    	
        public static final int tile_ad_activity_animation_time = 0x7f0a0010;
        
        private integer() {}
    }
    
    public static final class anim {
        public static final int tile_ad_slide_in_anim = 0x7f010020;
        public static final int tile_ad_slide_out_anim = 0x7f010021;

        private anim() {}
    }

}
