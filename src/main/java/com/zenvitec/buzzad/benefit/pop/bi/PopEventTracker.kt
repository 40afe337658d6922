/*
 * Sends pop-related analytics events to BenefitBI, tagging each one with the injected unit id and,
 * for known combinations, a registered event class id and version. Callers first build attribute
 * maps with buildAttributes or buildMessageAttributes, then pass them to trackEvent. trackEvent
 * merges them with the class id looked up in eventClassDictionary. The three enums supply the
 * string keys that actually go on the wire through their toString overrides. The tracker keeps no
 * state beyond the unit id and the fixed dictionary, so calls need no particular order.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import javax.inject.Inject

/**
 * The unit id comes from whatever the PopUnitId qualifier binds in the injection graph. It is
 * passed unchanged as the first argument of every BenefitBI.trackEvent call this tracker makes.
 */
class PopEventTracker @Inject constructor(
    @PopUnitId private val unitId: String
) {
    /**
     * Each constant carries the lowercase key that is reported as the event type. Renaming a
     * constant leaves the reported value unchanged, but editing a key string changes what the
     * analytics backend receives.
     */
    enum class EventType(private val key: String) {
        POP_CLICK("pop_click"),
        FEED_CLICK("feed_click"),
        FEED_SHOW("feed_show"),
        SHOW("show"),      // Pop 보여짐
        CLICK("click"),    // 사용자가 Pop 클릭
        POP_CLOSE_COUNTDOWN("pop_close_countdown"), // close 버튼 count down 종료
        POP_CLOSE_DRAG("pop_close_drag"), // 사용자가 Pop을 끌어서 닫았을 때
        POP_CLOSE_SWIPE("pop_close_swipe"), // 사용자가 Pop을 swipe 해서 닫았을 때
        POP_CLOSE_ICON_TOUCH("pop_close_icon_touch"), // 사용자가 Pop 닫기 버튼 클릭 시
        POP_CHANGE_TRANSLUCENT("pop_change_translucent"),
        POP_CHANGE_INVISIBLE("pop_change_invisible"),
        ENABLE("enable"),
        DISABLE("disable"),
        POTTO_CLICK("potto_click"),
        POTTO_SHOW("potto_show"),
        PEDOMETER_CLICK("pedometer_click"),
        PEDOMETER_ENABLE("pedometer_enable"), // 걸음 수 포인트 설정을 켰을 때
        PEDOMETER_DISABLE("pedometer_disable"), // 걸음 수 포인트 설정을 껐을 때
        PEDOMETER_COMPLETE("pedometer_complete"), // 걸음 수 미션 달성 시
        PEDOMETER_EARN("pedometer_earn"), // 걸음 수 포인트 획득 시
        PEDOMETER_SHOW("pedometer_show"),

        // DEBUG EVENT
        DEBUG("debug")
        ;

        /**
         * trackEvent calls toString to produce the reported value, so this must return the key
         * rather than the enum name. For example, POP_CLOSE_SWIPE is sent as "pop_close_swipe".
         */
        override fun toString(): String {
            return this.key
        }
    }

    /**
     * Each name is combined with an EventType to identify an event. Only the pairs registered in
     * eventClassDictionary get a class id attached; any other pair is still sent, just without
     * class attributes.
     */
    enum class EventName(private val key: String) {
        POP("pop"),
        INAPP_POP("inapp_pop"),
        POP_PROMOTION("pop_promotion"),
        /***
         * Define Hover Message
         */
        AD_PREVIEW("ad_preview"),
        CONTENT_PREVIEW("content_preview"),
        CUSTOM_PREVIEW("custom_preview"),
        PEDOMETER_PREVIEW("pedometer_preview"),
        /***
         * Define Options menu
         */
        FEED("feed"),
        CLOSE_BUTTON("close_button"),
        SETTINGS_KEEP_POP_ICON("settings_keep_pop_icon"),
        NOTIFICATION("notification"),
        POTTO("potto"),
        TUTORIAL("tutorial"),
        DRAW_DIALOG("draw_dialog"),
        WIN_DIALOG("win_dialog"),
        LOSE_DIALOG("lose_dialog"),
        PEDOMETER("pedometer"),
        PEDOMETER_INTRO("pedometer_intro"),
        PEDOMETER_MAIN("pedometer_main"),
        MILESTONE("milestone"),
        REWARD("reward"),
        REWARD_BOTTOM_SHEET("reward_bottom_sheet"),
        POP_FEED("pop_feed"),
        POP_STATE_HIDDEN("pop_state_hidden"),

        // DEBUG EVENT NAME
        HOVER_VIEW_NULL("hover_view_null"),

        ;

        /**
         * As with EventType, the key rather than the constant name is what trackEvent reports, for
         * example INAPP_POP becomes "inapp_pop".
         */
        override fun toString(): String {
            return this.key
        }
    }

    /**
     * These are the attribute map keys. In this class, only EVENT_CLASS_ID, EVENT_CLASS_VERSION,
     * MESSAGE and PREVIEW_MESSAGE_TYPE are written, always through toString, so the lowercase key
     * string is what appears in the map.
     */
    enum class EventAttributeKey(private val key: String) {
        EVENT_CLASS_ID("event_class_id"),
        EVENT_CLASS_VERSION("event_class_version"),
        MESSAGE("message"),
        ICON("icon"),
        ICON_NAME("icon_name"),
        REWARD("reward"),
        POP_SESSION_ID("pop_session_id"),
        FEED_SESSION_ID("feed_session_id"),
        PURPOSE_SCREEN("purpose_screen"),

        // DEBUG
        PREVIEW_MESSAGE_TYPE("preview_message_type")
        ;

        override fun toString(): String {
            return this.key
        }
    }

    /**
     * Being a data class, equality and hashCode cover both fields. A freshly built EventClass
     * therefore finds the matching dictionary entry, which is how buildEventAttributes looks pairs
     * up.
     */
    data class EventClass(
        val eventType: EventType,
        val eventName: EventName
    )

    /**
     * Holds the registered id and version reported for one EventClass; every entry currently
     * registered uses version 1.
     */
    data class EventClassInfo(
        val uuid: String,
        val version: Int
    )

    /**
     * It is exposed as a read-only Map but built from a mutable map at construction, one copy per
     * tracker instance. Each pair appears once here; putting the same EventClass twice would
     * silently keep the later entry. Pairs absent from this table, such as (DEBUG, POP) or (CLICK,
     * FEED), produce events with no class id or version.
     */
    val eventClassDictionary: Map<EventClass, EventClassInfo> = mutableMapOf<EventClass, EventClassInfo>().apply {
        put(EventClass(EventType.DISABLE, EventName.POP), EventClassInfo("607d1c1e-0749-423a-bf92-fe04a0827278", 1))
        put(EventClass(EventType.POP_CLOSE_DRAG, EventName.POP), EventClassInfo("da237e85-1307-45ac-8c8c-25257b9a4a38", 1))
        put(EventClass(EventType.POP_CHANGE_TRANSLUCENT, EventName.POP), EventClassInfo("baa046fb-fb09-46fa-9344-a7ce46f8efd3", 1))
        put(EventClass(EventType.POP_CHANGE_INVISIBLE, EventName.POP), EventClassInfo("62b842b3-01db-42d0-ac09-95e279f4321f", 1))
        put(EventClass(EventType.SHOW, EventName.FEED), EventClassInfo("4b531d52-fa4e-4a0d-bd1b-b8865efb9559", 1))
        put(EventClass(EventType.FEED_SHOW, EventName.POTTO), EventClassInfo("70a49997-e0c6-40a5-a778-7677b2609577", 1))
        put(EventClass(EventType.CLICK, EventName.NOTIFICATION), EventClassInfo("7fc7dafd-e51f-4257-9e39-609e7fe3a8b3", 1))
        put(EventClass(EventType.FEED_CLICK, EventName.CLOSE_BUTTON), EventClassInfo("7a3e29b2-6cf5-43ce-bbe3-1eeb5d887c61", 1))
        put(EventClass(EventType.POTTO_CLICK, EventName.TUTORIAL), EventClassInfo("724c7cb1-3e2a-4a08-b100-2beef6aad2ce", 1))
        put(EventClass(EventType.POTTO_SHOW, EventName.WIN_DIALOG), EventClassInfo("b2b44463-881b-44d7-b1a1-1268f6a4f339", 1))
        put(EventClass(EventType.POTTO_SHOW, EventName.LOSE_DIALOG), EventClassInfo("0410b565-0d36-4303-9b4b-b6294638cea5", 1))
        put(EventClass(EventType.POTTO_SHOW, EventName.DRAW_DIALOG), EventClassInfo("8791cfad-f4c1-4d77-a4c5-717ef3d94c1f", 1))
        put(EventClass(EventType.PEDOMETER_COMPLETE, EventName.MILESTONE), EventClassInfo("19395e53-873a-4d05-99b3-90b591ac4daf", 1))
        put(EventClass(EventType.FEED_CLICK, EventName.POTTO), EventClassInfo("f29183a6-9aa3-4aa9-b2cf-44376fb8e9ea", 1))
        put(EventClass(EventType.FEED_CLICK, EventName.PEDOMETER), EventClassInfo("730d80f6-6cbc-4149-8765-e87d69efc59e", 1))
        put(EventClass(EventType.PEDOMETER_ENABLE, EventName.PEDOMETER), EventClassInfo("05a0a754-6e7b-4967-b549-72ddac1d7361", 1))
        put(EventClass(EventType.FEED_SHOW, EventName.PEDOMETER_MAIN), EventClassInfo("88567c87-ea66-448d-b1c2-64f320ecb31f", 1))
        put(EventClass(EventType.FEED_SHOW, EventName.PEDOMETER_INTRO), EventClassInfo("8bb52057-2b3c-4b3f-bd8d-8bf886448410", 1))
        put(EventClass(EventType.PEDOMETER_DISABLE, EventName.PEDOMETER), EventClassInfo("26902eb8-8a25-4ff7-ac0c-cc4d5ab2a70b", 1))
        put(EventClass(EventType.SHOW, EventName.AD_PREVIEW), EventClassInfo("517ea8ab-ee49-4895-849b-cc5a904d405b", 1))
        put(EventClass(EventType.SHOW, EventName.CONTENT_PREVIEW), EventClassInfo("7c74feab-bbc6-4b76-ad51-acfa76c47ce0", 1))
        put(EventClass(EventType.SHOW, EventName.CUSTOM_PREVIEW), EventClassInfo("6dccdad9-7a9f-4515-8a01-7d4a02a0dfb4", 1))
        put(EventClass(EventType.SHOW, EventName.PEDOMETER_PREVIEW), EventClassInfo("f212c557-638d-486f-a299-8e26ddca08a2", 1))
        put(EventClass(EventType.SHOW, EventName.POP), EventClassInfo("28fea4f7-c3de-4d5d-a9d8-91a638ae86dd", 1))
        put(EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.AD_PREVIEW), EventClassInfo("aa3acc2b-e558-487a-95b1-e2ce67aafebf", 1))
        put(EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.CONTENT_PREVIEW), EventClassInfo("81bce123-9533-4f40-b043-21386a255a1f", 1))
        put(EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.CUSTOM_PREVIEW), EventClassInfo("e53d992c-11fa-4301-a493-92c127cc2f64", 1))
        put(EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.PEDOMETER_PREVIEW), EventClassInfo("68881e5b-aa0c-4351-aae0-d56149901ee1", 1))
        put(EventClass(EventType.POP_CLOSE_COUNTDOWN, EventName.POP), EventClassInfo("08d6f2d8-872f-4472-944e-c1c6d05b4907", 1))
        put(EventClass(EventType.POP_CLICK, EventName.AD_PREVIEW), EventClassInfo("9619ec6b-ddfc-4583-9d2d-92859f9f49ff", 1))
        put(EventClass(EventType.POP_CLICK, EventName.CONTENT_PREVIEW), EventClassInfo("6e20123b-45d1-43cd-8314-c3335086b45a", 1))
        put(EventClass(EventType.POP_CLICK, EventName.CUSTOM_PREVIEW), EventClassInfo("3ba798fc-fa23-40a9-aa62-4b3febd7ff3c", 1))
        put(EventClass(EventType.POP_CLICK, EventName.PEDOMETER_PREVIEW), EventClassInfo("4ebc1221-d5ed-42c7-b914-f03d6d90bcdc", 1))
        put(EventClass(EventType.POP_CLICK, EventName.POP), EventClassInfo("26bf1bb3-bdbe-4564-aeb4-1544c2460cb2", 1))
        put(EventClass(EventType.POP_CLOSE_SWIPE, EventName.AD_PREVIEW), EventClassInfo("01bb9fa5-45ad-405f-a84d-4c9906bc494c", 1))
        put(EventClass(EventType.POP_CLOSE_SWIPE, EventName.CONTENT_PREVIEW), EventClassInfo("0699e601-93aa-4f72-8e57-9cf8337ed48b", 1))
        put(EventClass(EventType.POP_CLOSE_SWIPE, EventName.CUSTOM_PREVIEW), EventClassInfo("43a48ed5-d394-4a8d-8a88-fe9069ce6950", 1))
        put(EventClass(EventType.POP_CLOSE_SWIPE, EventName.PEDOMETER_PREVIEW), EventClassInfo("ab22833a-2863-4dc0-9178-6750f1e8e39e", 1))
        put(EventClass(EventType.POP_CLOSE_SWIPE, EventName.POP), EventClassInfo("365eda8c-87ea-4a8f-9f19-f57b579aca31", 1))
        put(EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.AD_PREVIEW), EventClassInfo("7a933325-13af-48f9-8519-afec7ab5aa44", 1))
        put(EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.CONTENT_PREVIEW), EventClassInfo("dcb7554b-0e0e-4e83-b027-6a3d3cd37f69", 1))
        put(EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.CUSTOM_PREVIEW), EventClassInfo("d46e0e40-0d34-4848-a976-22ff1dd3f879", 1))
        put(EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.POP), EventClassInfo("7a56694c-e2e5-46dc-abe6-efc84dc47263", 1))
        put(EventClass(EventType.POP_CLOSE_ICON_TOUCH, EventName.PEDOMETER_PREVIEW), EventClassInfo("50240c5b-fd3a-42c8-98b2-bff38a58afde", 1))
        put(EventClass(EventType.PEDOMETER_CLICK, EventName.TUTORIAL), EventClassInfo("bfde766f-ca53-4de1-85b6-9497a26f7672", 1))
        put(EventClass(EventType.PEDOMETER_EARN, EventName.REWARD), EventClassInfo("684da489-31c8-48d9-a019-700417149b88", 1))
        put(EventClass(EventType.ENABLE, EventName.POP), EventClassInfo("b84f7c2d-3029-4d27-be28-c4ed318ccdb4", 1))
        put(EventClass(EventType.SHOW, EventName.POP_FEED), EventClassInfo("26320171-1c07-4419-9747-43f29e527feb", 1))
        put(EventClass(EventType.SHOW, EventName.INAPP_POP), EventClassInfo("a4497866-6b58-4925-a359-b5595abd2383", 1))
        put(EventClass(EventType.FEED_SHOW, EventName.POP_PROMOTION), EventClassInfo("e0a11f98-d123-484d-bdb5-9ba7b34c85d3", 1))
        put(EventClass(EventType.FEED_CLICK, EventName.POP_PROMOTION), EventClassInfo("8ce95f9f-bebc-45df-ba00-3e5f7d04f0c5", 1))
        put(EventClass(EventType.CLICK, EventName.POP), EventClassInfo("9cc7782e-0bff-4bf4-b18f-78a1794dab93", 1))
        put(EventClass(EventType.CLICK, EventName.INAPP_POP), EventClassInfo("04446a83-2319-4710-9b9c-bff867fcbd4d", 1))
    }

    /**
     * Copies the caller's attributes first and then adds the class id and version. Because of that
     * order, a caller entry under "event_class_id" or "event_class_version" is overwritten
     * whenever the pair is registered. The caller's map itself is not modified.
     */
    private fun buildEventAttributes(
        eventType: EventType,
        eventName: EventName,
        attributes: Map<String, Any>?
    ): Map<String, Any>? {
        val resultMap = mutableMapOf<String, Any>().apply {
            attributes?.let { putAll(it) }
            // For example, (SHOW, POP) is registered, so the result gains "event_class_id" set to
            // that entry's uuid and "event_class_version" set to the Int 1. For (DEBUG, POP) the
            // lookup returns null and nothing is added.
            eventClassDictionary[EventClass(eventType, eventName)]?.let {
                put(EventAttributeKey.EVENT_CLASS_ID.toString(), it.uuid)
                put(EventAttributeKey.EVENT_CLASS_VERSION.toString(), it.version)
            }
        }

        // With no caller attributes and an unregistered pair the map stays empty, and null is
        // returned instead, so BenefitBI receives null rather than an empty map.
        return resultMap.ifEmpty { null }
    }

    /**
     * State attributes are gathered only when both context and popConfig are non-null; otherwise
     * that step is skipped entirely. Session attributes are always added afterwards, so they
     * replace any state entry that uses the same key. The returned map is never null but may be
     * empty.
     */
    fun buildAttributes(context: Context?, popParams: PopParams, popConfig: PopConfig?): Map<String, Any> {
        val attr = mutableMapOf<String, Any>()
        if (context != null && popConfig != null) {
            // If buildAttributeMap returns null, nothing is merged and the method continues with
            // the session attributes.
            popParams.popEventState.buildAttributeMap(context, popConfig)?.let { attr.putAll(it) }
        }
        val sessionAttr = popParams.popEventSession.buildAttributeMap(popParams)
        attr.putAll(sessionAttr)
        return attr
    }

    /**
     * Produces exactly two entries, under "preview_message_type" and "message". The message type
     * comes from a new PopEventAttributeMapper created on each call, which also receives
     * popMessage when it is null. A null view or a null message text is recorded as an empty
     * string for "message", so the key is always present.
     */
    fun buildMessageAttributes(popMessage: PopMessageView?): Map<String, Any> {
        val messageAttributes = mutableMapOf<String, Any>().apply {
            put(EventAttributeKey.PREVIEW_MESSAGE_TYPE.toString(), PopEventAttributeMapper().getMessageType(popMessage))
            put(EventAttributeKey.MESSAGE.toString(), popMessage?.message ?: "")
        }
        return messageAttributes
    }

    /**
     * Convenience overload with no extra attributes; the event still receives the class id and
     * version when its pair is registered.
     */
    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    /**
     * Reports the unit id, the type and name keys, and the merged attributes, which are null only
     * when nothing was supplied and the pair is unregistered. The event is sent even when the type
     * and name combination has no dictionary entry.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        BenefitBI.trackEvent(unitId, eventType.toString(), eventName.toString(), buildEventAttributes(eventType, eventName, attributes))
    }
}
