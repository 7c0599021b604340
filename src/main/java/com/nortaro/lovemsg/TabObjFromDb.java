/*
 * Describes one message tab and lazily loads its message list. getData queries the database on its
 * first call, picking favorites when categoryId equals the favorite category id and that
 * category's messages otherwise. It caches the result in data, which callers may also replace
 * directly.
 */
package com.nortaro.lovemsg;

import android.app.Activity;

import com.nortaro.util.Constants;
import com.nortaro.util.DAOHelper;

import java.util.List;

public class TabObjFromDb {
	public String tabTag;
	public int tabResourceID;
	public int tabID;
	public List<MsgDao> data = null;
	public int categoryId;
	public int currentIndex;
	
	public TabObjFromDb()
	{
		
	}
	public TabObjFromDb(String inTabTag,int inTabID,int inTabResourceID, int inCategoryId)
	{
		tabTag=inTabTag;
		tabID=inTabID;
		tabResourceID=inTabResourceID;
		categoryId = inCategoryId;
		currentIndex = 0;
	}
	
	/**
	 * Only a null data triggers the query; a list already present, even an empty one, is returned
	 * as it is.
	 */
	public List<MsgDao> getData(Activity parentActivity)
	{
		if(data==null)
		{
			DAOHelper dbHelper = new DAOHelper(parentActivity);
			// Category 35 holds the favorite messages
			if(categoryId == Constants.FAVORITE_MESSAGE_ID){
				data = dbHelper.getAlFavariteMessages();	
			} else {
				data = dbHelper.getListMessageByCategory(categoryId);
			}
			
		}
		return data;
	}
}
