/*
 * Reads the device's mobile contacts on the calling thread with a fetcher made only for this call.
 * Each number-name pair becomes a JSON object. The list then goes to a PinyinConvertTask, which is
 * handed the callback.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.invite.pinyin.ContactsPinyinMgr;
import com.qihoo.gamecenter.sdk.plugin.invite.pinyin.PinyinConvertTask;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code 59: the device's mobile contacts, each {"phone","nick","pinyin"}, as the invite list reads
 * them; they are kept in the ContactCache too.
 */
public class ContactsTask implements ExecuteModule {

	public ContactsTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		InviteFriendsFetcher reader = new InviteFriendsFetcher(InviteManager.getInstance(), context);
		reader.appContext = context;
		// This fetcher is never registered with InviteManager.workerStatus, so no later invite
		// request can set running to false and cut this read short.
		reader.running = true;
		// A LinkedHashMap keeps the contacts in the order they were first read. A number read
		// twice keeps a single entry.
		Map contacts = new LinkedHashMap();
		InviteFriendsFetcher.loadPhoneContacts(reader, contacts);
		List list = new ArrayList();
		try {
			for (Iterator it = contacts.entrySet().iterator(); it.hasNext();) {
				Map.Entry contact = (Map.Entry) it.next();
				list.add(new JSONObject().put("phone", contact.getKey()).put("nick", contact.getValue()));
			}
		} catch (JSONException e) {
			// put throws only for a null key
		}
		ContactsPinyinMgr mgr = new ContactsPinyinMgr();
		mgr.convertTask = new PinyinConvertTask(mgr, context, list);
		mgr.convertTask.callback = callback;
		mgr.convertTask.execute();
	}
}
