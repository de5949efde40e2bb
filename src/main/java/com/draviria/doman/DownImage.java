/*
 * Returns a Bitmap for a named image. A non-empty copy in the cache directory <dataDir>image/ is
 * decoded directly; otherwise the image is first downloaded from Http.hostImage into that file.
 * Null means an empty name, a non-image response or a failure, and a failure also shows a toast
 * and deletes the cached file.
 */
package com.draviria.doman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import g.Http;
import g.Var;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//图片下载类
public class DownImage
{
        public static Bitmap down(String file)
        {
                if (file == null || file.equals(""))
                        return null;
                InputStream inputStream=null;
                HttpURLConnection urlCon=null;
                FileOutputStream fileOut=null;
                String s;
                try
                {
                        String fileDir=Var.dataDir+"image/";
                        Toaster.createDir(fileDir);
                        File f=new File(fileDir+file);
                        Log.v("aaa",fileDir+file);
                        // A zero-length file is not a cache hit, so an empty file left by an
                        // earlier call is downloaded again.
                        if(f.exists()&&f.length()>0)
                        {//存在
                                return BitmapFactory.decodeFile(f.toString());
                        }
                        if(!Http.isConnect()){
                                throw new Exception(Var.getResString(R.string.net_failed));
                        }
                        urlCon = (HttpURLConnection) (new URL(Http.hostImage + URLEncoder.encode(file, "UTF-8")).openConnection());
                        // Responses that declare more than 4 MiB are refused; a length of -1, when
                        // the server sends none, passes this check.
                        if(urlCon.getContentLength()>1024 * 1024 * 4)//4M以上不下载了
                        {
                                throw new Exception("图片过大!");
                        }
                        // The cache file is created before the type check, so a non-image response
                        // leaves an empty file, which the length test above ignores on the next
                        // call.
                        fileOut=new FileOutputStream(f);
                        s =urlCon.getContentType().substring(0, 5);
                        if(s.equals("image"))
                        {//是图片类型
                                inputStream = urlCon.getInputStream(); 
                                byte[] buffer=new byte[4096];
                                int len=0;
                                while((len=inputStream.read(buffer))!=-1)
                                {
                                        fileOut.write(buffer, 0, len);
                                }
                                fileOut.flush();
                                return BitmapFactory.decodeFile(f.toString());
                        }
                        else
                                return null;
                }
                catch (Exception ex)
                {
                        Toaster.msg("课程图片下载失败!\r\n" + ex.getMessage());
                        // Deleting the file on failure keeps a partly written image from being
                        // read as cached next time.
                        new File(Var.dataDir+"image/"+file).delete();
                        return null;
                }
                finally
                {
                        try
                        {
                                if (fileOut != null)
                                        fileOut.close();
                                if (inputStream != null)
                                        inputStream.close();
                        }
                        catch (IOException e)
                        {
                                e.printStackTrace();
                        }
                }    
        }
}
