/*
 * Writes leveled messages to logcat and to a file under external storage, with the file chosen
 * once by SetPaths at construction. A message passes when its level value is at most the
 * configured one, so a higher value is more verbose. WRITE_FILE, the highest, passes every filter
 * and is written without date or level prefix. Each write reopens the file in append mode under a
 * lock shared by all instances.
 */
package com.valvizo.ads;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
	private static Object lockObj = new Object();
	static PrintWriter writer = null;

	enum logLevel {
		LOG_LEVEL_VERBOSE("LOG_LEVEL_VERBOSE", 4), 
		LOG_LEVEL_DEBUG("LOG_LEVEL_DEBUG", 3), 
		LOG_LEVEL_INFO("LOG_LEVEL_INFO", 2), 
		LOG_LEVEL_ERROR("LOG_LEVEL_ERROR", 1), 
		LOG_LEVEL_OFF("LOG_LEVEL_OFF", 0), 
		WRITE_FILE("WRITE_FILE",5);

		private int value;
		private String name;

		private logLevel(String name, int value) {
			this.value = value;
			this.name=name;
		}

		public int getValue() {
			return value;
		}
		
		public String getName() {
			return name;
		}
	}

	private logLevel m_CURRENT_LOG_LEVEL;
	private String m_path;
	private boolean sdAvailable = false;
	private boolean m_writeLogsToFile;
	private File filez;

	public Logger(String path, logLevel livello, boolean writeLogsToFile, boolean append) {
		m_CURRENT_LOG_LEVEL = livello;
		m_path = path;
		m_writeLogsToFile = writeLogsToFile;
		if (writeLogsToFile)
			SetPaths(append);
	}

	public Logger(String path, boolean append) {
		// Turns file output on and, with WRITE_FILE as threshold, lets every level through.
		m_CURRENT_LOG_LEVEL = logLevel.WRITE_FILE;
		m_path = path;
		m_writeLogsToFile = true;
		SetPaths(append);

	}
	public boolean getSDavailable(){
		return sdAvailable;
	}

	private void SetPaths(boolean append) {
		String dir, file;

		sdAvailable = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!sdAvailable) {
			// Without mounted external storage, file output is turned off, and log() then does
			// nothing at all, since it checks the same flag first.
			m_writeLogsToFile = false;
			return;
		}
		// For example "logs/app.txt" gives directory "/logs/" under the storage root and file
		// "app.txt"; a path with no slash puts the file at the root.
		int pos = m_path.lastIndexOf('/');
		if (pos != -1) {
			dir = m_path.substring(0, pos+1);
			file = m_path.substring(pos+1);
			if (dir.substring(0, 1) != "/") {
				dir = "/"+dir;
			}
		} else {
			dir = "";
			file = m_path;
		}

		File sdCard = Environment.getExternalStorageDirectory();
		File dirFile = new File(sdCard.getAbsolutePath() + dir);
		dirFile.mkdirs();
		filez = new File(dirFile, file);
		if(!append) {
			try {
				filez.delete();
				filez.createNewFile();
				} catch (Exception e) {}
		}

	}

	public void log(String message,logLevel livello) {
		if(m_writeLogsToFile){
			// With the threshold at INFO (2), ERROR (1) is written and DEBUG (3) is dropped.
			if(livello.getValue()<=m_CURRENT_LOG_LEVEL.getValue()){
				Log.v(m_CURRENT_LOG_LEVEL.getName(), message); // in emulator, to see it write: adb
													// logcat
				if (m_writeLogsToFile)
					writeToFile(message,livello);			
			}
		}
	}
	public void writeFile(String message){
		writeToFile(message,m_CURRENT_LOG_LEVEL);
	}

	private void writeToFile(String message,logLevel livello) {
		if (m_writeLogsToFile) {
			try {

				synchronized (lockObj) {
					writer = new PrintWriter(new BufferedWriter(new FileWriter(
							filez, true), 8192));
					if(livello!=logLevel.WRITE_FILE)
					writer.println(new Date().toString() + " [" + livello.getName()
							+ "] " + message);
					else
						writer.println(message);
					
					writer.flush();
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

}
