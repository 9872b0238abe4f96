/*
 * Offers each conversation thread as a direct-share target on API 23 and later. Each target opens
 * Messager with the thread's id in the extra "com.project.materialmessaging.THREAD_TO_OPEN" and
 * uses the thread's conversation image as its icon.
 */
package com.project.materialmessaging;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import com.project.materialmessaging.caches.ConversationsCache;
import com.project.materialmessaging.fragments.classes.MessageThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@TargetApi(23)
public class MaterialChooserTargetService extends ChooserTargetService
{
    @Override
    public List onGetChooserTargets(ComponentName componentName, IntentFilter intentFilter)
    {
        ComponentName name = new ComponentName( getPackageName(), Messager.class.getCanonicalName() );
        ArrayList list = new ArrayList();
        // Iterates a HashSet, so the order of the targets is unspecified.
        for (MessageThread thread : (HashSet<MessageThread>) ConversationsCache.sInstance.getAllThreadsFreshSync( this ) )
        {
            Bundle bundle = new Bundle(  );
            bundle.putInt( "com.project.materialmessaging.THREAD_TO_OPEN", thread.id );
            // Runs before conversationImage is read below, since the icon is built from that
            // image's bitmap.
            ConversationsCache.sInstance.processImageFromContacts( this, thread );
            // Every target gets the same 0.5 score, so no thread ranks above another.
            list.add(new ChooserTarget(thread.name, Icon.createWithBitmap( thread.conversationImage.getBitmap() ), 0.5f, name, bundle));
        }
        return list;
    }
}
