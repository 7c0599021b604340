/*
 * Runs the GetInternalPr operation on a worker thread and waits by polling the shared Helper.rslt
 * field, which is set to a START marker first and then overwritten by the worker.
 */
package com.nortaro.util;

import android.app.Activity;

public class WSConsumeHelper {
	
	public static final String OPERATION_GET_INTERNAL_PR_NAME = "GetInternalPr";
	public static final String SOAP_GET_INTERNAL_PR_ACTION = "http://tempuri.org/GetInternalPr";

	public static String callInternalPr(Activity act, String dataInternalPr){
		
		try {
			Helper.rslt = "START";
			WSThreadCaller wst = new WSThreadCaller(dataInternalPr,OPERATION_GET_INTERNAL_PR_NAME,SOAP_GET_INTERNAL_PR_ACTION);
			wst.join();
			wst.start();
			
			//loop until result complete
			while (Helper.rslt == "START") {
				try {
					Thread.sleep(5);
				} catch (Exception e) {
					
				}
			}
			
			// A null result from the worker means the call failed, so it becomes "Error".
			if(Helper.rslt != null){
				return Helper.rslt;
			}else{
				return "Error";
			}
		} catch (Exception e) {
			return "Error";
		}
	}

}
