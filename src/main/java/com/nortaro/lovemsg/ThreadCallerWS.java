/*
 * Runs one web-service call on a background thread and puts its outcome in the shared static
 * Helper.rslt, which the waiting caller polls.
 */
package com.nortaro.lovemsg;

import com.nortaro.util.Helper;

public class ThreadCallerWS extends Thread{
	private CallWebservice cs;
	private String dataParam;
	private String operationName;
	private String soapActionName;

	public ThreadCallerWS(String p_dataParam, String p_operationName, String p_soapActionName){
		this.dataParam = p_dataParam;
		this.operationName = p_operationName;
		this.soapActionName = p_soapActionName;
	}

	public void run() {
		try{
			cs = new CallWebservice();
			Helper.rslt = cs.CallWsOperation(this.dataParam, this.operationName, this.soapActionName);
		}catch(Exception ex){
			// The exception text becomes the result, so the polling caller still sees the field
			// change and stops waiting.
			Helper.rslt = ex.toString();
		}

	}
}
