/*
 * Saves bitmaps as PNG files in the app's private internal storage under a given name, and decodes
 * them back by the same name.
 */
package com.valvizo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {
 private static final String TAG="FileManager";
 
 

 public static void saveFile(Context context,Bitmap b, String picName){
  try {
   // MODE_PRIVATE without append replaces any existing file of the same name.
   FileOutputStream fos = context.openFileOutput(picName, Context.MODE_PRIVATE);

 b.compress(Bitmap.CompressFormat.PNG, 100, fos);
 fos.close();
 }
 catch (FileNotFoundException e) {
         Log.d(TAG, "file not found");
         e.printStackTrace();
 }
 catch (IOException e) {
         Log.d(TAG, "io exception");

         e.printStackTrace();
 }

}


 
 public static Bitmap loadBitmap(Context context,String picName){
  Bitmap b = null;
  
  try {
   FileInputStream fis = context.openFileInput(picName);
   b = BitmapFactory.decodeStream(fis);
   fis.close();

  }

  catch (Exception e) {

          Log.d(TAG, "file not found");

          e.printStackTrace();
  }
  // Null when the file is missing or cannot be decoded, so callers must check.
  return b;

 }
}
