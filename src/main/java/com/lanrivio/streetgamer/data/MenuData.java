/*
 * Describes one menu row: an icon value, a title, a subtitle, a check flag and an int action code
 * from ACTION. Three constructors fill more fields in turn: the empty one keeps all defaults, the
 * three-argument one sets icon and text, and only the five-argument one sets isCheck and action.
 * An object built with the shorter ones keeps action at 0, which matches none of the ACTION values
 * since they start at 1.
 */
package com.lanrivio.streetgamer.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * description : 메뉴 리스트 data
 * </pre>
 */
public class MenuData {

    @IntDef({
            ACTION.LIVE,
            ACTION.RECORD,
            ACTION.OVERLAY,
            ACTION.CHAT_MSG,
            ACTION.MEGAPHONE,
            ACTION.ALERT,
            ACTION.ROULETTE,
            ACTION.VOTE,
            ACTION.LAB,
            ACTION.ROKEY_CHARGE,
            ACTION.STAT,
            ACTION.SHARE,
            ACTION.BACKTOGAMER,
            ACTION.MINI_WEB_GAME,
            ACTION.VIEWER_CHAT,
            ACTION.VIEWER_CANDY,
            ACTION.VIEWER_PLAY_PAUSE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACTION {
        int LIVE = 1;
        int RECORD = 2;
        int OVERLAY = 3;
        int CHAT_MSG = 4;
        int MEGAPHONE = 5;
        int ALERT = 6;
        int ROULETTE = 7;
        int VOTE = 8;
        int LAB = 9;
        int ROKEY_CHARGE = 10;
        int STAT = 11;
        int SHARE = 12;
        int BACKTOGAMER = 13;
        int MINI_WEB_GAME = 14;
        int VIEWER_CHAT = 15;
        int VIEWER_CANDY = 16;
        int VIEWER_PLAY_PAUSE = 17;
    }

    private String title = "";
    private String subTitle = "";
    /**
     * Starts at -1 rather than 0 when no icon is passed to a constructor or setter.
     */
    private int iconRes = -1;
    private boolean isCheck = false;

    /**
     * No initializer, so action is 0 unless the five-argument constructor or setAction sets it.
     */
    private  int action;


    public MenuData(){};
    /**
     * Leaves isCheck false and action 0.
     */
    public MenuData(int iconRes, String title, String  subTitle){
        this.iconRes = iconRes;
        this.title = title;
        this.subTitle = subTitle;
    }
    /**
     * The only constructor that sets isCheck and action; action should be one of the ACTION
     * constants.
     */
    public MenuData(int iconRes, String title, String  subTitle,boolean isCheck, @ACTION int action){
        this.iconRes = iconRes;
        this.title = title;
        this.subTitle = subTitle;
        this.isCheck = isCheck;
        this.action = action;
    }

    public void setIconRes(int iconRes){
        this.iconRes = iconRes;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setSubTitle(String subTitle){
        this.subTitle = subTitle;
    }
    public int getIconRes(){
        return iconRes;
    }
    public String getTitle(){
        return title;
    }
    public String getSubTitle(){
        return  subTitle;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Setter for isCheck, paired with the getter isCheck(); any boolean is stored.
     */
    public void setIsCheck(boolean check) {
        isCheck = check;
    }
}
