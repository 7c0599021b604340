package com.nortaro.lovemsg;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;

import java.io.InputStream;

public class MyFileProvider extends FileProvider {
	 @Override
	 public String getType(Uri uri) {
		return   toMime(uri);
	 
	 }
	 
	 /**
	  * Reads the file's header bytes to choose the MIME type from the image content rather than
	  * from the file name.
	  */
	 private String toMime(Uri uri)
	 {
		 String ret="";
		 
		 // Any failure to open or parse the file is swallowed and leaves the result empty. The
		 // file is closed once its header has been read.
		 try (InputStream in = new AssetFileDescriptor.AutoCloseInputStream(openAssetFile(uri, "r")))
		 {
			ImageHeaderParser imgHeaderParser=new ImageHeaderParser(in);
			ImageHeaderParser.ImageType imgType = imgHeaderParser.getType();
			// If the type is none of GIF, PNG or JPEG, an empty string is returned.
			if (ImageHeaderParser.ImageType.GIF.compareTo(imgType)==0) ret= "image/gif";
			if (ImageHeaderParser.ImageType.PNG.compareTo(imgType)==0) ret= "image/png";
			if (ImageHeaderParser.ImageType.JPEG.compareTo(imgType)==0) ret= "image/jpeg";
		 }
		 catch(Exception ex)
		 {
		 }
		 
		Log.w("MyFileProvider", "filetype : "+ ret);
		return ret;
	 }
}
