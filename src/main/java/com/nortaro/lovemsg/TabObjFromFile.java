/*
 * Holds one tab's tag, resource id, source file name and current index, and loads the tab's list
 * of strings the first time it is asked for.
 */
package com.nortaro.lovemsg;

import android.app.Activity;

import com.nortaro.util.FileReader;

import java.util.ArrayList;

public class TabObjFromFile {
	private ArrayList<String> data = null;
	public String tabTag;
	public int tabResourceID;
	public String fileName;
	
	// for current tab index
	public int currentIndex;
	
	public TabObjFromFile(){
		
	}
	
	public TabObjFromFile(String _tag, int resId, String _data){
		tabTag = _tag;
		tabResourceID = resId;
		fileName = _data;
		
		currentIndex = 0;
	}
	
	public ArrayList<String> getData(Activity act){
		// Loads only once. Later calls return the cached list and ignore the Activity passed in.
		// An empty fileName switches the source to user data keyed by tabTag.
		if(data == null){
			
			if(!fileName.equals(""))
				data = FileReader.descryptData(fileName, act);
			else data = FileReader.LoadUserData(act, tabTag);
		}
		return data;
	}
}
