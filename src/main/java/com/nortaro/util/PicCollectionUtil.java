/*
 * Builds a process-wide list of seven picture categories once and fills them from the lines of
 * imageUrls.txt. Five categories take consecutive runs of URLs, the All category gets every one of
 * those in the same order, and the favorites category gets the saved favorites. Later calls return
 * the cached list, so getImage needs getImageCollection to have run first.
 */
package com.nortaro.util;

import android.app.Activity;

import com.nortaro.entity.PictureCategory;
import com.nortaro.entity.PictureInfo;

import java.util.ArrayList;
import java.util.List;

public class PicCollectionUtil {

	public PicCollectionUtil() {
	}

	public static List<PictureCategory> lstCategory;

	public static List<PictureCategory> getImageCollection(Activity parentActivity) {
		// Rebuilds only when the cache is null or empty; otherwise the activity passed is ignored.
		if (lstCategory == null || lstCategory.size() == 0) {
			lstCategory = new ArrayList<PictureCategory>();
			PictureCategory category = new PictureCategory("All", 98, 0, "", 0, parentActivity);
			lstCategory.add(category);

			category = new PictureCategory("I Love You", 31, 0, "", 1, parentActivity);
			lstCategory.add(category);

			category = new PictureCategory("Happy Valentine's Day", 14, 0, "", 2, parentActivity);
			lstCategory.add(category);

			category = new PictureCategory("Good Morning", 15, 0, "", 3, parentActivity);
			lstCategory.add(category);

			category = new PictureCategory("Good Night", 30, 0, "", 4, parentActivity);
			lstCategory.add(category);

			category = new PictureCategory("Miss You", 8, 0, "", 5, parentActivity);
			lstCategory.add(category);

			category = new PictureCategory("Favorite Gifs", 0, 0, "", 6, parentActivity);
			lstCategory.add(category);

			getImageInfo("imageUrls.txt", parentActivity);
		}
		return lstCategory;
	}

	private static void getImageInfo(String fileName, Activity parentActivity) {
		ArrayList<String> lstItems = FileUtils.getAllStrings(fileName, parentActivity);
		ArrayList<PictureInfo> allInfos = new ArrayList<PictureInfo>();
		int index = 0;

		// urls are listed category after category; each one also goes into "All"
		for (int i = 1; i < 6; i++) {
			ArrayList<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
			for (int j = 0; j < lstCategory.get(i).getSize(); j++) {
				PictureInfo info = new PictureInfo();
				info.setImageUrl(lstItems.get(index));
				pictureInfos.add(info);
				// The same PictureInfo object sits in both lists, so a change made through one
				// category shows in All.
				allInfos.add(info);
				index++;
			}
			lstCategory.get(i).setArrImage(pictureInfos);

		}
		lstCategory.get(Constants.CATEGORY_IDX_ALL).setArrImage(allInfos);

		ArrayList<PictureInfo> favoriteList = Helper.getAllFavoritePictures(parentActivity);
		lstCategory.get(Constants.CATEGORY_IDX_FAVORITE).setArrImage(favoriteList);
	}

	/**
	 * No bounds checks: an unknown category or index throws.
	 */
	public static PictureInfo getImage(int category, int index) {
		return lstCategory.get(category).getArrImage().get(index);
	}

}
