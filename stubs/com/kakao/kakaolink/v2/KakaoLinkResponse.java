/*
 * Stand-in for the Kakao Link response (the Kakao Link v1 SDK is not served here): the type a
 * successful send hands over. The app calls none of its members.
 */
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
