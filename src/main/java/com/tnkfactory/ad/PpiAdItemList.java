/*
 * Holds a list of PpiAdItem and answers the List calls it overrides by passing them to an internal
 * ArrayList. The static getters build lists through inherited factory methods. refresh(context)
 * swaps the contents for a filtered copy that keeps only items with a nonzero id, a payout and a
 * point unit, and that pass the hidden-id, install, click and bo.a checks. A separate header map
 * carries a header message and is emptied by clear() along with the items.
 */
package com.tnkfactory.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 광고 목록 클래스
 */
public class PpiAdItemList extends ag implements List<PpiAdItem> {

    // region field
    private Map<String, Object> headers = new HashMap<String, Object>();

    /**
     * The overridden List methods read this field at call time, so after a refresh they all see
     * the new list.
     */
    private List<PpiAdItem> items = new ArrayList<PpiAdItem>();

    // endregion

    // region private method

    private void filterItems(Context context) {
        // Items are dropped in this order: app id 0; an id in bm.w's hidden set; a point amount of
        // zero or less, or a null point unit; installed with w of "Y" but no valid click; and
        // failing bo.a on fields F through K. Example: an installed item with w "Y" and a click
        // older than its window is dropped, while with w "N" it gets n = false and stays unless
        // bo.a fails.
        List<PpiAdItem> newItems = new ArrayList<PpiAdItem>();
        Set<Long> hiddenIds = bm.w(context);
        for (PpiAdItem item : items) {
            long appId = item.getAppId();

            if (appId == 0)
                continue;

            if (hiddenIds.contains(appId))
                continue;

            boolean isInstalled = item.isInstalled(context);
            boolean nosdk = "Y".equals(item.w);
            if (item.getPointAmount() <= 0 || item.getPointUnit() == null)
                continue;

            boolean hasValidClick = item.hasValidClick(context);
            if (isInstalled && nosdk && !hasValidClick)
                continue;

            // n is set before the bo.a check, so an item dropped there still keeps the new value.
            item.n = (isInstalled && hasValidClick);

            if (!bo.a(context, item.F, item.G, item.H, item.I, item.J, item.K) )
                continue;

            newItems.add(item);
        }
        // The filtered list replaces items rather than being edited in place, so any iterators
        // taken earlier still see the old list.
        items = newItems;
    }
    // endregion

    // # public static
    /**
     * 광고 리스트 반환
     *
     * @param context 어플리케이션 문맥
     * @return 광고 리스트
     */
    public static PpiAdItemList getAdItemList(Context context, int groupiLevel) {
        // Unlike the three-argument form, this one does not call k.a().a(context) first.
        return a(context, groupiLevel, 0);
    }

    public static PpiAdItemList getAdItemList(Context context, int groupiLevel, int opt) {
        k.a().a(context);
        return a(context, groupiLevel, opt);
    }

    /**
     * 광고 리스트
     *
     * @param context 어플리케이션 Context
     * @return 광고리스트
     */
    public static PpiAdItemList getAdItemList(Context context) {
        return a(context, 0, 0);
    }

    /**
     * 광고 리스트의 포인트 합계를 반환
     *
     * @param context 어플리케이션 문맥
     * @return 포인트 합계
     */
    public static int getEarnPoints(Context context) {
        // Each call fetches a new list through getAdItemList(context) and adds up the
        // first-campaign point amounts; an empty list gives 0.
        int sum = 0;

        PpiAdItemList items = getAdItemList(context);
        for (PpiAdItem item : items) {
            sum += item.getPointAmount();
        }

        return sum;
    }

    public static PpiAdItemList getRewardList(Context context) {
        return d(context);
    }

    /**
     * Filtering works on the current items, so repeated calls can only shrink the list; dropped
     * items are not restored.
     */
    public void refresh(Context context) {
        filterItems(context);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public Iterator<PpiAdItem> iterator() {
        return items.iterator();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    @Override
    public boolean add(PpiAdItem object) {
        return items.add(object);
    }

    @Override
    public boolean remove(Object object) {
        return items.remove(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean addAll(Collection<? extends PpiAdItem> collection) {
        return items.addAll(collection);
    }

    @Override
    public boolean addAll(int location,
                          Collection<? extends PpiAdItem> collection) {
        return items.addAll(location, collection);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    @Override
    public void clear() {
        // Also removes the header message, so getHeaderMessage returns null afterwards.
        items.clear();
        headers.clear();
    }

    @Override
    public PpiAdItem get(int location) {
        return items.get(location);
    }

    @Override
    public PpiAdItem set(int location, PpiAdItem item) {
        return items.set(location, item);
    }

    @Override
    public void add(int location, PpiAdItem object) {
        items.add(location, object);
    }

    @Override
    public PpiAdItem remove(int location) {
        return items.remove(location);
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<PpiAdItem> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<PpiAdItem> listIterator(int location) {
        return items.listIterator(location);
    }

    @Override
    public List<PpiAdItem> subList(int start, int end) {

        // The sublist is a view of the list held now; once refresh replaces items, it no longer
        // reflects this object.
        return items.subList(start, end);
    }

    /**
     * 헤더 메시지를 설정한다.
     */
    public void setHeaderMessage(String value) {
        headers.put("hdr_msg", value);
    }

    /**
     * 헤더 메시지를 반환한다.
     */
    public String getHeaderMessage() {
        // Returns null when no message has been set.
        return (String) headers.get("hdr_msg");
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
