/*
 * Plain holder of sign-in inputs, all public and null by default, carrying a FirebaseUser next to
 * string identifiers and tokens.
 */
package com.lanrivio.streetgamer.volley;

import com.google.firebase.auth.FirebaseUser;

public class VHttpSignInInput {
    public String type = null;
    public String userID = null;
    public String email = null;
    public FirebaseUser userInfo = null;
    public String imgUrl = null;
    public String name = null;
    public String fcm = null;

    public String twitchRealname = null;
    public String twitchToken = null;
}
