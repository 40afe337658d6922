/*
 * Holds one reward send as public mutable fields, with numbers at zero, strings null and videoType
 * preset to "youtube".
 */
package com.lanrivio.streetgamer.volley;

public class InputClass {
    public static class RewardSend {
        public String userNo = null;
        public int point = 0;
        public String msg = null;
        public String voicePath = null;
        public String videoURL = null;
        public String videoType = "youtube";
        public String startTime = null;
        public String nickName = null;
        public int sendType = 0;
    }
}
