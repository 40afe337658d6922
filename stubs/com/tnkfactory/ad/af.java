/*
 * Stand-in for TNK's ad item base (com.tnkfactory.ad.af, an obfuscated class of TNK's SDK core, not
 * served here): an ad's fields as TNK's server sends them, and the requests an ad makes to that
 * server. The server can't be had here: every request answers FAILED and no click address is
 * handed out.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

class af {

    /** What a request answers when TNK's server can't be reached. */
    static final int FAILED = -1;

    long a, c, A, T, U;
    int h, i, k_2, m, o, x, J, K, L, S, W, X;
    String d, e, f, g, j, p, q, r, s, t, v, w, y, z, D, E, F, G, H, I, M, N, P, Q, R_2, V, Y;
    boolean n;
    List<AdCampaignItem> u = new ArrayList<AdCampaignItem>();

    af() {
    }

    af(af o) {
        a = o.a; c = o.c; A = o.A; T = o.T; U = o.U;
        h = o.h; i = o.i; k_2 = o.k_2; m = o.m; this.o = o.o; x = o.x; J = o.J; K = o.K; L = o.L; S = o.S; W = o.W; X = o.X;
        d = o.d; e = o.e; f = o.f; g = o.g; j = o.j; p = o.p; q = o.q; r = o.r; s = o.s; t = o.t; v = o.v; w = o.w;
        y = o.y; z = o.z; D = o.D; E = o.E; F = o.F; G = o.G; H = o.H; I = o.I; M = o.M; N = o.N; P = o.P; Q = o.Q;
        R_2 = o.R_2; V = o.V; Y = o.Y;
        n = o.n;
        u = new ArrayList<AdCampaignItem>(o.u);
    }

    /**
     * Would fill the fields from the server's record; no server sends one here.
     */
    void a(ValueObject vo) {
    }

    /**
     * The ad's store page.
     */
    String k() {
        return "market://details?id=" + s;
    }

    /**
     * The ad's click address, registered with the server; none without it.
     */
    String b(Context context, ViewGroup webviewParent, AdLayout.OnCompleteListener listener) {
        return null;
    }

    int a(Context context) {
        return FAILED;
    }

    int a(Context context, int a, int b, String extra) {
        return FAILED;
    }

    int b(Context context) {
        return FAILED;
    }

    int b(Context context, int timeout) {
        return FAILED;
    }

    int c(Context context) {
        return FAILED;
    }
}
