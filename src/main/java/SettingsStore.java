import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A RMS storage utility class for writing and reading integer values.
 */
public final class SettingsStore {
	
	/** name of the record store to write to */
	private String recordName = "appData";
												  
	/** last accessed record store */
	private RecordStore store = null;
	
	/** size of one record in this store */
	private int recordSize = 4;
	
	/**
	 * Creates a new persistent storage with specified record name.
	 * No exceptions are thrown; if the record store cannot be opened the storage stays unavailable.
	 */
	public SettingsStore(String aRecordSetName) {
		// all exceptions are caught here
		try {
			store = null;
			recordName = aRecordSetName;
			// Passing true creates the store when it does not exist. Any failure leaves store
			// null, and every read and write checks for that first.
			store = RecordStore.openRecordStore(recordName, true);
		}
		catch (RecordStoreFullException e) {
			store = null;
		}
		catch (RecordStoreNotOpenException e) {
			store = null;
		}
		catch (RecordStoreException e) {
			store = null;
		}
	}
	
	/**
	 * Store an integer value.
	 * @param anIndex the index of the record to write to.
	 * @param anOutput the integer to store in RMS
	 * @return true if the integer was stored
	 */
	public final boolean writeInt(int anIndex, int anOutput) {
		// If the store never opened, every write reports false.
		if (store == null) return false;		
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteArray);
		try
		{
			dataStream.writeInt(anOutput);
			// setRecord only overwrites an existing record. An unknown id raises
			// InvalidRecordIDException, which is handled below by appending instead.
			store.setRecord(anIndex, byteArray.toByteArray(), 0, byteArray.toByteArray().length);
		}
		catch (IOException e) { return false; }
		catch (InvalidRecordIDException e) {
			try {
				// The appended record receives the store's next free id, which need not equal
				// anIndex.
				store.addRecord(byteArray.toByteArray(), 0, byteArray.toByteArray().length);
			}
			catch (RecordStoreException e1) { return false; }
		}
		catch (RecordStoreException e) { return false; }
		return true;
	}
	
	/**
	 * Read an int value.
	 * @param anIndex the index of the integer in the store.
	 * @return the read integer value or Integer.MIN_VALUE on failure.
	 */
	public final int readInt(int anIndex) {
		// Integer.MIN_VALUE doubles as the failure marker, so a stored MIN_VALUE reads the same as
		// a failed read.
		if (store == null) return Integer.MIN_VALUE;
		try	{
			byte[] data = store.getRecord(anIndex);
			if (data == null) return Integer.MIN_VALUE;
			// Only the first recordSize (4) bytes are read: one big-endian int, as written by
			// writeInt.
			return new DataInputStream(new ByteArrayInputStream(data, 0, recordSize)).readInt();
		}
		catch (IOException e) { return Integer.MIN_VALUE; }
		catch (RecordStoreException e) { return Integer.MIN_VALUE; }
	}
	
	/**
	 * Store a byte array. The data is always written to record 8.
	 * @param anIndex not used
	 * @param anOutput the bytes to store
	 * @return true if the bytes were stored
	 */
	public final boolean writeBytes(int anIndex, byte[] anOutput) {
		if (store == null) return false;
		// anIndex is ignored. The bytes always go to record 8.
		try { store.setRecord(8, anOutput, 0, anOutput.length);	}
		catch (InvalidRecordIDException e) {
			try {
				// Empty records are appended until the next id would be 8, assuming ids run
				// contiguously from 1. With 3 existing records, four empty ones take ids 4 to 7
				// and the data lands on 8.
				byte[] dummy = new byte[0];
				// fake writing a bunch of dummy records until the index is valid
				while (8 > (store.getNumRecords() + 1))
					store.addRecord(dummy, 0, dummy.length);
				store.addRecord(anOutput, 0, anOutput.length);
			}
			catch (RecordStoreException e1) { return false;	}
		}
		catch (RecordStoreException e) { return false; }
		return true;
	}
	
	/**
	 * Read the byte array stored in record 8.
	 * @param anIndex not used
	 * @return the stored bytes or null on failure
	 */
	public final byte[] readBytes(int anIndex) {
		if (store == null) return null;
		try	{
			// anIndex is ignored. Record 8 is always read.
			return store.getRecord(8);
		}
		catch (RecordStoreException e) { return null; }
	}
}
