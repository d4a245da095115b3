/*
 * Persists the ten per-level unlock flags as one RMS record of ten DataOutputStream ints.
 * getInstance builds the singleton, opens the store, and either writes the defaults when the store
 * is empty or reads record 1 into flags, then closes it. unlockLevel sets the next level's flag
 * and rewrites the record. The store stays open only for the length of each operation.
 */
package com.valroto.fisher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Device;

/**
 * 
 * 
 *         存档管理类，用于游戏各种存档
 */
public final class SaveManager {

	/** 游戏数据库缓存对象 */
	private RecordStore store;
	/** 数据库名称 */
	private String storeName;
	/** 游戏数据：各关卡解锁标记 */
	private int[] flags;
	
	public final int[] getFlags() {
		return this.flags;
	}

	private static SaveManager instance = null;

	/**
	 * 获取存档管理类实例
	 */
	public static SaveManager getInstance() {
		// Any failure while loading is swallowed, leaving the defaults or whatever ints were read
		// before the failure.
		if (instance == null) {
			instance = new SaveManager();
			instance.openStore();
			try {
				if (instance.getStore().getNumRecords() == 0) {
					byte[] data = instance.serialize();
					instance.getStore().addRecord(data, 0, data.length);
				} else {
					// In RMS the first record added to a store gets ID 1, and this class only ever
					// writes that one record.
					byte[] data = instance.getStore().getRecord(1);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					for (int i = 0; i < instance.flags.length; i++) {
						instance.flags[i] = dis.readInt();
					}
				}
			} catch (Exception ex) {
				
			} finally {
				instance.closeStore();
			}
		}
		return instance;
	}

	/**
	 * 将存档序列化
	 */
	private byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			for (int i = 0; i < this.flags.length; i++) {
				dos.writeInt(this.flags[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return baos.toByteArray();
	}

	private SaveManager() {
		// There is one flag per level, and level 0 starts unlocked.
		this.flags = new int[10];

		//第一关默认解锁
		this.flags[0] = 1;

		// The literal name is replaced two lines down by Device's store name, which is the one
		// actually used.
		storeName = "fruitassss";
		store = null;
		storeName = Device.getInstance().getStoreName();
	}

	/**
	 * 打开记录库
	 */
	private void openStore() {
		// A missing or single-character name throws here. In getInstance this happens before the
		// try, so the exception reaches the caller.
		if (storeName == null || storeName.length() < 2)
			throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
		try {
			// Opening is a no-op when a store is already held.
			if (store != null)
				return;
			store = RecordStore.openRecordStore(storeName, true);

		} catch (RecordStoreNotOpenException ex) {
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 关闭 RecordStore
	 */
	private void closeStore() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException ex) {
				ex.printStackTrace();
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
			// Nulling the field lets getStore and openStore reopen the store on the next
			// operation.
			store = null;
		}
	}

	private RecordStore getStore() {
		if (store == null) {
			openStore();
		}
		return store;
	}

	/**
	 * 解锁下一关并保存
	 * 
	 */
	public final void unlockLevel(int nlevel) {
		// The last level, index 9, has no next flag to set, but the flags are still saved.
		// unlockLevel(0) sets flags[1].
		if (nlevel < this.flags.length - 1) {
			//解锁下一关
			this.flags[nlevel + 1] = 1;
		}
		
		openStore();
		byte[] data = serialize();
		try {
			// An empty store gets a new record; otherwise record 1 is overwritten.
			if (getStore().getNumRecords() == 0) {
				getStore().addRecord(data, 0, data.length);
			} else {
				  getStore().setRecord(1, data, 0, data.length);    
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeStore();
		}
	}
}
