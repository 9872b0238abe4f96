package com.project.materialmessaging;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import com.project.materialmessaging.caches.ContactsCache;
import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.caches.ThreadCache;
import com.project.materialmessaging.managers.DefaultMessagingAppStatusManager;
import com.project.materialmessaging.managers.ExecutorManager;
import com.project.materialmessaging.managers.MmsGalleryManager;

import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.providers.ContactsProviderStub;
import stubs.providers.TelephonyProviderStub;

/**
 * The phone under the app, set up before MaterialMessagingApp.onCreate runs (Robolectric uses a
 * "Test" + application class of the same package in place of the manifest's): the stand-in
 * providers registered, one SIM, this app the default SMS app with its runtime permissions
 * granted, as a user who accepts the prompts.
 */
public class TestMaterialMessagingApp extends MaterialMessagingApp {

    @Override
    public void onCreate() {
        // Each test is a new process on a phone, but the sandbox keeps static state between tests:
        // the default EventBus with the last test's subscribers, the caches keyed by ids, the
        // cached default-app answer, the open-screen flags and the in-memory MMS push queue.
        endLastProcess();
        // With the default instance null, EventBus.getDefault() builds a fresh bus with no
        // subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ConversationsCache.sInstance.clear();
        ThreadCache.sInstance = new ThreadCache();
        ContactsCache.sInstance.clear();
        MmsGalleryManager.sInstance = ReflectionHelpers.callConstructor(MmsGalleryManager.class);
        DefaultMessagingAppStatusManager.sInstance = ReflectionHelpers.callConstructor(DefaultMessagingAppStatusManager.class);
        ReflectionHelpers.setStaticField(MaterialMessagingApp.class, "mIsRegularMessagerOpen", false);
        Messager.mIsOpen = false;
        MmsPushService.getPushes().clear();
        // The radio: SDK 35's SmsManager asks the system's SMS service, which Robolectric lacks,
        // for the default subscription; the default manager is bound to the SIM's. Its sends are
        // recorded by Robolectric's ShadowSmsManager.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        // Cleared so that AppHost.lastSentSms reads only this test's sends. The mSubId of 1 set
        // above matches the subscription made below.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // One provider instance serves all three authorities, so sms, mms and mms-sms rows share
        // one store. It is registered before super.onCreate so the app's start already finds it.
        register(new TelephonyProviderStub(), "sms", "mms", "mms-sms");
        register(new ContactsProviderStub(), "com.android.contacts");
        // A single active subscription, id 1, in slot 0.
        shadowOf((SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                        .setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        // This app is the default, so the set-as-default prompt stays hidden. DefaultSmsAppTest
        // overrides this after start.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(getPackageName());
        shadowOf(this).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs last, so the app's own onCreate sees the whole phone set up.
        super.onCreate();
    }

    /**
     * Stops the last test's pools, whose late work would otherwise reach this test's app, and
     * makes new ones as ExecutorManager makes them; the two cached pools count their tasks, so
     * that tests can wait until the work handed to them is done.
     */
    private static void endLastProcess() {
        try {
            // shutdownNow interrupts running tasks, and each pool gets up to 5 s to end, at most
            // 30 s over the six.
            for (Object pool : new Object[]{ExecutorManager.mExecutor, ExecutorManager.mGetMmsGalleries,
                    ExecutorManager.mMmsProcessingThread, ExecutorManager.mMmsPushNotifications,
                    ExecutorManager.mDraft, ExecutorManager.mRepeatNotifications}) {
                ((ExecutorService) pool).shutdownNow();
                ((ExecutorService) pool).awaitTermination(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Only these two pools count their tasks. AppHost.awaitExecutor waits on mExecutor alone.
        ExecutorManager.mExecutor = new AppHost.CountingPool();
        ExecutorManager.mGetMmsGalleries = Executors.newFixedThreadPool(2);
        ExecutorManager.mMmsProcessingThread = new AppHost.CountingPool();
        ExecutorManager.mMmsPushNotifications = Executors.newScheduledThreadPool(5);
        ExecutorManager.mDraft = Executors.newScheduledThreadPool(5);
        ExecutorManager.mRepeatNotifications = Executors.newScheduledThreadPool(5);
    }

    private void register(ContentProvider provider, String... authorities) {
        ProviderInfo info = new ProviderInfo();
        // Several authorities go in one ProviderInfo separated by semicolons, as in a manifest.
        info.authority = String.join(";", authorities);
        // attachInfo sets the provider's context and runs its onCreate.
        provider.attachInfo(this, info);
        for (String authority : authorities) {
            // Registered under each authority, so a uri of any of them reaches the same instance.
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }
}
