/*
 * Reads a raw resource completely into a String. readRawResource opens the stream, readStream
 * copies it one byte at a time into a buffer until read returns -1, and the stream is then closed.
 */
package com.evtenia.libraries.resources;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader
{
	   private String readStream(InputStream inputStream) throws IOException 
	   {

	      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	      int i = inputStream.read();
	      while (i != -1) 
	      {
	         byteStream.write(i);
	         i = inputStream.read();
	      }	     
	      // The bytes are decoded with the platform default charset.
	      return byteStream.toString();
	   }
	   
	   public String readRawResource(Context context, int resId) throws IOException 
	   {
	      InputStream inputStream = 
	           context.getResources().openRawResource(resId);
	      String retStr = readStream(inputStream);
	      inputStream.close();
	      return retStr;
	   }
}
