/*
 * Maps each native ad section to a configured name. getUnitIdForSection returns the raw name, and
 * getLayoutResId turns it into a layout resource by exact, case-sensitive string match. Call log
 * sections reuse the inbox name and the inbox layout, so they follow the inbox setting.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.R;

public class NativeAdConfig {

    @Expose
    @SerializedName("inbox")
    String inbox;

    @Expose
    @SerializedName("discussion")
    String discussion;

    @Expose
    @SerializedName("top_discussion")
    String topDiscussion;

    /**
     * Each constant carries the JSON-style key that toString prints, while name() still returns
     * the constant name. For example, CONVERSATION.toString() is "discussion".
     */
    public enum AdSection{
        INBOX("inbox"),
        CONVERSATION("discussion"),
        TOP_CONVERSATION("top_discussion"),
        CALL_LOG("call_log");

        private final String name;

        private AdSection(String name){
            this.name = name;
        }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Every constant has a branch, so "default" comes back only for a null section. A missing
     * field yields null, not "default".
     */
    public String getUnitIdForSection(AdSection adSection){
        if(adSection == AdSection.CONVERSATION){
            return discussion;
        } else if( adSection == AdSection.INBOX){
            return inbox;
        } else if ( adSection == AdSection.TOP_CONVERSATION){
            return topDiscussion;
        } else if (adSection == AdSection.CALL_LOG){
            return inbox;
        } else {
            return "default";
        }
    }

    public int getLayoutResId(AdSection adSection){
        if (adSection == AdSection.CONVERSATION){
            // A null discussion is switched as an empty string so it takes the default layout;
            // the same holds for inbox and topDiscussion below.
            switch (discussion == null ? "" : discussion){
                case "Discussion_3":
                    return R.layout.conversation_native_ad;
                case "Discussion_Video_1":
                    return R.layout.conversation_native_ad_video_1;
                case "Discussion_Video_2":
                    return R.layout.conversation_native_ad_video_2;
                case "Discussion_Video_3":
                    return R.layout.conversation_native_ad_video_3;
                case "Discussion_8":
                    return R.layout.conversation_native_ad_8;
                case "Discussion_9":
                    return R.layout.conversation_native_ad_9;
                case "Discussion_10":
                    return R.layout.conversation_native_ad_10;
                // Any name not listed above, such as "Discussion_4" or the differently cased
                // "discussion_3", falls through to the condensed layout.
                default:
                    return R.layout.conversation_native_ad_condensed;
            }
        } else if (adSection == AdSection.INBOX) {
            switch (inbox == null ? "" : inbox) {
                case "Inbox_3":
                    return R.layout.inbox_native_ad_3;
                case "Inbox_no_section":
                    return R.layout.inbox_native_ad_no_section;
                case "Inbox_Video_1":
                    return R.layout.inbox_native_ad_video_1;
                // A null inbox name, or one not listed above, uses the default inbox layout.
                default:
                    return R.layout.inbox_native_ad_default;
            }
        } else if (adSection == AdSection.TOP_CONVERSATION){
            switch (topDiscussion == null ? "" : topDiscussion){
                case "TopDiscussion_1":
                    return R.layout.top_conversation_native_ad_1;
                case "TopDiscussion_2":
                    return R.layout.top_conversation_native_ad_2;
                case "TopDiscussion_3":
                    return R.layout.top_conversation_native_ad_3;
                // A name not listed above gets the same layout as TopDiscussion_3.
                default:
                    return R.layout.top_conversation_native_ad_3;
            }
        } else if (adSection == AdSection.CALL_LOG){
            // Recurses into the inbox branch, so CALL_LOG with inbox set to "Inbox_3" returns
            // inbox_native_ad_3.
            return getLayoutResId(AdSection.INBOX);
        }
        // Reached only for a null section, since each constant has a branch above.
        return 0;
    }



}
