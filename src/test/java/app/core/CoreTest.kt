/*
 * Robolectric unit tests for the core SDK pieces: log-message objects that are called as
 * functions, a feed publish action, a delayed data flush, in-app trigger delivery, preference
 * storage, session and network event rules, and reading back a Braze configuration. Several tests
 * plug the small helpers (EventPublisher, EventListenerSubscriber, FeedDataHolder,
 * EventStore.Storage) into the action under test and record what comes out of it. Braze data is
 * wiped after every test, so stored SDK state from one test does not carry into the next.
 */
package app.core

import android.app.Application
import android.util.Log
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.braze.events.FeedUpdatedEvent
import com.braze.models.inappmessage.InAppMessageModal
import com.braze.support.BrazeLogger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * Robolectric's application context backs the preferences and the Braze instance used below.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = Braze.wipeData(app)

    @Test
    fun messagesGiveTheirTextWithTheirValues() {
        // Each key is a message object, and calling it must give exactly the paired text with its
        // arguments filled in. For example, ApiRequest's toString gives the bracketed target, and
        // a null bitmap url prints as null.
        val texts = mapOf(
            AddPushCampaignMessage("u1") to "Adding push campaign to storage with uid u1",
            BitmapFetchFailedMessage(null) to "Failed to retrieve bitmap from url: null",
            CustomIntegerAttributeErrorMessage("age") to "Failed to set custom integer attribute age.",
            FailedRequestMessage(ApiRequest("https://localhost/api")) to "Failed request to [https://localhost/api]",
            FeatureFlagsInFlightMessage(FeatureFlagsManager().apply { inFlightRequest.set("refresh") }) to
                "Not refreshing Feature Flags since another refresh request is currently in-flight.",
            GeofenceMinTimeMessage(30) to "Min time since last geofence request reset via server configuration: 30.",
            MinDisplayIntervalMessage(5) to "Using override minimum display interval: 5",
            OutboundConfirmMessage("card", true) to
                "Tried to confirm outboundObject [card] with success [true], but the cache wasn't locked, so not doing anything.",
            PushDeliveryLogMessage("c1") to "Logging push delivery event for campaign id: c1",
            PushPermissionApiTooLowMessage to "Device API version of 35 is too low to display push permission prompt.",
            RemoveSubscriberFailedMessage(String::class.java) to "Failed to remove java.lang.String subscriber.",
            ResourceDefaultValueMessage("key", 3) to
                "Primary key 'key' had no identifier. No secondary key to read resource value. Returning default value: '3'",
            SetExternalIdFailedMessage("x1") to "Failed to set external id to: x1",
            StorageClosedMessage("read") to "Storage provider is closed. Failed to read",
            TriggerAssetPathMessage("", "r") to "Retrieving trigger local asset path '' from local storage for remote path 'r'",
            TriggerNotEligibleMessage(TriggeredAction("a1"), TriggerEvent("open")) to
                "Triggered action a1 not eligible to be triggered by open event. Current device time outside triggered action time window.",
            ZipEntryErrorMessage(Ref.ObjectRef<String?>().apply { element = "e.png" }) to "Error unpacking zipEntry e.png",
            LogLevelSystemPropertyMessage("V") to "BrazeLogger log level set to V via device system property. Note that " +
                "subsequent calls to BrazeLogger.setLogLevel() will have no effect.",
            PropertyKeyDollarMessage to "The leading character in the key string may not be '$'. Not adding property.",
        )
        texts.forEach { (message, text) -> assertEquals(text, message()) }
        // The text embeds the JSON, so the check looks only for the key-value pair with ': '
        // spacing rather than matching the whole string.
        assertTrue(DeserializeInAppMessageFailedMessage(JSONObject().put("k", "v"))().toString().contains("\"k\": \"v\""))
        // This message returns a Boolean, not text, so it is compared with true.
        assertEquals(true, FirebaseTokenCheckMessage())
        // These messages take no arguments, and each must give a non-blank String; the cast fails
        // for any other result type.
        listOf(
            ActiveSessionErrorMessage, BrazeInitializingMessage, ConsumeNewLineMessage, ContentCardRefreshSkippedMessage,
            DataSyncStopErrorMessage, DestinationBoundsUnsetMessage, DustStreamErrorLog, EventJsonErrorMessage,
            FineLocationMissingMessage, LogTagReadErrorMessage, MaxEventsReachedMessage, PrettyPrintFailedMessage,
            PublishErrorLog, PushMaxFieldsErrorMessage, ResolutionErrorMessage, SdkInitJsonErrorMessage, SeparatorMessage,
            SessionStartLog, StreamCancelledMessage, TriggerDispatchCompleteMessage,
        ).forEach { assertTrue((it() as String).isNotBlank()) }
    }

    @Test
    fun feedActionPublishesOnlyAMadeEvent() {
        // Collects every (class, event) pair the publisher receives.
        val published = mutableListOf<Pair<Class<*>, Any>>()
        // The maker returns null for an empty card array and otherwise returns an event built with
        // the request id as its second constructor argument.
        val holder = FeedDataHolder(EventPublisher { type, event -> published += type to event }) { requestId, cards ->
            if (cards.length() == 0) null else FeedUpdatedEvent(emptyList(), requestId, false, 0L)
        }
        // With empty cards the maker returns null, so nothing may be published.
        FeedUpdatedPublishAction(holder, JSONArray(), "r0")()
        assertTrue(published.isEmpty())
        // With one card, exactly one event must be published under FeedUpdatedEvent's class, and
        // it carries r1, read back through userId.
        FeedUpdatedPublishAction(holder, JSONArray("[{}]"), "r1")()
        assertEquals(FeedUpdatedEvent::class.java, published.single().first)
        assertEquals("r1", (published.single().second as FeedUpdatedEvent).userId)
    }

    @Test
    fun dataFlushWaitsItsDelayThenFlushes() {
        // The verbose level lets the flush request's log line reach ShadowLog.
        BrazeLogger.logLevel = Log.VERBOSE
        val start = System.currentTimeMillis()
        // run suspends, so runBlocking waits for it to finish. The elapsed time must then be at
        // least FLUSH_DELAY_MS, which is 1000 ms.
        runBlocking { RequestDataFlushCoroutine(DataFlushManager(app)).run() }
        assertTrue(System.currentTimeMillis() - start >= DataFlushManager.FLUSH_DELAY_MS)
        // The captured log must contain RequestDataFlushMessage's text.
        assertTrue(ShadowLog.getLogs().any { it.msg == RequestDataFlushMessage() })
    }

    @Test
    fun triggerEventReachesSubscriberOnlyWhenMade() {
        val received = mutableListOf<EventWrapper>()
        // The extras are a JSON string, and the event must carry them unchanged under extras.
        val message = InAppMessageModal().apply { messageExtras = "{\"k\":\"v\"}" }
        // A blank id such as a single space must deliver nothing. This matches
        // TriggerEventFactory.create, which returns null for blank ids.
        TriggerInAppMessageCoroutine(" ", message, EventListenerSubscriber { received += it }).run()
        assertTrue(received.isEmpty())
        TriggerInAppMessageCoroutine("t1", message, EventListenerSubscriber { received += it }).run()
        // The delivered wrapper is an EventRecord, and its JSON nests the trigger fields under
        // data.
        val data = (received.single() as EventRecord).forJsonPut().getJSONObject("data")
        assertEquals("t1", data.getString("trigger_id"))
        assertEquals("{\"k\":\"v\"}", data.getString("extras"))
    }

    @Test
    fun storeSessionDispatchAndConfigurationRules() {
        val preferences = app.getSharedPreferences("events", 0)
        // The updater writes the set through Storage.update, which stores it under keys. apply
        // updates the in-memory preferences at once, so the read below sees the set.
        SetStoreUpdater(EventStore(EventStore.Storage(preferences)), setOf("a", "b"))()
        assertEquals(setOf("a", "b"), preferences.getStringSet("keys", null))

        // A sealed session must be rejected when the event is constructed, while an open one is
        // accepted.
        assertThrows(IllegalArgumentException::class.java) { SessionCreatedEvent(Session(true)) }
        SessionCreatedEvent(Session(false))
        // Two events with the same pair of levels must be equal by value.
        assertEquals(NetworkLevelChangeEvent(NetworkLevel.NONE, NetworkLevel.GOOD), NetworkLevelChangeEvent(NetworkLevel.NONE, NetworkLevel.GOOD))

        val record = EventRecord("open", JSONObject())
        // The dispatch log shows the record's name/data JSON and its own uid.
        assertEquals("Event dispatched: ${record.forJsonPut()} with uid: ${record.uid}", EventDispatchLog(record)())
        // A wrapper that is not an EventRecord makes the log throw ClassCastException.
        assertThrows(ClassCastException::class.java) { EventDispatchLog(object : EventWrapper {})() }

        Braze.configure(app, BrazeConfig.Builder().setApiKey("key").setCustomEndpoint("localhost").build())
        Braze.getInstance(app)
        // the SDK applies a configuration on its own thread
        repeat(40) { if (ConfigurationProvider(app).customEndpoint == null) Thread.sleep(50) }
        // Polling waits at most 40 × 50 ms = 2 s before this check.
        assertEquals("localhost", ConfigurationProvider(app).customEndpoint)
    }
}
