/*
 * Holds the state and timing shared by transaction processes. A subclass implements process(),
 * calls initTran() at the start to reset the result and compute tick deadlines from an MTimer,
 * then polls isTimeout() or isTimeoutForLastPackage() while it exchanges data. Deadlines are
 * counted in timer ticks, with millisecond timeouts divided by 100, so a timer and timeout must be
 * attached through initTimer() before initTran() for the deadline to apply. Responses collect in a
 * list, reportedStatus carries one status for pickup, and cancelFlag is raised by CancelTrans()
 * and lowered by close().
 */
package com.pax.poslink;

import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.protocol.ProtocolConfig;
import com.pax.poslink.protocol.ProtocolType;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ProcessBase
{
	protected static String PJ_HEADER_LENGTH;
	protected ProcessTransResult transResult;
	protected ProtocolType protocolType;
	/**
	 * Data size used with the PJ protocol: 45000 unless setProtocolType() derives it from the
	 * packet size.
	 */
	protected int PJ_DATA_SIZE;
	protected int timeOut;
	protected int lastPackageTimeOut;
	
	private MTimer timer;
	/**
	 * Tick after which isTimeout() reports a timeout; -1 until initTran() sets it.
	 */
	protected int end;
	
	protected int lastPackageEnd;
	protected ArrayList<String> requestsList;
	protected String response;
	protected List<String> responses;
	protected int cancelFlag;
	protected int reportedStatus;
	protected boolean hasReportedStatus;
	protected AbstractPosLink.ReportStatusListener reportStatusListener;
	private LogStaticWrapper.ILog log;


	static
	{
		PJ_HEADER_LENGTH = "";
	}

	public ProcessBase()
	{
		this.transResult = new ProcessTransResult();
		this.protocolType =  ProtocolType.PROTOCOL_TYPE_OLD;
		this.PJ_DATA_SIZE = 45000;
		this.timeOut = -1;
		this.lastPackageTimeOut = -1;
		
		this.timer = null;
		this.end = -1;
		
		this.lastPackageEnd = -1;
		this.requestsList = new ArrayList();
		this.response = "";
		this.responses = new ArrayList();
		
		this.cancelFlag = 0;
		this.reportedStatus = -1;
		this.hasReportedStatus = false;
	}

	/**
	 * Returns false for null or empty input; otherwise it splits the message and asks for an abort
	 * only when there are at least three fields, the first field passes the check and the third
	 * field is anything but 000000.
	 */
	protected boolean checkNeedAbort(String message)
	{

		if (NumberParser.isNullOrEmpty(message)) {
			return false;
		}
		
		String[] parts = message.split("");
		if ((parts.length >= 3) && ("".equals(parts[0])) && (!"000000".equals(parts[2]))) {
			return true;
		}
		return false;

	}

	/**
	 * Strict wall-clock check in milliseconds: with startTime 1000 and timeout 500, the result
	 * turns true only once currentTimeMillis passes 1500.
	 */
	protected static boolean isTimeout(long startTime, int timeout)
	{

		if (timeout < System.currentTimeMillis() - startTime) {
			return true;
		}
		return false;
	}
	

	/**
	 * Hands out a stored status once; the flag is cleared on read, so a second call returns -1
	 * until a new status is stored.
	 */
	public int GetReportedStatus()
	{

		if (this.hasReportedStatus)
		{
			this.hasReportedStatus = false;

			return this.reportedStatus;
		}
		return -1;
	}

	/**
	 * Returns 0 when no timer is attached.
	 */
	protected int getTimerTick()
	{

		if (this.timer == null) {
			return 0;
		}
		return this.timer.getTick();
	}

	public void initTimer(MTimer timer, int timeOut)
	{

		this.timer = timer;
		this.timeOut = timeOut;
	}

	/**
	 * Runs at the start of each transaction: the result defaults to ERROR, so only an explicit
	 * success replaces it, and any stale status is dropped.
	 */
	protected void initTran()
	{

		this.transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
		this.reportedStatus = -1;
		this.hasReportedStatus = false;
		if ((this.timer != null) && (this.timeOut != -1))
		{
			// The timer restarts at tick 0, so a timeOut of 60000 gives end = 600.
			this.timer.setTick(0);
			this.end = (this.timer.getTick() + this.timeOut / 100);
		}
		else
		{
			// Without a timer or timeout, the deadline becomes Integer.MAX_VALUE, which a tick can
			// never exceed.
			this.timeOut = Integer.MAX_VALUE;
			this.end = Integer.MAX_VALUE;
		}
		if (this.lastPackageTimeOut != -1) {
			// This deadline counts from tick 0, not from end: the default 120000 gives
			// lastPackageEnd = 1200.
			this.lastPackageEnd = (this.lastPackageTimeOut / 100);
		} else {
			this.lastPackageEnd = this.end;
		}
	}

	/**
	 * On expiry it records TimeOut in transResult, so the caller can return that result directly;
	 * with no timer attached it returns false.
	 */
	protected boolean isTimeout()
	{
		if (this.timer != null) {
			if (this.end < this.timer.getTick()) {
				this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
				this.transResult.Msg = "TIME OUT";
				return true;
			}
		}
		return false;
		
	}

	protected boolean isTimeoutForLastPackage()
	{


		if (this.timer != null) {
			if (this.lastPackageEnd < this.timer.getTick())
			{
				this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
				this.transResult.Msg = "TIME OUT";
				return true;
			}
		}
		return false;
	
	}

	protected void packCancelCommand(StringBuffer data)
	{
		char lrc = POSLinkCommon.lrc("");

		data.append(new StringBuilder().append("").append("").append(lrc).toString());
	
	}

	/**
	 * The passed timer replaces any timer set by initTimer() before it is purged.
	 */
	public void purgeAndCancel(MTimer timer)
	{

		this.timer = timer;
		if (this.timer != null) {
			this.timer.purgeAndCancel();
		}
	}

	public abstract ProcessTransResult process()
			throws Exception;

	/**
	 * Accepted input runs from 200 to 9999 and is stored multiplied by 100, so 50 becomes 1200 and
	 * then 120000.
	 */
	public void setLastPackageRecvTimeout(String timeoutValue)
	{

		int timeout = NumberParser.parseInt(timeoutValue);

		// out-of-range values fall back to the default
		if ((timeout < 200) || (timeout > 9999)) {
			timeout = 1200;
		}
		this.lastPackageTimeOut = (timeout * 100);
	}



	protected void setTimerTick(int tick) {
		if (this.timer != null) {
			this.timer.setTick(tick);
		}
	}


	/**
	 * Keeps three quarters of the packet size after integer division, so 4096 and 4097 both give
	 * 3072; a parsed size of 0 leaves PJ_DATA_SIZE unchanged.
	 */
	public void setProtocolType(ProtocolConfig protocolConfig)
	{
		this.protocolType = protocolConfig.protocolType;
		int packetSize = NumberParser.parseInt(protocolConfig.packetSize);
		if (packetSize != 0) {
			this.PJ_DATA_SIZE = (packetSize / 4 * 3);
		}
	}

	public void CancelTrans() {
		this.cancelFlag = 1;
	}

	protected void addResponse(String response) {
		this.responses.add(response);
	}

	protected void clearResponses()
	{
		this.responses.clear();
	}

	public void close() throws IOException {
		this.cancelFlag = 0;
	}

	/**
	 * Falls back to the static logger whenever no logger was set through setLog().
	 */
	public LogStaticWrapper.ILog getLog() {
		return this.log == null ? LogStaticWrapper.getLog() : this.log;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller affect this object.
	 */
	public ArrayList<String> getRequestList() {
		return this.requestsList;
	}

	public String getResponse() {
		return this.response;
	}

	public List<String> getResponses() {
		return this.responses;
	}

	public ProcessTransResult getTransResult() {
		return this.transResult;
	}

	public void setLog(LogStaticWrapper.ILog iLog)
	{
		this.log = iLog;
	}

	public void setReportedStatusListener(AbstractPosLink.ReportStatusListener reportStatusListener) {
		this.reportStatusListener = reportStatusListener;
	}

	public void setRequestList(ArrayList<String> requestsList) {

		this.requestsList = requestsList;
	}

	protected void setResponse(String response) {

		this.response = response;
	}

	public void setResponses(List<String> responses) {

		this.responses = responses;
	}

	public void setTransResult(ProcessTransResult transResult) {

		this.transResult = transResult;
	}

}
