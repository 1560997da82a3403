/*
 * Rebuilds the app's contact list from the phone and the SIM card whenever the "creat" broadcast
 * arrives, and saves it as contacts.xml in the app's private files directory. The receiver is
 * registered in onCreate and unregistered in onDestroy, so requests are heard only while the
 * service is alive. The shared contacts list is cleared, filled by loadPhoneContacts, topped up by
 * loadSimContacts and then written by saveContactsFile. Each entry keeps the number in extra and
 * the display name in mobile, and the XML writer reads them back the same way.
 */
package com.galtedex.imoker.person;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import unnamed.UserSettings;

public class ContactsServices extends Service{
	private static final String logTag = ContactsServices.class.getName();

	/**
	 * Column order fixes the indexes both loaders read: 0 is the display name and 1 is the number.
	 */
	private static final String[] projection = { Phone.DISPLAY_NAME, Phone.NUMBER };
	private Context context = null;
	private ArrayList<UserSettings> contacts = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service is driven only by starts and
		// broadcasts.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		contacts = new ArrayList<UserSettings>();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.galtedex.imoker.contacts.start");
		iFilter.addAction("com.galtedex.imoker.contacts.pause");
		iFilter.addAction("com.galtedex.imoker.contacts.creat");
		registerReceiver(contactsReceiver, iFilter );
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; after this, broadcasts no longer reach the
		// rebuild code.
		unregisterReceiver(contactsReceiver);
		contacts = null;
	}
	
	private BroadcastReceiver contactsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(logTag, "intent.getAction()= " + intent.getAction() );
			if( "com.galtedex.imoker.contacts.start".equals(intent.getAction()) ){
				
			}else if( "com.galtedex.imoker.contacts.pause".equals(intent.getAction()) ){
				
			}else if( "com.galtedex.imoker.contacts.creat".equals(intent.getAction()) ){
				// Clearing first stops a repeated request from appending a second copy of every
				// contact. Phone contacts load before SIM ones so the SIM loader can skip numbers
				// already taken from the phone, and saving comes last so the file holds both sets.
				contacts.clear();
				loadPhoneContacts();
				loadSimContacts();
				saveContactsFile();
			}
		}
	};
	
	private void loadPhoneContacts(){
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, null );
		String phoneNumber = null;
		if(c!=null){
			while (c.moveToNext()) {
			    phoneNumber = c.getString(1);
			    // Spaces are removed so "123 456" and "123456" count as the same number in the SIM
			    // check.
			    phoneNumber = phoneNumber == null ? null : phoneNumber.replaceAll(" ", "");
			    // Rows with a null or blank number are skipped, including a number made only of
			    // spaces, which becomes empty above.
			    if( TextUtils.isEmpty(phoneNumber) ){
			    	continue;
			    }

			    UserSettings tmpContact = new UserSettings();
			    tmpContact.setExtra(phoneNumber);
			    tmpContact.setMobile(c.getString(0));
				contacts.add(tmpContact);
			}
			c.close();
		}
	}

	/**
	 * 加载SIM卡联系人
	 */
	private void loadSimContacts(){
		// Queries the SIM's ADN provider with the same projection; if the query returns null, no
		// SIM contacts are added.
		Cursor c = context.getContentResolver().query(Uri.parse("content://icc/adn"), projection, null, null, null );
		String phoneNumber = null;
		if( c != null ){
			boolean hasContacts = false;
			while (c.moveToNext()) {
			    phoneNumber = c.getString(1);
			    phoneNumber = phoneNumber == null ? null : phoneNumber.replaceAll(" ", "");
			    if( TextUtils.isEmpty(phoneNumber) ){
			    	continue;
			    }
			    hasContacts = false;
			    // Linear scan of every contact already loaded, matching the space-stripped number
			    // exactly; a SIM row whose number is already present is not added again.
			    for( UserSettings contact : contacts ){
			    	if( contact.getExtra().equals(phoneNumber) ){
			    		hasContacts = true;
			    		break;
			    	}
			    }
			    if( !hasContacts ){
			    	UserSettings tmpContact = new UserSettings();
			    	tmpContact.setExtra(phoneNumber);
			    	// 临时选取第一个String字段当做Name
			    	tmpContact.setMobile(c.getString(0));

				    contacts.add(tmpContact);
			    	hasContacts = false;
			    }
			}
			c.close();
		}
	}
	
	/**
	 * Writes a groups root holding a fixed user element with id "1", then one group per contact,
	 * each with the same fixed name, holding the contact's name as username and number as mobile.
	 * An empty list yields only the root and the fixed user. The stream is closed here, so callers
	 * must not reuse it.
	 */
	private void writeContactsXml(OutputStream os, List<UserSettings> contacts) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(os, "UTF-8");
		serializer.startDocument("UTF-8", true);
			
			serializer.startTag(null, "groups");
			serializer.startTag(null, "user");
			serializer.attribute(null, "id", "1");
			serializer.endTag(null, "user");
			
			for(UserSettings us: contacts) {
				
				serializer.startTag(null, "group");
				serializer.attribute(null, "name", "未分组");
				
				serializer.startTag(null, "user");
				serializer.startTag(null, "username");
				serializer.text(us.getMobile());
				serializer.endTag(null, "username");
				serializer.startTag(null, "mobile");
				serializer.text(us.getExtra());
				serializer.endTag(null, "mobile");
				serializer.endTag(null, "user");
				
				serializer.endTag(null, "group");
			}
			
			serializer.endTag(null, "groups");
			
		serializer.endDocument();
		os.flush();
		os.close();
		
	}
	
	private void saveContactsFile(){
		File contactFile = new File(context.getFilesDir(), "contacts.xml");
		// Deleting and recreating the file means it holds only this run's output.
		if (contactFile.exists()) {
			contactFile.delete();
		}
		try {
			contactFile.createNewFile();
			// Every exception is caught and printed, so a failed write is not reported back to
			// whoever sent the broadcast.
			writeContactsXml(new FileOutputStream(contactFile), contacts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
