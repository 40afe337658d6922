/*
 * Sends feed and native analytics events to BenefitBI under one unit id. Each call passes type and
 * name enums, whose toString gives the wire key, and createAttributes merges any caller attributes
 * with the event class id and version looked up for that type and name pair. Pairs not in the
 * table are still sent, just without the class fields.
 */
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

class FeedEventTracker(private val unitId: String) {
    /**
     * Maps each event type and name pair to its registered class id and version; every listed
     * entry has version 1. withDefault makes getValue return null for unlisted pairs rather than
     * throw, while the indexing used below already yields null for them.
     */
    private val eventClassMap: Map<EventClass, EventClassInfo?> = mapOf(
            EventClass(EventType.FEED_DESTROY, EventName.STAY_DURATION) to EventClassInfo("90fb74c0-562d-4da1-ad70-8edbbdd35a00", 1),
            EventClass(EventType.FEED_SCROLL_DOWN, EventName.TRIGGER_AUTO_LOADING) to EventClassInfo("eaec0a4c-d5f1-11ea-87d0-0242ac130003", 1),
            EventClass(EventType.FEED_CLICK, EventName.TAB_AD) to EventClassInfo("7617d71e-d5f1-11ea-87d0-0242ac130003", 1),
            EventClass(EventType.FEED_CLICK, EventName.TAB_SHOPPING) to EventClassInfo("7fb827ec-d5f1-11ea-87d0-0242ac130003", 1),
            EventClass(EventType.FEED_CLICK, EventName.ACTION_FILTER) to EventClassInfo("199ab8ee-d5f6-11ea-87d0-0242ac130003", 1),
            EventClass(EventType.FEED_CLICK, EventName.SHOPPING_FILTER) to EventClassInfo("3fcdd880-d61d-11ea-87d0-0242ac130003", 1),
            EventClass(EventType.FEED_CLICK, EventName.SHOPPING_SORT) to EventClassInfo("e08b6b48-d61d-11ea-87d0-0242ac130003", 1),
            EventClass(EventType.FEED_CREATE, EventName.FIRST_OPEN) to EventClassInfo("9fc360ca-cb99-4ec8-96e2-d50ad8867f56", 1),
            EventClass(EventType.FEED, EventName.SHOW) to EventClassInfo("6ad0ddc9-760a-4eb6-ae51-81f2738398fc", 1),
            EventClass(EventType.FEED, EventName.SESSION) to EventClassInfo("6c2f740a-d0ee-4d82-94a9-80b026ab2bda", 1),
            EventClass(EventType.FEED, EventName.PROFILE_BANNER) to EventClassInfo("af2bf6aa-9956-4fb4-9b07-3954c3aa8b0b", 1),
            EventClass(EventType.FEED, EventName.PROFILE_BANNER_CLICK) to EventClassInfo("87192bed-9e86-4c65-82aa-5ccd3a05efce", 1),
            EventClass(EventType.NATIVE_SHOW, EventName.FEED_ENTRY) to EventClassInfo("48fda3fe-e8be-4a34-be38-cd8557e30103", 1),
            EventClass(EventType.NATIVE_CLICK, EventName.FEED_ENTRY) to EventClassInfo("7f3e1486-96ab-46cf-92b1-b55be8616468", 1),
            EventClass(EventType.FEED_CLICK, EventName.LOWEST_PRICE_GUARANTEED) to EventClassInfo("6846bf54-3973-4dcd-8623-330e257ee892", 1),
            EventClass(EventType.FEED_CLICK, EventName.COMPARE_PRICE) to EventClassInfo("67f3dd36-07c2-4f20-b4fd-62746af0c0d1", 1)
    ).withDefault { null }
    /**
     * Read-only view of the same table for callers outside this class.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo?>
        get() = eventClassMap

    /**
     * Builds a fresh map, so the caller's map is never modified. Example: FEED and SHOW with no
     * attributes yields only event_class_id and event_class_version 1; an unlisted pair with null
     * or empty attributes yields null rather than an empty map.
     */
    private fun createAttributes(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?): Map<String, Any>? {
        val resultAttributes = mutableMapOf<String, Any>()
        if (attributes != null) {
            resultAttributes.putAll(attributes)
        }

        // A new EventClass matches the table key because data classes compare by value; the class
        // fields overwrite any caller entries under the same keys.
        val eventClassInfo = eventClassMap[EventClass(eventType, eventName)]
        if (eventClassInfo != null) {
            resultAttributes[EventAttributeKey.EVENT_CLASS_ID.toString()] = eventClassInfo.uuid
            resultAttributes[EventAttributeKey.EVENT_CLASS_VERSION.toString()] = eventClassInfo.version
        }
        return if (resultAttributes.isEmpty()) null else resultAttributes
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    /**
     * The enum arguments become their string keys here; the unit id is the one fixed at
     * construction.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), createAttributes(eventType, eventName, attributes))
    }

    /**
     * toString is overridden so each constant yields its lowercase wire key, e.g. FEED_CREATE
     * gives feed_fragment_create.
     */
    enum class EventType(private val key: String) {
        FEED("feed"),
        FEED_CREATE("feed_fragment_create"),
        FEED_DESTROY("feed_fragment_destroy"),
        FEED_SCROLL_DOWN("feed_scrolldown"),
        FEED_CLICK("feed_click"),
        NATIVE_SHOW("native_show"),
        NATIVE_CLICK("native_click");

        override fun toString(): String {
            return key
        }
    }

    enum class EventName(private val key: String) {
        SHOW("show"),  // unit 디스플레이
        SESSION("session"),  // 유닛 페이지 진입
        PROFILE_BANNER("profile_banner"),  // 광고제거 배너 디스플레이
        PROFILE_BANNER_CLICK("profile_banner_click"),  // 광고제거 배너 클릭
        FIRST_OPEN("first_open"),  // First open
        STAY_DURATION("stay_duration"),  // 페이지 체류 시간
        TRIGGER_AUTO_LOADING("trigger_autoloading"),  // 오토로딩 트리거 됨
        TAB_AD("tab_ad"),  // 왜 이탭 있는지 뭔지 알려주는 탭
        TAB_SHOPPING("tab_shopping"),  // 쇼핑 탭 클릭하여 피드 보여주기
        ACTION_FILTER("action_filter"),  // 맞춤광고 필터링 위한 문항선택지 클릭
        SHOPPING_FILTER("shopping_filter"),  // 쇼핑 필터링 클릭
        SHOPPING_SORT("shopping_sort"),  // 쇼핑 정렬 클릭
        FEED_ENTRY("feed_entry"),  // Feed 페이지로 진입하는 로직이 호출된 경우
        LOWEST_PRICE_GUARANTEED("lowest_price_guaranteed"),  // 최저가 보장 텍스트 클릭
        COMPARE_PRICE("compare_price");

        override fun toString(): String {
            return key
        }
    }

    /**
     * Attribute key names; only EVENT_CLASS_ID and EVENT_CLASS_VERSION are filled in by this
     * class, the rest are for callers building the attributes map.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        UNIT_ID("unit_id"),
        REFERRER("referrer"),
        ENTRY_POINT("entry_point"),
        ENTRY_POINT_UNIT_ID("entry_point_unit_id"),
        DURATION("duration"),
        VISIBILITY("visibility"),
        OPTION("option");

        override fun toString(): String {
            return key
        }
    }

    /**
     * A data class, so equal type and name pairs hash alike and act as one map key.
     */
    data class EventClass(val eventType: EventType, val eventName: EventName)

    data class EventClassInfo(val uuid: String, val version: Int)
}
