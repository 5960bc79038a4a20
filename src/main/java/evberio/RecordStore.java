/*
 * Each call opens the MIDP store of that name, creating it if it is absent, does one read or write
 * on record 1, and closes the store in a finally block even when that step fails. Store errors are
 * only printed, so read gives an empty text both for a new name and for a failure.
 */
package evberio;

import javax.microedition.rms.RecordStoreException;

// Keeps one text under each name, as record 1 of a record store of that name, across runs.
final class RecordStore
{
	// The text stored under name, or "" when there is none.
	static String read(String name)
	{
		try
		{
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			try
			{
				if (store.getNumRecords() == 0)
				{
					return "";
				}
				// Record ids start at 1 in a new store, and write adds a record only while the
				// store is empty, so for stores written here the text is record 1.
				return new String(store.getRecord(1));
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			System.out.println("RecordStore read " + name + " " + e);
			return "";
		}
	}

	// Stores value under name in place of what was there.
	static void write(String name, String value)
	{
		try
		{
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			try
			{
				// getBytes here and new String in read both use the platform's default encoding,
				// so the two match on one device.
				byte[] data = value.getBytes();
				if (store.getNumRecords() == 0)
				{
					store.addRecord(data, 0, data.length);
				}
				else
				{
					store.setRecord(1, data, 0, data.length);
				}
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			System.out.println("RecordStore write " + name + " " + e);
		}
	}
}
