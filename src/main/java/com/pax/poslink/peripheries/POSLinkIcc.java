package com.pax.poslink.peripheries;

import android.content.Context;

import com.pax.poslink.entity.ApduRespInfo;
import com.pax.poslink.entity.ApduSendInfo;
import com.pax.poslink.exceptions.PaxIccException;

/**
 * 类描述：IC卡操作工具类
 */
public class POSLinkIcc {
	/**
	 * Every ICC call is passed to this delegate unchanged.
	 */
	private DatabaseProvider delegate;

	/**
	 *  该类不支持外部创建信息
	 */
	private POSLinkIcc(Context context) {
		delegate = new DatabaseProvider(context);
	}


	private static POSLinkIcc instance;
	/**
	 * Singleton; only the first caller's context is used, and it is kept without conversion to the
	 * application context.
	 */
	public  static synchronized POSLinkIcc  getInstance(final Context context) {
		if(instance == null) {
			instance =  new POSLinkIcc(context);
		}
		return instance;
	}



	/**
	 * 推送APDU获取响应数据
	 * @param slot  slot
	 * @param sendInfo  sendInfo
	 * @return APDU响应
	 * @throws PaxIccException PaxIccException
	 */
	public ApduRespInfo isoCommandByApdu(byte slot, ApduSendInfo sendInfo) throws PaxIccException {
       return delegate.isoCommandByApdu(slot, sendInfo);
	}

	/**
	 * 关闭ICC通道
	 * @param slot_type slot_type
	 * @throws PaxIccException PaxIccException
	 */
	public void close(byte slot_type) throws PaxIccException {
       delegate.close(slot_type);
	}

	/**
	 * 检测卡是否放入对应的卡槽中
	 * @param slot_type slot_type
	 * @return boolean,true：已插入，false：未插入
	 * @throws PaxIccException PaxIccException
	 */
	public boolean detect(byte slot_type) throws PaxIccException {
		   return delegate.detect(slot_type);
	}

	/**
	 * 初始化ICC通道并获取卡信息
	 * @param slot_type slot_type
	 * @return 卡信息
	 * @throws PaxIccException PaxIccException
	 */
	public byte[] init(byte slot_type) throws PaxIccException {
		   return delegate.init(slot_type);
	}

	/**
	 * 设置自动应答
	 * @param slot_type slot_type
	 * @param auto_respFlag auto_respFlag 
	 * @throws PaxIccException PaxIccException
	 */
	public void autoResp(byte slot_type, boolean auto_respFlag) throws PaxIccException {
		  delegate.autoResp(slot_type, auto_respFlag);
	}
	public void light(boolean on) throws PaxIccException {
		 // Converts the flag to the byte the delegate expects: 1 for on, 0 for off.
		 delegate.light(on?(byte)1:(byte)0);
	}


}
