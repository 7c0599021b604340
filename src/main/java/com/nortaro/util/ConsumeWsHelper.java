/*
 * Wraps each server operation in a blocking call. Each call resets the shared Helper.rslt to
 * "START", starts a ThreadCallerWS, then sleeps in 5 ms steps until that thread replaces the field
 * with the reply or with exception text. Boolean calls succeed only on a reply of exactly "1",
 * string calls return the reply or Constants.ERROR, and the count call parses an integer. All
 * calls share one static field, so only one may be in flight at a time. callInsertUser also saves
 * a generated user id, which checkUserIsInserted reads back.
 */
package com.nortaro.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nortaro.lovemsg.ThreadCallerWS;

import java.util.Random;

public class ConsumeWsHelper {
	/**
	 * Kept here rather than in Constants, and used only by callGetInternalPr.
	 */
	public static final String SOAP_GET_INTERNAL_PR_ACTION = "http://tempuri.org/GetInternalPr";
	public static final String OPERATION_GET_INTERNAL_PR_NAME = "GetInternalPr";
	
	public static Boolean callInsertMessage(Activity currentAct, String serverParam){
		try{
			// This must be set before the thread starts, so the wait loop cannot pick up a reply
			// left over from an earlier call.
			Helper.rslt = "START";
			ThreadCallerWS thread_ws = new ThreadCallerWS(
					serverParam,
					Constants.OPERATION_INSERT_MESSAGE_NAME,
					Constants.SOAP_INSERT_MESSAGE_ACTION);
			thread_ws.join();
			thread_ws.start();
			// This compares references, so the loop ends once the field holds anything other than
			// the literal assigned above, including null. There is no timeout: the calling thread
			// blocks until the worker finishes.
			while(Helper.rslt == "START") {
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
			
			// Success means the reply is exactly "1". Replies such as "0" or "11", a null, or
			// exception text all fail and show the connection toast.
			if(Helper.rslt == null || Helper.rslt.length() != 1 || !Helper.rslt.contains("1")){
				Toast.makeText(currentAct, "Error: Please check your Internet connection!", Toast.LENGTH_LONG).show();
				return false;
			}else return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	public static String callGetInternalPr(Activity currentAct, String serverParam){
		try{
			Helper.rslt = "START";
			ThreadCallerWS thread_ws = new ThreadCallerWS(
					serverParam,
					OPERATION_GET_INTERNAL_PR_NAME,
					SOAP_GET_INTERNAL_PR_ACTION);
			thread_ws.join();
			thread_ws.start();
			while(Helper.rslt == "START") {
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
			
			// Unlike callGetTopMessages, a null reply here shows no toast.
			if(Helper.rslt != null)
				return Helper.rslt;
			else return Constants.ERROR;
		}catch(Exception ex){
			return Constants.ERROR;
		}
	}
	
	public static String checkUserIsInserted(Activity mContext){
    	SharedPreferences settings = mContext.getSharedPreferences("userId", 0);
    	String userId = settings.getString("userId", "");
    	// Returns the stored id, or an empty string when none was saved. A non-empty result means
    	// callInsertUser succeeded before.
    	return (userId == null || userId.equals(""))?"":userId;
	}
	
	public static Boolean callInsertUser(Activity act){
		// Already registered, so the server call is skipped.
		if(!checkUserIsInserted(act).equals("")){
			return true;
		}
		
		// "userDb_ID" has format: "xxxxxx;_;yyyyyy"
		String returnId = "us_"+new Random().nextInt(100) + Helper.getRandomString(8);
		
		// The parameter is "us_", then a random number from 0 to 99, then whatever
		// Helper.getRandomString(8) returns, with the whole id sent twice.
		String userDb_ID = returnId + Constants.SERVER_PARAM_SEPARATOR + returnId;
		try{
		Helper.rslt = "START";
		ThreadCallerWS thread_ws = new ThreadCallerWS(userDb_ID, "InsertUser", Constants.SOAP_INSERT_USER_ACTION);
		thread_ws.join();
		thread_ws.start();
		while(Helper.rslt == "START") {
			try {
				Thread.sleep(5);
			} catch (Exception ex) {}
		}
		
		// The same exact-"1" check as callInsertMessage, but here a failure shows no toast.
		if(Helper.rslt == null || Helper.rslt.length() !=1 || !Helper.rslt.contains("1")){
			return false;
		}else{
			// the return value from server is true -> put userID to Shared Preference
			String[] tmpArr = userDb_ID.split(Constants.SERVER_PARAM_SEPARATOR);
			SharedPreferences settings = act.getSharedPreferences("userId", 0);
	        SharedPreferences.Editor editor = settings.edit();
	        // The id is saved only after the server accepts it, so a failed insert tries again
	        // with a new random id next time.
	        editor.putString("userId", tmpArr[0]);
	        editor.commit();
	        
	        return true;
		}	
		}catch(Exception ex){
			return false;
		}
	}
	
	public static String callGetTopMessages(Activity currentAct, String serverParam){
		try{
			Helper.rslt = "START";
			ThreadCallerWS thread_ws = new ThreadCallerWS(
					serverParam,
					"GetTopMessages",
					Constants.SOAP_GET_TOP_MESSAGES_ACTION);
			thread_ws.join();
			thread_ws.start();
			while(Helper.rslt == "START") {
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
			
			if(Helper.rslt != null)
				return Helper.rslt;
			else{
				Toast.makeText(currentAct, "Error: Please check your Internet connection!", Toast.LENGTH_LONG).show();
				return Constants.ERROR;
			}
		}catch(Exception ex){
			return Constants.ERROR;
		}
	}
	
	// this function calls the service to insert a new rating
	public static Boolean callDoNewRating(Activity currentAct, String serverParam){
		try{
		Helper.rslt = "START";
		ThreadCallerWS thread_ws = new ThreadCallerWS(serverParam, "DoNewRating", Constants.SOAP_DO_NEW_RATING_ACTION);
		thread_ws.join();
		thread_ws.start();
		while(Helper.rslt == "START") {
			try {
				Thread.sleep(5);
			} catch (Exception ex) {}
		}
		
		if(Helper.rslt == null || Helper.rslt.length() !=1 || !Helper.rslt.contains("1")){
			Toast.makeText(currentAct, "Error: Please check your Internet connection!", Toast.LENGTH_LONG).show();
			return false;
		}else return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	// this function calls the service to update an existing rating
	public static Boolean callDoUpdateRating(Activity currentAct, String serverParam){
		try{
		Helper.rslt = "START";
		ThreadCallerWS thread_ws = new ThreadCallerWS(serverParam, "DoUpdateRating", Constants.SOAP_DO_UPDATE_RATING_ACTION);
		thread_ws.join();
		thread_ws.start();
		while(Helper.rslt == "START") {
			try {
				Thread.sleep(5);
			} catch (Exception ex) {}
		}
		
		if(Helper.rslt == null || Helper.rslt.length() !=1 || !Helper.rslt.contains("1")){
			Toast.makeText(currentAct, "Error: Please check your Internet connection!", Toast.LENGTH_LONG).show();
			return false;
		}else return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	public static String callSearchMessages(Activity currentAct, String serverParam){
		try{
			Helper.rslt = "START";
			ThreadCallerWS thread_ws = new ThreadCallerWS(
					serverParam,
					Constants.OPERATION_SEARCH_MESSAGES_NAME,
					Constants.SOAP_SEARCH_MESSAGES_ACTION);
			thread_ws.join();
			thread_ws.start();
			while(Helper.rslt == "START") {
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
			
			if(Helper.rslt != null)
				return Helper.rslt;
			else{
				Toast.makeText(currentAct, "Error: Please check your Internet connection!", Toast.LENGTH_LONG).show();
				return Constants.ERROR;
			}
		}catch(Exception ex){
			return Constants.ERROR;
		}
	}
	
	public static int callCountSearchMessages(Activity currentAct, String serverParam){
		try{
			Helper.rslt = "START";
			ThreadCallerWS thread_ws = new ThreadCallerWS(
					serverParam,
					Constants.OPERATION_COUNT_SEARCH_MESSAGES_NAME,
					Constants.SOAP_COUNT_SEARCH_MESSAGES_ACTION);
			thread_ws.join();
			thread_ws.start();
			while(Helper.rslt == "START") {
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
			
			// A reply that is not a decimal integer, such as exception text, throws
			// NumberFormatException. The catch below turns that into -1 without a toast.
			if(Helper.rslt != null)
				return Integer.parseInt(Helper.rslt);
			else{
				Toast.makeText(currentAct, "Error: Please check your Internet connection!", Toast.LENGTH_LONG).show();
				// -1 marks failure. A successful count is whatever integer the server returned.
				return -1;
			}
		}catch(Exception ex){
			return -1;
		}
	}
}
