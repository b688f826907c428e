/*
 * Downloads the update package from the owning NetCheckThread's downloadUrl into a fixed file. It
 * reports each progress percentage to that thread's main handler as message 1025 and the finished
 * file path as message 1026. The copy loop runs only while NetCheckThread's downloading flag stays
 * true, so message 1024 or 1004 on NetCheckHandler ends it after the current chunk, and then no
 * 1026 is sent.
 */
package com.example.assistant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.example.util.StorageUtil;

class ApkDownloadThread extends Thread{
	final NetCheckHandler owner;
	
	ApkDownloadThread(NetCheckHandler owner){
		this.owner=owner;
	}
	@Override
	public void run() {
		try{
			URL url=new URL(owner.owner.downloadUrl);
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			
			int length=conn.getContentLength();
			int count=0;
			InputStream is=conn.getInputStream();
			File pmyiHang=new File(StorageUtil.getInstance().getRootDir(), "PMYiHang");
			if(!pmyiHang.exists()){
				pmyiHang.mkdir();
			}
			// FileOutputStream truncates any earlier file at this path, so each download
			// overwrites the previous one.
			File file2 = new File(pmyiHang, "PMYiHang.apk");
			FileOutputStream fos = new FileOutputStream(file2);
			int numRead;
			byte buf[] = new byte[1024];
			do {
				numRead=is.read(buf);
				count += Math.max(numRead, 0);
				// With count 512 and length 2048 this gives 25. The final read adds nothing,
				// because Math.max clamps its -1 to 0.
				int progress =(int)(((float)count / length) * 100);			
				owner.owner.mainHandler.sendMessage(owner.owner.mainHandler.obtainMessage(
											1025,progress, 0));
				if (numRead <= 0){
					owner.owner.mainHandler.sendMessage(owner.owner.mainHandler.obtainMessage(
							1026,file2.getPath()));				 
			       	break;
				}else{
					fos.write(buf, 0, numRead);					
				}				
			} while (owner.owner.downloading);
			fos.close();
			is.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
