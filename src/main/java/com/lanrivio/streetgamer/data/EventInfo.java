/*
 * Holds one record of text fields, popularity and view counters, and two flags in a mutable bean
 * with one getter and setter per field and no other logic. Every String field starts as an empty
 * string, the int counters start at 0, isGame starts true and isChecked starts false. A freshly
 * built instance therefore returns no null from its getters, but each setter stores whatever it is
 * given, null included. Nothing here validates, parses or relates any field to another, so any
 * rule between fields has to be kept by the callers that fill the object.
 */
package com.lanrivio.streetgamer.data;

/**
 * <pre>
 * description : 이벤트 정보 data
 * </pre>
 */
public class EventInfo {

    private String no = "";
    private String id = "";
    private String title = "";
    private String email = "";
    /**
     * startDate, endDate and created are kept as raw strings; nothing in this class parses or
     * checks their format, so a caller that orders or compares them must convert them itself.
     */
    private String startDate = "";
    private String endDate = "";
    private String candyUrl = "";
    private String bannerUrlLarge = "";
    private String bannerUrl = "";
    private String eventText = "";
    private String eventWebUrl = "";
    private String eventTag = "";
    private String created = "";


    /**
     * gmUserArray is a single String rather than a collection; any splitting into entries happens
     * outside this class.
     */
    private String gmUserArray = "";
    private String type = "";

    private String name = "";

    private String thumbUrl = "";
    private String graphicUrl = "";

    /**
     * The three popularity counters and viewCnt are independent ints; no method here keeps them in
     * step, and none of them is bounded or checked for negative values.
     */
    private int popular = 0;
    private int weekPopular = 0;
    private int dayPopular = 0;

    private int viewCnt = 0;

    /**
     * Defaults to true, so an instance counts as a game unless setGame(false) is called.
     */
    private boolean isGame = true;

    /**
     * Defaults to false and changes only through setChecked.
     */
    private boolean isChecked = false;


    public String getNo() { return no; }

    public void setNo(String no) { this.no = no; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getStartDate() { return startDate; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getEndDate() { return endDate; }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getCandyUrl() { return candyUrl; }

    public void setCandyUrl(String candyUrl) { this.candyUrl = candyUrl; }

    public String getBannerUrlLarge() { return bannerUrlLarge; }

    public void setBannerUrlLarge(String bannerUrlLarge) { this.bannerUrlLarge = bannerUrlLarge; }

    public String getBannerUrl() { return bannerUrl; }

    public void setBannerUrl(String bannerUrl) { this.bannerUrl = bannerUrl; }

    public String getEventText() { return eventText; }

    public void setEventText(String eventText) { this.eventText = eventText; }

    public String getEventWebUrl() { return eventWebUrl; }

    public void setEventWebUrl(String eventWebUrl) { this.eventWebUrl = eventWebUrl; }

    public String getEventTag() { return eventTag; }

    public void setEventTag(String eventTag) { this.eventTag = eventTag; }

    public String getCreated() { return created; }

    public void setCreated(String created) { this.created = created; }

    public String getGmUserArray() { return gmUserArray; }

    public void setGmUserArray(String gmUserArray) { this.gmUserArray = gmUserArray; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /**
     * Boolean accessors drop the "is" prefix from the field name: the field isGame is read by
     * isGame() and written by setGame(boolean).
     */
    public boolean isGame() { return isGame; }

    public void setGame(boolean game) { isGame = game; }

    public boolean isChecked() { return isChecked; }

    public void setChecked(boolean checked) { isChecked = checked; }

    public String getThumbUrl() { return thumbUrl; }

    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }

    public String getGraphicUrl() { return graphicUrl; }

    public void setGraphicUrl(String graphicUrl) { this.graphicUrl = graphicUrl; }

    public int getPopular() { return popular; }

    public void setPopular(int popular) { this.popular = popular; }

    public int getWeekPopular() { return weekPopular; }

    public void setWeekPopular(int weekPopular) { this.weekPopular = weekPopular; }

    public int getDayPopular() { return dayPopular; }

    public void setDayPopular(int dayPopular) { this.dayPopular = dayPopular; }

    public int getViewCnt() { return viewCnt; }

    public void setViewCnt(int viewCnt) { this.viewCnt = viewCnt; }

    /**
     * Leaves every field at the initializer defaults above.
     */
    public EventInfo() {
    }
}
