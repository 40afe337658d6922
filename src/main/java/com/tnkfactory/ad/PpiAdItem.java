/*
 * Wraps one ad record from the inherited base so it can cross Android Parcel boundaries, be read
 * through named getters, and drive install, launch and reward calls. Items come from a base item,
 * a ValueObject or a Parcel; every constructor except the Parcel one stamps field a with the
 * current time, while a Parcel restores the saved value. writeToParcel and readFromParcel must
 * list the same fields in the same order, campaign list included. Action type, point unit and
 * point amount are read from the first entry of the campaign list u.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 광고 정보 클래스
 */
public class PpiAdItem extends af implements Parcelable {

    /**
     * Result callback for processPayForInstall, which passes 0 for success and -1 for failure as
     * decided there.
     */
    public interface a {
        void a(int result);
    }

    // region constructor

    private PpiAdItem(Parcel in) {
        // Used only by CREATOR; all state, including the time in a, comes from the parcel.
        readFromParcel(in);
    }

    public PpiAdItem(af adItem) {
        super(adItem);
        this.a = System.currentTimeMillis();
    }

    public PpiAdItem(ValueObject vo) {
        a(vo);
        this.a = System.currentTimeMillis();
    }

    PpiAdItem() {
        // An app id of 0 makes getErrorMessage return its first message and makes
        // PpiAdItemList.filterItems drop the item.
        this.c = 0;
        this.a = System.currentTimeMillis();
    }
    // endregion

    // region public method

    /**
     * Parcelable interface 구현
     */
    public static final Parcelable.Creator<PpiAdItem> CREATOR = new Parcelable.Creator<PpiAdItem>() {

        public PpiAdItem createFromParcel(Parcel in) {
            return new PpiAdItem(in);
        }

        public PpiAdItem[] newArray(int size) {
            return new PpiAdItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here is the wire format. readFromParcel reads the same fields in the same
        // sequence, so a field added, removed or moved in one method must change the other, or
        // every later value is read into the wrong field.
        out.writeLong(c);
        out.writeInt(k_2);
        out.writeString(r);
        out.writeString(d);
        out.writeString(e);
        out.writeString(s);
        out.writeString(p);
        out.writeString(f);
        out.writeString(t);
        out.writeString(g);
        out.writeInt(h);
        out.writeInt(i);

        // The campaign count goes first so readFromParcel knows how many AdCampaignItem entries to
        // read back. The loop variable i hides field i, which is written just above.
        out.writeInt(u.size());
        for (int i = 0; i < u.size(); i++) {
            u.get(i).writeToParcel(out, 0);
        }

        out.writeString(y);
        out.writeString(z);
        out.writeLong(A);
        out.writeString(D);
        out.writeString(j);
        out.writeString(E);
        out.writeString(F);
        out.writeString(G);
        out.writeString(H);
        out.writeString(I);
        out.writeInt(J);
        out.writeInt(K);
        out.writeInt(L);
        out.writeString(M);
        out.writeString(P);
        out.writeString(Q);
        out.writeString(R_2);
        out.writeString(V);
        out.writeInt(W);
        out.writeLong(a);
        out.writeInt(X);

    }

    public void readFromParcel(Parcel in) {
        c = in.readLong();
        k_2 = in.readInt();
        r = in.readString();
        d = in.readString();
        e = in.readString();
        s = in.readString();
        p = in.readString();
        f = in.readString();
        t = in.readString();
        g = in.readString();
        h = in.readInt();
        i = in.readInt();

        int nCampaign = in.readInt();
        // Clearing first lets readFromParcel run on an existing item without appending to its old
        // campaigns.
        u.clear();
        for (int i = 0; i < nCampaign; i++) {
            u.add(new AdCampaignItem(in));
        }

        y = in.readString();
        z = in.readString();
        A = in.readLong();
        D = in.readString();
        j = in.readString();

        E = in.readString();
        F = in.readString();
        G = in.readString();
        H = in.readString();
        I = in.readString();
        J = in.readInt();
        K = in.readInt();
        L = in.readInt();
        M = in.readString();
        P = in.readString();
        Q = in.readString();
        R_2 = in.readString();
        V = in.readString();
        W = in.readInt();
        a = in.readLong();
        X = in.readInt();
    }

    public String getMarketId() {
        return Q;
    }

    public String getMarketUrl() {
        return k();
    }

    /**
     * 확인 대화상자를 띄우고, 앱이 설치되어 있으면 실행한 뒤 결과를 콜백으로 알려줌
     *
     * @param callback 결과 콜백 (성공 0, 실패 -1)
     */
    public void processPayForInstall(final Context context, final a callback) {
        // The work happens only in the first button's listener. The second button's listener is
        // empty, so pressing that button never calls the callback.
        bo.a(context, "",
                bj.a().aj,
                bj.a().a,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean bInstalled = bo.b(context, getAppPackage());
                        boolean bActionOk = false;
                        // Outcomes: if the app is not installed, the result is -1. If it is
                        // installed and bo.c(pkgInstaller) is true, a toast is shown and the
                        // result is -1 without launching. Otherwise bActionOk starts true and
                        // turns false only if startActivity throws, so a null launch intent still
                        // gives 0.
                        if (bInstalled) {
                            String pkgInstaller = context.getPackageManager().getInstallerPackageName(getAppPackage());
                            if (bo.c(pkgInstaller)) {
                                Toast.makeText(context, bj.a().ak, Toast.LENGTH_LONG).show();
                                callback.a(-1);
                                return;
                            }
                            bActionOk = true;
                            Intent runIntent = bo.d(context, getAppPackage());
                            if (runIntent != null) {
                                try {
                                    context.startActivity(runIntent);
                                } catch (Exception e) {
                                    bActionOk = false;
                                }
                            }
                        }
                        // g runs f on a new thread, so the callback fires without waiting for that
                        // call.
                        if (bActionOk) {
                            g(context);
                        }
                        callback.a(bActionOk ? 0 : -1);
                    }
                },
                bj.a().b,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

    }

    /**
     * 설치 여부
     */
    public boolean isInstalled(Context context) {

        // A null package name, or an os type of "W" (the same test isWebContents uses), gives
        // false without asking bo.b.
        if (s == null)
            return false;

        if ("W".equals(p))
            return false;

        return bo.b(context, s);
    }

    public int getAdType() {
        return k_2;
    }

    public long getAppId() {
        return c;
    }

    /**
     * 이 광고 정보를 MAP 형태로 넘겨줌
     */
    public Map<String, Object> getData() {
        // Reads u.get(0), so it throws IndexOutOfBoundsException when the campaign list is empty;
        // numeric fields are boxed into the map.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("app_id", Long.valueOf(c));
        map.put("app_nm", d);
        map.put("corp_desc", e);
        map.put("os_type", p);
        map.put("app_pkg", s);
        map.put("updt_dt", v);
        map.put("badge_tag", x);
        map.put("no_inst", w);

        map.put("bimg_url", y);
        map.put("fad_url", z);
        map.put("img_dt", Long.valueOf(A));
        map.put("vdo_url", D);
        map.put("clck_url", j);

        map.put("free_yn", q);
        map.put("tr_type", r);
        map.put("ad_type", Integer.valueOf(k_2));

        map.put("actn_id", Integer.valueOf(getActionType()));
        map.put("pnt_unit", getPointUnit());
        map.put("pnt_amt", Long.valueOf(getPointAmount()));
        map.put("actn_desc", u.get(0).e);
        map.put("user_desc", u.get(0).f);

        map.put("weight", W);
        map.put("webview_yn", V);
        return map;
    }

    public int getAdvertiseType() {
        return S;
    }

    // 지정한 캠페인의 액션 유형
    private int getActionType(int idx) {
        // idx indexes the campaign list u; the public getActionType() and getPointAmount() pass 0.
        return u.get(idx).d;
    }

    // 지정한 캠페인의 보상액
    private long getPointAmount(int idx) {
        return u.get(idx).h;
    }

    private int f(Context context) {
        return super.b(context);
    }

    // 백그라운드 스레드에서 f(context) 호출
    private void g(final Context context) {
        // The result of f is discarded, and the thread is neither kept nor joined.
        new Thread() {
            public void run() {
                f(context);
            }
        }.start();
    }

    /**
     * 광고 보상액의 단위
     */
    public String getPointUnit() {
        // Like getPointAmount, this needs at least one campaign in u, or get(0) throws.
        return u.get(0).g;
    }

    /**
     * 광고 보상액
     */
    public long getPointAmount() {
        return getPointAmount(0);
    }

    /**
     * 이미지 갱신시간(밀리초)
     */
    public long getImageUpdateMillis() {
        return A;
    }

    /**
     * 대표 이미지를 볼 수 있는 주소
     */
    public String getFeatureImageUrl() {
        return z;
    }

    /**
     * 대표 이미지를 불러옴. 주소가 없으면 null
     */
    public Bitmap loadFeaturedImage(Context context) {
        if (z == null)
            return null;

        return au.c(context, z, A);
    }

    /**
     * 앱 설명
     */
    public String getAppDescription() {
        return f;
    }

    /**
     * 광고 비디오 주소
     */
    public String getVideoUrl() {
        return D;
    }

    public int getCampnType() {
        return m;
    }

    /**
     * 앱패키지이름
     */
    public String getAppPackage() {
        return s;
    }

    public int getBadgeType() {
        return x;
    }

    public long getLastClickDateTime() {
        return T;
    }

    /**
     * 배너 이미지 주소
     */
    public String getBannerImageUrl() {
        return y;
    }

    /**
     * 아이콘 이미지 주소
     */
    public String getIconUrl() {
        return Y;
    }

    public long getCompleteDateTime() {
        return U;
    }

    /**
     * 추가설명
     */
    public String getExtraDescription() {
        return t;
    }

    public int getExtraValue() {
        return X;
    }

    public void setExtraValue(int i) {
        X = i;
    }

    /**
     * 광고명
     */
    public String getTitle() {
        return d;
    }

    /**
     * 광고설명
     */
    public String getSubtitle() {
        return e;
    }

    public boolean hasValidClick(Context context) {
        // bm.b gives the last click time stored for app id c. With o at or below zero, any stored
        // click counts; otherwise the click must be less than o hours old. Example: o = 24 and a
        // click 3 hours ago gives 10,800,000 ms < 86,400,000 ms, so true. With no stored click
        // (0), the gap is the whole current time and the result is false.
        long lastClickDate = bm.b(context, c);
        if (o <= 0 && lastClickDate > 0)
            return true;

        long timeDiff = System.currentTimeMillis() - lastClickDate;
        return timeDiff < (o * 60 * 60 * 1000L);
    }

    /**
     * 무료컨텐츠 여부
     */
    public boolean isFreeContents() {
        return "Y".equals(q);
    }

    public int getActionType() {
        return getActionType(0);
    }

    public String getErrorMessage() {
        // Checks run in a fixed order. App id 0 wins over any code in L, and L of 0 returns null.
        // Each listed code maps to one bj.a() string, and code 11 fills the "{left_hour}"
        // placeholder with N. Any other code returns M, or G if M is null. Example: L = 7 with M
        // null returns bj.a().G.
        if (c == 0)
            return bj.a().H;

        if (L == 0)
            return null;

        if (L == 2)
            return bj.a().H;

        if (L == 1)
            return bj.a().L;

        if (L == 4)
            return bj.a().N;

        if (L == 9)
            return bj.a().H;

        if (L == 6)
            return bj.a().O;

        if (L == 3)
            return bj.a().M;

        if (L == 10)
            return bj.a().P;

        if (L == 5)
            return bj.a().R;

        if (L == 11)
            return bj.a().S.replace("{left_hour}", N);

        if (M != null)
            return M;

        return bj.a().G;
    }

    /**
     * 웹 컨텐츠 여부
     */
    public boolean isWebContents() {
        return "W".equals(p);
    }

    public boolean gotoMarket(final Context context, ViewGroup webviewParent) {
        return gotoMarket(context, webviewParent, null);
    }

    /**
     * webview_yn 이 Y 인 경우에만 webviewParent 를 사용한다.
     */
    public boolean gotoMarket(final Context context, ViewGroup webviewParent, final AdLayout.OnCompleteListener onCompleteListener) {
        // webviewParent reaches b only when V is "Y". A non-null URL is recorded through bm.a with
        // a flag for action type 0 and yields true. A null URL calls onCompleteListener.b() when a
        // listener is given and yields false.
        String url = b(context, "Y".equals(V) ? webviewParent : null, onCompleteListener);
        if (url != null) {
            bm.a(context, c, getActionType() == 0, url, s);
            return true;
        } else {
            if (onCompleteListener != null)
                onCompleteListener.b();

            return false;
        }
    }

    public int requestInfo(Context context, int timeout) {
        return super.b(context, timeout);
    }

    /**
     * Fixes the extra arguments at 0, 0 and null and returns the inherited int result unchanged.
     */
    public int requestJoin(Context context) {
        return super.a(context, 0, 0, null);
    }

    public int requestRewardForAttend(Context context) {
        return super.a(context);
    }

    public int requestRewardForVideoView(Context context) {
        return super.c(context);
    }

    // endregion

}
