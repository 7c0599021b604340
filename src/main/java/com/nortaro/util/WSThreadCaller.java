/*
 * A thread that makes one WSCaller request with the stored arguments and publishes the reply in
 * Helper.rslt, where the waiting caller polls for it.
 */
package com.nortaro.util;

public class WSThreadCaller extends Thread {

	private String dataParam, operationName, soapActionName;
	private WSCaller cs;

	// construct
	public WSThreadCaller(String dataParam, String operationName,
			String soapActionName) {
		this.dataParam = dataParam;
		this.operationName = operationName;
		this.soapActionName = soapActionName;
	}

	@Override
	public void run() {
		try {
			cs = new WSCaller();
			Helper.rslt = cs.CallWsOperation(dataParam, operationName,
					soapActionName);
		} catch (Exception e) {
	
			// The exception text is stored instead of null, so the waiter still sees a value other
			// than START and stops waiting.
			Helper.rslt = e.toString();
		}
	}
}
