/*
 * Stand-in for TNK's message texts (com.tnkfactory.ad.bj, an obfuscated class of TNK's SDK core,
 * not served here). The SDK brings its texts in its own language pack, which is not here: the
 * buttons read OK and Cancel, the other messages are empty.
 */
package com.tnkfactory.ad;

class bj {

    private static final bj INSTANCE = new bj();

    String a = "OK";
    String b = "Cancel";
    String aj = "";
    String ak = "";
    String G = "";
    String H = "";
    String L = "";
    String M = "";
    String N = "";
    String O = "";
    String P = "";
    String R = "";
    String S = "";

    static bj a() {
        return INSTANCE;
    }
}
