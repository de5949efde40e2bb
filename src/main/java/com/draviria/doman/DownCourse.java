/*
 * Opens a course for playback, downloading and unpacking it first when it is not yet on disk, and
 * optionally charging points before that. payCourse handles payment: for a priced course it shows
 * a confirm dialog, checks the balance and calls Http.insertPay, then constructs DownCourse; free
 * courses construct it directly. The constructor either starts PlayCourseActivity at once when
 * course.xml exists, or shows a progress dialog on the UI thread and calls asyncDown. asyncDown
 * streams the .dat archive in the background, resumes partial files with a Range request, unzips
 * into the course directory and then starts PlayCourseActivity. The stopDown flag, set by the
 * dialog, is the only way the UI reaches the download thread.
 */
package com.draviria.doman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import g.Http;
import g.Parse;
import g.Var;
import g.ZipWarper;

import i.DialogOnClick;
import i.DialogRun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownCourse
{
        /**
         * alert and bar are assigned on the UI thread in the constructor's runnable before
         * asyncDown starts, so the background loop finds them set.
         */
        AlertDialog alert;
        Activity activ;
        ProgressBar bar;
        /**
         * Written by the dialog's cancel listeners on the UI thread and polled by the download
         * thread after every chunk; volatile makes the write visible there without locking.
         */
        volatile boolean stopDown = false;
        /**
         * percentLen and fileLen are fields rather than locals so the runnables posted from the
         * loop can read the current values. fileLen is the server's content length, -1 when none
         * is sent, and after a resumed request it holds the whole file size.
         */
        int percentLen = 0;
        int fileLen = 0;
        String sort;
        String course;
        
        /**
         * All the work starts here, so callers only need new DownCourse(...); payCourse wraps the
         * call so that download errors are reported apart from payment errors.
         */
        public DownCourse(String sName,String cName, Activity act,int mode)throws Exception
        {
                sort=sName;
                course=cName;
                activ = act;
                // These static fields are set before either branch, so they are in place whether
                // the course opens at once or after the download.
                PlayCourseActivity.sortName = sName;
                PlayCourseActivity.courseName = cName;
                PlayCourseActivity.playMode=mode;
                
                // Example: sort "math" and course "c1" give <dataDir>course/math/c1/, while
                // asyncDown saves the archive beside it as <dataDir>course/math/c1.dat.
                String courseDir=Var.dataDir + "course/" + this.sort + "/" + course + "/";
                File ff = new File(courseDir + "course.xml");
                // A course counts as downloaded only when course.xml exists and is non-empty; a
                // zero-length course.xml sends it down the download path again.
                if (ff.exists() && ff.length() > 0)//课程已下载
                {                         
                        PlayCourseActivity.courseDir = courseDir;
                        activ.startActivity(new Intent(activ, PlayCourseActivity.class));
                }
                else
                {
                        // Without a connection the user only gets a toast; no dialog is shown and
                        // nothing is downloaded.
                        if (!Http.isConnect())
                        {                        
                                Toaster.msg(Var.getResString(R.string.net_failed));
                        }
                        else
                        {
                                // The dialog is built inside runOnUiThread, so the constructor can
                                // be called from any thread, including the payment runner in
                                // payCourse.
                                activ.runOnUiThread(new Runnable()
                                {
                                        @Override
                                        public void run()
                                        {
                                                
                                                View downView = LayoutInflater.from(activ).inflate(R.layout.down_course, null);
                                                
                                                AlertDialog al=new AlertDialog.Builder(activ)
                                                .setTitle("下载中,请稍等")
                                                .setView(downView)
                                                .setOnCancelListener(new DialogInterface.OnCancelListener(){
                                                                // Both the back-press cancel and the cancel button
                                                                // only raise stopDown. The download thread stops
                                                                // after its next chunk and keeps the partial .dat,
                                                                // which the next attempt resumes through the Range
                                                                // request.
                                                                @Override
                                                                public void onCancel(DialogInterface dialog)
                                                                {
                                                                        stopDown = true;
                                                                }
                                                        })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                                        {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which)
                                                                {
                                                                        stopDown = true;
                                                                }
                                                        }).create();
                                                al.show();
                                                alert=al;
                                                bar=alert.findViewById(R.id.progressBar1);
                                                // asyncDown is started last so that alert and bar
                                                // are both set before the background loop uses them.
                                                asyncDown();
                                        }
                                });
                                
                        }
                }
        }
        
        /**
         * Entry point for opening a course from CourseActivity, where point is the price. For
         * point > 0 the user confirms in a pay dialog, and the balance in Var.user.point is
         * compared with the price. Only when the balance is at least the price is the payment
         * recorded, the course list refreshed and the download begun. A price of zero or less
         * skips payment. cid is stored on PlayCourseActivity in both cases.
         */
        public static  void payCourse(String sName,String cName, final CourseActivity act,int mode,int point,String cid)throws Exception
        {
                PlayCourseActivity.cid=cid;                
                if(point>0)
                {
                        // The arguments reach the listener through DialogOnClick's obj array and
                        // are read back by index in the order they were passed: sName, cName, act,
                        // mode, point, cid.
                        Dialog.payDialog(point, act, new DialogOnClick(sName,cName,act,mode,point,cid){

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                                int userPoint=Parse.parseInt(Var.user.point);
                                                
                                                final String sName=(String)obj[0];
                                                final String cName=(String)obj[1];
                                                final CourseActivity act=(CourseActivity)obj[2];
                                                final int mode=(Integer)obj[3];
                                                final int point=(Integer)obj[4];
                                                final String cid=(String)obj[5];
                                                // Example: a balance of 30 against a price of 50
                                                // shows the failure dialog and nothing is charged; a
                                                // balance of 50 or more goes on to payment.
                                                if(userPoint<point)
                                                {
                                                        Dialog.payFailedDialog(act);
                                                }
                                                else
                                                {
                                                        // Same obj-array handoff as above, this time into
                                                        // the DialogRun that processDialog runs while the
                                                        // payment message is shown.
                                                        Dialog.processDialog(act, "支付中......", new DialogRun(sName,cName,act,mode,point,cid){
                                                                        String sName=(String)obj[0];
                                                                        String cName=(String)obj[1];
                                                                        CourseActivity act=(CourseActivity)obj[2];
                                                                        int mode=(Integer)obj[3];
                                                                        int point=(Integer)obj[4];
                                                                        String cid=(String)obj[5];
                                                                        public void run(AlertDialog dia)
                                                                        {
                                                                                try
                                                                                {
                                                                                        // Payment is recorded before anything else; if
                                                                                        // insertPay throws, the outer catch reports a
                                                                                        // payment failure and no refresh or download
                                                                                        // follows.
                                                                                        Http.insertPay(Var.user.uid,cid,point);
                                                                                        act.runOnUiThread(new Runnable()
                                                                                                {
                                                                                                        @Override
                                                                                                        public void run()
                                                                                                        {
                                                                                                                act.updateCourse();
                                                                                                        }
                                                                                                });
                                                                                        dia.dismiss();
                                                                                        // The inner try keeps a download failure from being
                                                                                        // reported as a payment failure, since the points
                                                                                        // have already been charged by now.
                                                                                        try
                                                                                        {
                                                                                                new DownCourse(sName,cName, act,mode);
                                                                                        }
                                                                                        catch (Exception e)
                                                                                        {
                                                                                                Toaster.msg("课程下载失败!\r\n"+e.getMessage());
                                                                                        }
                                                                                }
                                                                                catch (Exception e)
                                                                                {e.printStackTrace();
                                                                                        Toaster.msg("课程支付失败!\r\n"+e.getMessage());
                                                                                }
                                                                        }
                                                                });
                                                }
                                        }
                                
                        });
                }
                else
                {
                        // A free course goes straight to the already-downloaded-or-download check
                        // in the constructor.
                        new DownCourse(sName,cName, act,mode);
                }
       }  
        /**
         * Runs the download in MyAsync's background callback. It makes sure the sort directory
         * exists, builds the URL and requests the rest of any partial .dat. It then rejects
         * oversized or wrong-type responses, streams to disk while posting progress, unzips into
         * the course directory, opens PlayCourseActivity and deletes the archive. Failures end in
         * a toast through the outer catch, and the finally block closes whichever streams were
         * opened.
         */
        void asyncDown()
        {
                MyAsync.start(new MyAsync() {
                                public void onBackground()
                                {
                                        InputStream inputStream = null;
                                        OutputStream fileOutput = null;
                                        RandomAccessFile raf = null;
                                        int hasRead = 0;
                                        try
                                        {
                                                String sortDir = Var.dataDir + "course/" + sort + "/";
                                                Toaster.createDir(sortDir);
                                                String fileName = sortDir + course + ".dat";
                                                File file = new File(fileName);
                                                // Size of a .dat left by an earlier, interrupted
                                                // attempt; 0 when no such file exists, which means a
                                                // fresh download.
                                                int startSize = (int)file.length();
                                                // URLEncoder uses form encoding and turns spaces
                                                // into '+', which a URL path would not read as a
                                                // space, so the name's '+' become %20. Example:
                                                // course "Intro 1" requests Intro%201.dat.
                                                String downURL = Http.hostCourse + URLEncoder.encode(sort, "UTF-8") +
                                                        "/" + URLEncoder.encode(course + ".dat", "UTF-8").replace("+", "%20");
                                                URL url = new URL(downURL);
                                                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                                                
                                                // The Range header asks only for the bytes after
                                                // those already on disk; without a partial file the
                                                // whole archive is requested.
                                                if (startSize > 0)
                                                {
                                                        httpConnection.setRequestProperty("User-Agent", "NetFox");
                                                        httpConnection.setRequestProperty("RANGE", "bytes=" + startSize + "-");
                                                }
                                                // getContentLength connects, so the request headers
                                                // above must already be set; -1 means the server
                                                // sent no length.
                                                fileLen = httpConnection.getContentLength();
                                                // Archives over 1 GiB are refused before any bytes
                                                // are read.
                                                if (fileLen > 1024 * 1024 * 1024)
                                                {
                                                        throw new Exception("文件过大!");                                                       }
                                                String contentType = httpConnection.getContentType();	
                                                // Any content type without "plain" in it, such as
                                                // text/html, counts as a failed download and cancels
                                                // the dialog. When such a response also carried no
                                                // length, an existing partial file is deleted so the
                                                // next try starts over.
                                                if(contentType.indexOf("plain")==-1)
                                                {
                                                        alert.cancel();
                                                        if(fileLen==-1&&startSize>0)
                                                                new File(fileName).delete();
                                                        throw new Exception("课程下载失败!");
                                                }                                               
                                                inputStream = httpConnection.getInputStream();
                                                byte[] buffer = new byte[4096];
                                                int read = 0;
                                                // Resuming happens only when a partial file exists
                                                // and the server answered 206. Any other answer,
                                                // including a full 200 response, rewrites the file
                                                // from the start through FileOutputStream, with
                                                // hasRead starting at 0.
                                                if (startSize > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
                                                {
                                                        raf = new RandomAccessFile(fileName, "rw");
                                                        hasRead = startSize;
                                                        // For a 206 reply the content length covers only the
                                                        // missing bytes, so the size on disk is added back.
                                                        // Example: 300,000 bytes on disk and a length of
                                                        // 700,000 give fileLen 1,000,000; hasRead starts at
                                                        // 300,000, and after 200,000 more bytes the bar
                                                        // shows 50%.
                                                        if (fileLen > 0)
                                                                fileLen += startSize;
                                                        raf.seek(startSize);
                                                }
                                                else
                                                {
                                                        fileOutput = new FileOutputStream(fileName);                                                        }
                                                
                                                while ((read = inputStream.read(buffer)) != -1)
                                                {
                                                        if (raf != null)
                                                                raf.write(buffer, 0, read);
                                                        else    
                                                                fileOutput.write(buffer, 0, read);
                                                        hasRead += read;
                                                        // Checked only after a chunk has been written, so a
                                                        // cancel leaves a whole prefix of the archive on
                                                        // disk; the finally block still closes the streams.
                                                        if (stopDown)
                                                        {
                                                                return;
                                                        }
                                                        // long arithmetic so files above ~21MB don't overflow
                                                        percentLen = fileLen > 0 ? (int)((long)hasRead * 100 / fileLen) : 0;
                                                        // One runnable is posted per chunk; it reads the
                                                        // fields when it runs, so the UI can show a value a
                                                        // little newer than the one at posting time.
                                                        activ.runOnUiThread(new Runnable()
                                                                {
                                                                        @Override
                                                                        public void run()
                                                                        {
                                                                                alert.setTitle("下载中,请稍等(" + Toaster.showByte(fileLen) + " : " +
                                                                                        percentLen + "%)");
                                                                                bar.setProgress(percentLen);
                                                                        }
                                                                });
                                                }                                               
                                                // The streams are closed here, before unzipping, so
                                                // the whole archive is on disk when ZipWarper reads
                                                // it.
                                                if (raf != null)
                                                {
                                                        raf.close();
                                                }
                                                if (fileOutput!= null)
                                                {
                                                        fileOutput.flush();
                                                        fileOutput.close();
                                                }
                                                // A cancel raised during the last chunk still stops
                                                // here, before any unzipping starts.
                                                if (stopDown)
                                                {
                                                        return;
                                                }
                                                final String courseDir = sortDir + course + "/";                                              
                                                activ.runOnUiThread(new Runnable()
                                                        {
                                                                @Override
                                                                public void run()
                                                                {
                                                                        alert.setTitle("文件解压中,请稍等(" + Toaster.showByte(fileLen) + ")");
                                                                }
                                                        });
                                                // The archive goes through ZipWarper.Cryptzip and
                                                // then unzip, in that order, and is extracted into
                                                // the directory where the constructor looks for
                                                // course.xml. On failure the .dat is deleted, so the
                                                // next attempt downloads it afresh instead of
                                                // resuming a file that could not be unpacked.
                                                try{
                                                        ZipWarper.Cryptzip(fileName);
                                                        ZipWarper.unzip(fileName,courseDir);
                                                }catch(Exception ex){
                                                        Toaster.msg("文件解压失败!");
                                                        alert.cancel();
                                                        new File(fileName).delete();
                                                        return;
                                                }
                                                
                                                // On success the archive is deleted after
                                                // PlayCourseActivity is started, leaving only the
                                                // extracted directory.
                                                alert.cancel();
                                                PlayCourseActivity.courseDir = courseDir;
                                                activ.startActivity(new Intent(activ, PlayCourseActivity.class));
                                                new File(fileName).delete();
                                        }
                                        catch (Exception ex)
                                        {
                                                // All errors, including the size and content-type
                                                // checks above, reach the user as a toast carrying
                                                // the exception's message.
                                                Toaster.msg(ex.getMessage());
                                        }
                                        finally
                                        {
                                                // Runs on every exit, including the early returns
                                                // for a cancel or an unzip failure, so any stream
                                                // opened before them is closed.
                                                try
                                                {
                                                        if (raf != null)
                                                        {
                                                                raf.close();
                                                        }
                                                        if (fileOutput!= null)
                                                        {
                                                                fileOutput.flush();
                                                                fileOutput.close();
                                                        }
                                                        if (inputStream != null)
                                                        {
                                                                inputStream.close();
                                                        }
                                                }
                                                catch (IOException e)
                                                {
                                                        e.printStackTrace();
                                                }
                                        }
                                }
                        });                                
        }
}
