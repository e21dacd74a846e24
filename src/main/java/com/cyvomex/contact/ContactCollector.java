package com.cyvomex.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone book: numbers are kept without spaces and dashes, each once per name.
 */
public class ContactCollector {

	/**
	 * The numbers of the contact with exactly this name; an empty list when there is none.
	 */
	public List<String> findPhones(Context context, String name) {
		List<String> phones = null;
		if (name != null && !"".equals(name)) {
			phones = readContacts(context, Phone.DISPLAY_NAME + "=?", new String[] { name }).get(name);
		}
		return phones == null ? new ArrayList<String>() : phones;
	}

	/**
	 * Every contact with a number: name to numbers, in the order the phone book gives them.
	 */
	public Map<String, List<String>> listContacts(Context context) {
		return readContacts(context, null, null);
	}

	private Map<String, List<String>> readContacts(Context context, String selection, String[] args) {
		Map<String, List<String>> contacts = new LinkedHashMap<String, List<String>>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, selection, args, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (name == null || number == null) {
					continue;
				}
				number = number.replace(" ", "").replace("-", "");
				List<String> numbers = contacts.get(name);
				if (numbers == null) {
					numbers = new ArrayList<String>();
					contacts.put(name, numbers);
				}
				if (!numbers.contains(number)) {
					numbers.add(number);
				}
			}
		} catch (SecurityException e) {
			// no READ_CONTACTS permission: no contacts
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
}
