/*
 * A process-wide singleton placed in front of ECDatabase. Reads run on the caller's thread and
 * return their result directly; most of them also post that result on the default EventBus, and
 * some also pass it to an optional listener on the main thread. Writes, deletes and resets are
 * queued as Runnables on one background HandlerThread, so they run one after another in the order
 * they were posted. Each queued task spins on the shared isAccessingDB flag, holds it during its
 * ECDatabase call, then clears it. getInstance must run before any instance method, because it
 * sets the context and the handler that those methods use.
 */
package com.dorrono.ecsdk.database;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECEventData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnSentMediaCountEvent;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnsentMediaLoadEvent;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnsentMessagesCountEvent;
import com.dorrono.ecsdk.database.events.ECDBCreatedUnsentMessagesLoadEvent;
import com.dorrono.ecsdk.database.events.ECDBLoaderServiceEvent;
import com.dorrono.ecsdk.database.events.ECDBMessageLoadEvent;
import com.dorrono.ecsdk.database.events.ECDBMessagesCountEvent;
import com.dorrono.ecsdk.database.events.ECDBMessagesLoadEvent;
import com.dorrono.ecsdk.database.events.ECDBThreadMessagesLoadEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Service to be use in conjunction with ECDatabase to provide internal
 * messages loading and saving
 */

public class ECDBLoader {

	private static final String KEY_CUSTOMER_ID = "customerId";
	private static final String KEY_TYPE = "eventType";
	private static final String KEY_MESSAGES = "messages";
	private static final int LOAD_MESSAGES = 1, SAVE_MESSAGES = 2;
	public static final String BROADCAST_ECDB_SERVICE_CREATED = "ecdb_service_created";
	public static final String BROADCAST_ECDB_SERVICE_START = "ecdb_service_start";
	/**
	 * Local broadcast action sent after saveCreatedMessage has stored its event.
	 */
	public static final String BROADCAST_ECDB_CREATED_MESSAGE_SAVED = "ecdb_message_created";

	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The application context, taken once in getInstance, so the singleton never holds on to an
	 * Activity.
	 */
	private Context mApplicationContext;
    /**
     * Bound to the single background looper; every queued write goes through it.
     */
    private ServiceHandler mServiceHandler;
	/**
	 * Shared busy flag: queued tasks wait until it is false, set it for the length of their
	 * database call, then reset it.
	 */
	private boolean isAccessingDB = false;
	private static ECDBLoader instance;

	/**
	 * Returns true as soon as the delete is queued, before any row has been removed.
	 */
	public static boolean clearAllMessages(Context mContext){
		getInstance(mContext).deleteAllMessages();
		return true;
	}

	/**
	 * Synchronized, so threads calling this at once before instance is set share one loader and
	 * one HandlerThread.
	 */
	public static synchronized ECDBLoader getInstance(Context mContext){
		if (instance != null){
			return instance;
		}

		instance = new ECDBLoader();
		instance.mApplicationContext = mContext.getApplicationContext();

		HandlerThread appsThread = new HandlerThread("ECDBService", THREAD_PRIORITY_BACKGROUND);
		appsThread.start();
		// getLooper blocks until the new thread has prepared its looper, so the handler is never
		// built on a null looper.
		Looper serviceLooper = appsThread.getLooper();
		instance.mServiceHandler = new ServiceHandler(serviceLooper);

		// Posted only when the singleton is first created; later calls return before reaching this
		// point.
		EventBus.getDefault().post(new ECDBLoaderServiceEvent(true));

		return instance;
	}

	/***************************************************************************************************
	 * Instance Methods
	 ***************************************************************************************************/
	public void deleteMessages(List<ECEventBaseData> messages) {
		deleteMessages(messages, true);
	}

	/**
	 * Before queuing, it loads each given message's whole thread (type 0) on the caller's thread
	 * and adds it to a copy of the input. For example, two messages from one five-message thread
	 * give a list of 2 + 5 + 5 = 12 entries, duplicates included. Each thread load also posts an
	 * ECDBThreadMessagesLoadEvent.
	 */
	public void deleteMessages(List<ECEventBaseData> messages, Boolean saveDeletesToDB) {
		final Context context = mApplicationContext;
		final List<ECEventBaseData> sendMessages = new ArrayList<>(messages);
		for (ECEventBaseData message : messages) {
			sendMessages.addAll(loadThreadMessages(0,
					message.thread));
		}
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				// wait until no other database access is running
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.deleteMessages(context, sendMessages);
				isAccessingDB = false;
			}
		});
	}

	public void deleteExpiredMessages() {
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.deleteExpiredMessages(context, 0);
				isAccessingDB = false;
			}
		});
	}

	/**
	 * Runs on the caller's thread: it reads all unsent messages and then both posts and returns
	 * only their count.
	 */
	public int getUnSentCreatedMessagesCount(){
		Context context = mApplicationContext;
		List<ECEventBaseData> messages = new ArrayList<>();
		messages = ECDatabase.getUnsentMessages(context);
		isAccessingDB = false;
		EventBus.getDefault().post(new ECDBCreatedUnsentMessagesCountEvent(messages.size()));
		return messages.size();
	}

	/**
	 * Posts the same list on the EventBus that it returns.
	 */
	public List<ECEventBaseData> getUnSentCreatedMessages(){
		Context context = mApplicationContext;
		List<ECEventBaseData> messages = new ArrayList<>();
		messages = ECDatabase.getUnsentMessages(context);
		EventBus.getDefault().post(new ECDBCreatedUnsentMessagesLoadEvent(messages));
		return messages;
	}

	/**
	 * Counts unsent media synchronously and reports the number both through the EventBus and as
	 * the return value.
	 */
	public int getUnSentMediaCount(){
		Context context = mApplicationContext;
		List<ECMediaData> media = ECDatabase.getUnsentMedia(context);
		EventBus.getDefault().post(new ECDBCreatedUnSentMediaCountEvent(media.size()));
		return media.size();
	}

	public List<ECMediaData> getUnSentMedia(){
		Context context = mApplicationContext;
		List<ECMediaData> messages = ECDatabase.getUnsentMedia(context);
		EventBus.getDefault().post(new ECDBCreatedUnsentMediaLoadEvent(messages));
		return messages;
	}

	/**
	 * The list is returned at once, and the same list is later handed to the listener on the main
	 * thread; a null listener skips the callback.
	 */
	public List<ECEventBaseData> getUpdatedMessages(final ECDBDataLoaderListener listener){
		Context context = mApplicationContext;
		List<ECEventBaseData> messages = new ArrayList<>();
		messages = ECDatabase.getUpdatedMessages(context);
		final List<ECEventBaseData> finalMessages = messages;
		if (listener != null) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.messagesLoaded(finalMessages);
				}
			});
		}
		return finalMessages;
	}


	/**
	 * The load event is posted even when no message is found, so subscribers receive a null
	 * message.
	 */
	public ECEventBaseData loadMessage(final int eventId, final String customerId) {
		Context context = mApplicationContext;
		Timber.d("Loading Message: "+eventId+" of Type: "+customerId);
		final ECEventBaseData message = ECDatabase.getMessage(context, eventId, customerId);
		if (message != null){
			Timber.d("Loading Message: "+eventId+" of Type: "+customerId);
		} else {
			Timber.d("Null Message: "+eventId+" of Type: "+customerId);
		}
		EventBus.getDefault().post(new ECDBMessageLoadEvent(message));
		return message;
	}

	public void loadMessages(int position) {
		// LOAD_MESSAGES (1) reaches ECDatabase.getMessages as its update type, which reads every
		// stored event; no row limit applies.
		loadMessages(position, LOAD_MESSAGES);
	}

	/**
	 * The one-argument overload arrives here with limit set to LOAD_MESSAGES, which is 1.
	 */
	public List<ECEventBaseData> loadMessages(int offset, int limit) {
		List<ECEventBaseData> messages = ECDatabase.getMessages(mApplicationContext, offset, limit, false);
		EventBus.getDefault().post(new ECDBMessagesLoadEvent(messages));
		return messages;
	}

	/**
	 * Passes null as the filter and posts no event.
	 */
	public List<ECMediaData> loadMedia() {
		return ECDatabase.loadMedia(mApplicationContext, null);
	}

	public int loadUnreadMessageCount(final int customerId, final boolean isEscanner){
		return loadUnreadMessageCount(customerId, isEscanner, null);
	}

	/**
	 * Posts the count together with isEscanner, and also delivers it to any listener later on the
	 * main thread.
	 */
	@Deprecated
	public int loadUnreadMessageCount(final int customerId, final boolean isEscanner, final ECDBUnreadMessageCountCallback listener) {
		final int messageCount = ECDatabase.getUnreadMessageCount(mApplicationContext, customerId, isEscanner);
		EventBus.getDefault().post(new ECDBMessagesCountEvent(messageCount, isEscanner));
		if (listener != null) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.loadedCount(messageCount);
				}
			});
		}
		return messageCount;
	}

	/**
	 * Unlike loadUnreadMessageCount, this posts no EventBus event; only the listener and the
	 * return value carry the count.
	 */
	public int loadEscannerMessageCount(final int customerId, final ECDBUnreadMessageCountCallback listener) {
		final int messageCount = ECDatabase.getUnreadEscannerMessageCount(mApplicationContext, customerId);
		if (listener != null) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.loadedCount(messageCount);
				}
			});
		}
		return messageCount;
	}

	public List<ECEventBaseData> loadThreads(int offset, int limit){
		final Context context = mApplicationContext;
		List<ECEventBaseData> messages = new ArrayList<>();
		messages = ECDatabase.getThreads(context, offset, limit, false);
		EventBus.getDefault().post(new ECDBThreadMessagesLoadEvent(messages));
		return messages;
	}

	/**
	 * Also called by deleteMessages to expand a deletion to the whole thread, so every delete
	 * request posts a thread-load event as well.
	 */
	public List<ECEventBaseData> loadThreadMessages(int type, String thread){
		final Context context = mApplicationContext;
		List<ECEventBaseData> messages = new ArrayList<>();
		messages = ECDatabase.getThreadMessages(context, type, thread, true);
		EventBus.getDefault().post(new ECDBThreadMessagesLoadEvent(messages));
		return messages;
	}

	/**
	 * Queued, so the date passed in is applied when the task runs, not when this method is called.
	 */
	public void removeMessagesAfter (final Date date, Boolean isEscanner){
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.removeMessagesAfter(context, date, isEscanner);
				isAccessingDB = false;
			}
		});
	}

	public void resetUnsentMessages() {
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.resetUnsentMessages(context);
				isAccessingDB = false;
			}
		});
	}

	public void resetUnsentMedia() {
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.resetUnsentMedia(context);
				isAccessingDB = false;
			}
		});
	}

	public void deleteAllMessages() {
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.deleteAllMessages(context);
				isAccessingDB = false;
			}
		});
	}

	/**
	 * Defaults to a plain insert (isUpdate false) with messages marked unread (isUnread true).
	 */
	public void saveMessages(final List<ECEventBaseData> messages, final boolean isEscanner){
		saveMessages(messages, isEscanner, false, true);
	}

	/**
	 * The caller's list is captured without a copy, so changes made to it before the task runs
	 * reach the database.
	 */
	public void saveMessages(final List<ECEventBaseData> messages, final boolean isEscanner, final boolean isUpdate, final boolean isUnread) {
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.saveMessages(context, messages, isUpdate, isUnread);
				isAccessingDB = false;
			}
		});
	}

	/**
	 * After the save, the flag is released first, then the local broadcast is sent, and finally
	 * the sender service is started, so both notices come after the write.
	 */
	public void saveCreatedMessage(ECEventData data){
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.saveMessage(context, data);
				isAccessingDB = false;
				Intent i = new Intent(BROADCAST_ECDB_CREATED_MESSAGE_SAVED);
				LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(i);

                // Posted to the main looper so that ECSDK.startMessageSenderService runs on the
                // main thread rather than on this background thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ECSDK.startMessageSenderService(true);
                    }
                });

			}
		});
	}

	public void saveMessage(ECEventBaseData message){
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.saveMessage(context, message);
				isAccessingDB = false;
			}
		});
	}

	public void saveMedia(ECMediaData media){
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.saveMedia(context, media);
				isAccessingDB = false;
			}
		});
	}

	/**
	 * Queued like the other writes; isStarred is passed on as a Boolean as given.
	 */
	public void starThread(final String threadId, final Boolean isStarred){
		final Context context = mApplicationContext;
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				while (isAccessingDB) {
				}
				isAccessingDB = true;
				ECDatabase.starThread(context, threadId, isStarred);
				isAccessingDB = false;
			}
		});
	}

    /**
     * A plain Handler with no handleMessage override; it is used only to post Runnables onto the
     * background looper.
     */
    public static final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

    }
}
