/*
 * Sends authenticated HTTP requests on a background thread pool and hands each result to a
 * caller-supplied listener. Each public request method stores its listener in a field, builds one
 * inner worker that copies that field and keeps the arguments, and submits it. The worker calls
 * OkHttpUtils. When the answer shows an expired token, either as a 401 status or as the text
 * "Access token expired" in the body, most workers sign in again and store the login JSON in
 * SharedPreferences under "yunlinloginmessage". They then read the new access token back from
 * there and repeat the request once. Results reach one of three listener kinds: string body with a
 * code, raw bytes, or a bare status code. doSaveBmp writes a byte array into the app's files
 * directory.
 */
package com.zalbezo.xuanyun.Request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalbezo.xuanyun.NetData.UserLogin;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.Tools.Tool;
import com.wujiteam.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Runs every request on this instance's pool. Each public method stores its listener in a field and
 * submits a worker. Workers take that field when they are built, so a later call does not replace
 * the listener for work still in flight.
 */
public class YunlinRequest {

    /**
     * HTTP helper taken from OkHttpUtils.getInstance() in the constructor. Every worker sends
     * through this field, while the two sign-in methods call getInstance() again themselves.
     */
    private OkHttpUtils mOkHttpClient;
    /**
     * Read only by getStreamThread when it is constructed.
     */
    private appYunlinRequestStreamListener streamlistener;
    /**
     * Shared by every worker that reports a string body. A worker copies it into its own final
     * field when built, so this field only needs to hold the right listener at that moment.
     */
    private appYunlinRequestListener listener;
    /**
     * Read only by the two workers that report a bare status code: postFormBackCodeThread and
     * postFileFormCodeThread.
     */
    private appYunlinRequestCodeListener codelistener;

    /**
     * One pool per YunlinRequest instance. Cached threads are created on demand and idle ones are
     * reused.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();  //创建一个线程池

    /**
     * Each instance has its own pool, so shutting down one instance's pool does not stop work
     * submitted through another instance.
     */
    public YunlinRequest(){
        mOkHttpClient = OkHttpUtils.getInstance();
    }

    /**
     * Shuts this instance's pool. Tasks already submitted still run, but any later submit through
     * this instance throws RejectedExecutionException.
     */
    public void shutdownThreadPool(){
        executorService.shutdown();
    }

    /**
     * Parameters go to getAutos. The listener gets 200 with the body on success, or the HTTP
     * status code for other answers; after a 401, those of the retry that follows a new sign-in.
     */
    public void requestGet(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        // The assignment must come before the worker is built, because the worker's field
        // initializer copies this.listener. Swapping the two lines would give the new request the
        // previous caller's listener.
        this.listener =listener;
        getThread rgt=new getThread(ct,params,urlstring,accesstoken);
        // The returned Future is dropped. run() catches its own exceptions, so failures reach the
        // listener rather than the Future.
        executorService.submit(rgt);
    }

    /**
     * Bytes are delivered with code 0 only when the response is non-empty. An empty response or an
     * exception produces no callback at all, and there is no re-sign-in.
     */
    public void requestGetStream(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestStreamListener streamlistener){
        this.streamlistener=streamlistener;
        // getStreamThread takes the URL and token before params, an argument order unlike
        // getThread's.
        getStreamThread rgst=new getStreamThread(ct,urlstring,accesstoken,params);
        executorService.submit(rgst);
    }

    /**
     * The JSON string is posted unchanged with postAuth. An expired token is recognised by text in
     * the body, not by status, and the listener always gets code 0.
     */
    public void requestPostByJsonString(Context ct,String jsonstring,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postStringThread rpt=new postStringThread(jsonstring,urlstring,accesstoken,ct);
        executorService.submit(rpt);
    }

    /**
     * The map becomes a JSON object and goes out through postAuthS, which answers with a status
     * and a body. Status handling then follows the same pattern as requestGet.
     */
    public void requestPost(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postThread rpt=new postThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * The map is posted as JSON with postPinCalAuth. Results carry code 0, and a body containing
     * "Access token expired" triggers one sign-in and retry.
     */
    public void requestPinCalPost(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postPinCalThread rpt=new postPinCalThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * The code listener hears the status; after a 401 it hears the status of the retry that
     * follows a new sign-in.
     */
    public void requestPostFormBackCode(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestCodeListener listener){
        this.codelistener = listener;
        postFormBackCodeThread rpt=new postFormBackCodeThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * The map is turned into JSON and sent as the single form field "data" (see getBuilder). The
     * listener gets the body with code 0, even when the body is empty.
     */
    public void requestPostForm(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postFormThread rpt=new postFormThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * Reports a status code like requestPostFormBackCode, a 401 likewise after a retry.
     */
    public void requestPostFileBackCodeForm(Context ct,Map<String,String> params,String urlstring,String accesstoken,List<Bitmap> files,List<String> names,appYunlinRequestCodeListener listener){
        this.codelistener = listener;
        postFileFormCodeThread pfft = new postFileFormCodeThread(ct,urlstring,accesstoken,params,files,names);
        executorService.submit(pfft);
    }

    /**
     * The bitmaps, their names and the map go to postAuthFormImageBackCode. The body string comes
     * back with code 0, and an "Access token expired" body leads to one retry.
     */
    public void requestPostFileForm(Context ct,Map<String,String> params,String urlstring,String accesstoken,List<Bitmap> files,List<String> names,appYunlinRequestListener listener){
        this.listener = listener;
        postFileFormThread pfft = new postFileFormThread(ct,params,urlstring,accesstoken,files,names);
        executorService.submit(pfft);
    }

    /**
     * The saved file is named by filename (its id) and ends in suffix. Nothing is reported
     * back.
     */
    public void doSaveBmp(Context ct,byte[] bmpbyte,String filename,String suffix){
        // No listener field is touched here, so saving a file never changes which listener a later
        // request copies.
        doSaveBmpThread dsbt=new doSaveBmpThread(ct,bmpbyte,filename,suffix);
        executorService.submit(dsbt);
    }

    /**
     * Unlike most retrying workers, this one signs in through loginAgain, which locks this
     * instance, not through the class-wide lock.
     */
    public void requestWeChatPost(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postWeChatThread rpt=new postWeChatThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * Sent as a PATCH with a JSON body, in a single attempt with no re-sign-in. The listener gets
     * the body with code 0.
     */
    public void requestChangePwdPatch(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        patchChangePwdThread rpt=new patchChangePwdThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * A single attempt with no re-sign-in. The body reaches the listener with code 0.
     */
    public void requestPostResetPwd(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postResetPwdThread rpt=new postResetPwdThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * A single attempt with no re-sign-in. The body reaches the listener with code 0.
     */
    public void requestEvaluatePost(Context ct,Map<String,String> params,String urlstring,String accesstoken,appYunlinRequestListener listener){
        this.listener = listener;
        postEvaluateThread rpt=new postEvaluateThread(ct,params,urlstring,accesstoken);
        executorService.submit(rpt);
    }

    /**
     * Wraps the whole JSON text in one form field named "data". For example, {"id":"7"} is sent as
     * data={"id":"7"}, with FormBody doing the URL encoding.
     */
    private FormBody.Builder getBuilder(String jsonstring){
        FormBody.Builder formbuilder=new FormBody.Builder();

        formbuilder.add("data", jsonstring);
        return formbuilder;
    }

    /**
     * Adds one form field per map entry, in the map's iteration order. A null value throws
     * NullPointerException at toString(), which the calling worker's catch turns into a code of 0.
     */
    private FormBody.Builder getFormBuilder(Map<String,String> params){
        FormBody.Builder formbuilder = new FormBody.Builder();

        for (Object key : params.keySet()) {
            formbuilder.add(key.toString(),params.get(key).toString());
        }
        return formbuilder;
    }

    /**
     * Synchronized on this YunlinRequest instance. It posts the username and password as JSON to
     * the "oauth/signIn" path with no token. It returns true only when the status is "200" and the
     * body contains "access_token", after storing that body. Any exception yields false and is
     * sent to the crash reporter.
     */
    public synchronized Boolean loginAgain(Context ct){
        Boolean result = false;
        String loginpassword = "YOUR_PASSWORD";
        String loginusername = "YOUR_PHONE";

        Map<String,String> params=new HashMap<String, String>();
        params.put("username",loginusername);
        params.put("password",loginpassword);

        try{
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            // Tool.requestUrl turns the relative path into the full request URL.
            String urlstring = Tool.requestUrl("oauth/signIn");
            String[] ret = OkHttpUtils.getInstance().postAuthS(urlstring,jsonObject.toString(),null);
            Log.i("jackjiao", "YunlinRequest-------->loginAgain--->ret[0]:"+ret[0]);

            // ret[0] is the status as a string, and ret[1] is the response body. Both checks must
            // pass before anything is stored.
            if(ret[0].equals("200")){
                if(ret[1].indexOf("access_token")!=-1){
                    // The whole sign-in body is stored. Workers later parse it into UserLogin to
                    // take the new access token.
                    SpUtils.putString(ct,"yunlinloginmessage",ret[1]);
                    result = true;
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Performs the same steps as loginAgain but holds no lock itself. Its callers wrap the call
     * and their retry in synchronized (YunlinRequest.class), so re-sign-ins from workers of any
     * instance run one at a time.
     */
    public Boolean loginAgainForToken(Context ct){
        Boolean result = false;
        String loginpassword = "YOUR_PASSWORD";
        String loginusername = "YOUR_PHONE";

        Map<String,String> params=new HashMap<String, String>();
        params.put("username",loginusername);
        params.put("password",loginpassword);

        try{
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            String urlstring = Tool.requestUrl("oauth/signIn");
            String[] ret = OkHttpUtils.getInstance().postAuthS(urlstring,jsonObject.toString(),null);
            Log.i("jackjiao", "YunlinRequest-------->loginAgainForToken--->ret[0]:"+ret[0]);

            if(ret[0].equals("200")){
                if(ret[1].indexOf("access_token")!=-1){
                    SpUtils.putString(ct,"yunlinloginmessage",ret[1]);
                    result = true;
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return result;
    }

    public appYunlinRequestStreamListener getStreamlistener() {
        return streamlistener;
    }

    public void setStreamlistener(appYunlinRequestStreamListener streamlistener) {
        this.streamlistener = streamlistener;
    }

    public appYunlinRequestListener getListener() {
        return listener;
    }

    /**
     * Affects only workers built after this call, since each worker copies the listener when it is
     * constructed.
     */
    public void setListener(appYunlinRequestListener listener) {
        this.listener = listener;
    }

    public appYunlinRequestCodeListener getCodelistener() {
        return codelistener;
    }

    public void setCodelistener(appYunlinRequestCodeListener codelistener) {
        this.codelistener = codelistener;
    }

    class getThread extends Thread{
        /**
         * Copied when the worker is built, so a later requestX call on the same instance cannot
         * redirect this request's result.
         */
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        public getThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context=ct;
        }

        @Override
        public void run() {
            try{
                // getAutos answers with a String pair: [0] is the HTTP status and [1] is the body.
                String[] ret=mOkHttpClient.getAutos(this.urlstring, this.params,this.accessToken);
                // Integer.parseInt runs here already, so a non-numeric status throws before any
                // result callback. The catch then reports it through ConnectTimeoutCallBack.
                Log.i("jackjiao", "getThread--->code:" + ret[0] + "--->body:" + ret[1] + "--->result[0]:" + Integer.parseInt(ret[0]));

                // A 401 leads to one sign-in and one retry. If sign-in fails the listener hears the
                // 401, else the retry's status and body.
                if(ret[0].equals("401")){

                    // The class-wide lock makes concurrent 401s sign in one after another. Each
                    // waiting worker still does its own sign-in once it holds the lock.
                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {

                            // Reads back the body that loginAgainForToken has just stored, then
                            // parses it to get the fresh token for the single retry.
                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();

                            String[] result = mOkHttpClient.getAutos(this.urlstring, this.params,newToken);
                            // A 200 retry with a null body produces no callback at all.
                            if (result[0].equals("200")) {
                                if (result[1] != null) {
                                    listener.requestBackData(result[1], 200);
                                }
                            }else{
                                listener.requestBackData(result[1],Integer.parseInt(result[0]));
                            }
                        }else{
                            // The sign-in failed, so the listener hears 401 together with the
                            // original response body.
                            listener.requestBackData(ret[1],401);
                        }
                    }
                }else if(ret[0].equals("200")){
                    listener.requestBackData(ret[1], 200);
                }else{
                    // Any other status is passed through as a number. For example, "404" arrives
                    // as 404 with whatever body the server sent.
                    listener.requestBackData(ret[1],Integer.parseInt(ret[0]));
                }
            }catch (Exception e) {
                // Every exception in this worker ends here, including parse failures and
                // exceptions thrown by the listener's own requestBackData. So a listener may get
                // ConnectTimeoutCallBack after a result callback.
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes a single PATCH attempt and does no re-sign-in. Exceptions go to the listener but not
     * to the crash reporter.
     */
    class patchChangePwdThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        public patchChangePwdThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context = ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    // Values are stored as strings. The caller's map is used by reference, so it
                    // must stay unchanged until this worker has run.
                    json.put(key,this.params.get(key));
                }

                String result = mOkHttpClient.patchChangePwdAuth(this.urlstring, json.toString(), this.accessToken);
                // A null result throws NullPointerException at length(), which reaches
                // ConnectTimeoutCallBack instead of requestBackData.
                Log.i("jackjiao", "YunlinRequest--->patchChangePwdThread--->length:"+result.length()+"---->result:"+result);
                listener.requestBackData(result,0);
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Detects an expired token by searching the response text, not by status code.
     */
    class postPinCalThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postPinCalThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context=ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    json.put(key,this.params.get(key));
                }

                String result = mOkHttpClient.postPinCalAuth(this.urlstring, json.toString(), this.accessToken);
                Log.i("jackjiao", "YunlinRequest--->postPinCalThread--->length:"+result.length()+"---->result:"+result);

                // Matches the phrase anywhere in the body, so any body containing it starts the
                // re-sign-in path.
                if(result.indexOf("Access token expired") != -1){

                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {

                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();

                            String reString = mOkHttpClient.postAuth(this.urlstring, json.toString(),newToken);
                            listener.requestBackData(reString,0);
                        }else{
                            listener.requestBackData(result,0);
                        }
                    }

                }else if(result.length() != 0){
                    listener.requestBackData(result,0);
                }
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Same text-based expiry check as postPinCalThread, but sign-in goes through loginAgain rather
     * than the class-wide lock.
     */
    class postWeChatThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postWeChatThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context=ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    json.put(key,this.params.get(key));
                }
                String result = mOkHttpClient.postWeChatAuth(this.urlstring, json.toString(), this.accessToken);
                Log.i("jackjiao", "YunlinRequest--->postWeChatThread--->length:"+result.length()+"---->result:"+result);

                if(result.indexOf("Access token expired") != -1){
                    // loginAgain locks only the owning YunlinRequest instance, and the retry below
                    // runs after that lock is released.
                    if (loginAgain(context)) {

                        String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                        UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                        String newToken = userlogin.getAccess_token();

                        String reString = mOkHttpClient.postWeChatAuth(this.urlstring, json.toString(),newToken);
                        listener.requestBackData(reString,0);
                    }else{
                        listener.requestBackData(result,0);
                    }

                }else if(result.length() != 0){
                    listener.requestBackData(result,0);
                }
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the map as JSON through postAuthS, which answers with a status and a body instead of a
     * body alone.
     */
    class postThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context=ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    json.put(key,this.params.get(key));
                }

                String[] ret = mOkHttpClient.postAuthS(this.urlstring, json.toString(), this.accessToken);
                Log.i("jackjiao", "YunlinRequest--->postThread--->ret[0]:"+ret[0]+"---->ret[1]:"+ret[1]);

                // Same rule as getThread: one retry after a 401, whose status the listener hears.
                if(ret[0].equals("401")){

                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {

                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();

                            // The retry reuses the JSON already built for the first attempt, so
                            // both requests carry identical content.
                            String[] result = mOkHttpClient.postAuthS(this.urlstring, json.toString(), newToken);

                            if (result[0].equals("200")) {
                                if (result[1] != null) {
                                    listener.requestBackData(result[1], 200);
                                }
                            }else{
                                listener.requestBackData(result[1],Integer.parseInt(result[0]));
                            }
                        }else{
                            listener.requestBackData(ret[1],401);
                        }
                    }
                }else if(ret[0].equals("200")){
                    listener.requestBackData(ret[1],200);
                }else{
                    listener.requestBackData(ret[1],Integer.parseInt(ret[0]));
                }
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A single attempt with no re-sign-in. The body goes to the listener with code 0.
     */
    class postEvaluateThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postEvaluateThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context = ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    json.put(key,this.params.get(key));
                }
                String result = mOkHttpClient.postEvaluateAuth(this.urlstring, json.toString(), this.accessToken);
                Log.i("jackjiao", "YunlinRequest--->postEvaluateThread--->length:"+result.length()+"---->result:"+result);
                listener.requestBackData(result,0);
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the JSON wrapped in the "data" form field and checks the response text for token
     * expiry.
     */
    class postFormThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postFormThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context = ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    json.put(key,this.params.get(key));
                }

                // A fresh builder is created for each attempt from the same JSON text.
                String result = mOkHttpClient.postAuthForm(this.urlstring,this.accessToken,getBuilder(json.toString()));
                Log.i("jackjiao", "postFormThread--->length:"+result.length());

                if(result.indexOf("Access token expired") != -1){
                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {

                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();


                            // The retry posts the same "data" form.
                            String reString = mOkHttpClient.postAuthForm(this.urlstring,newToken,getBuilder(json.toString()));
                            // A null retry result produces no callback.
                            if(reString != null){
                                listener.requestBackData(reString,0);
                            }
                        }else{
                            listener.requestBackData(result,0);
                        }
                    }
                }else{
                    // Unlike the other text-based workers, this branch also delivers an empty
                    // body.
                    listener.requestBackData(result,0);
                }
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends each map entry as its own form field and reports only the integer status code.
     */
    class postFormBackCodeThread extends Thread{
        private final appYunlinRequestCodeListener codelistener = YunlinRequest.this.codelistener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postFormBackCodeThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context = ct;
        }

        @Override
        public void run() {
            try{
                // postAuthFormBackCode returns the HTTP status as an int. Only 401 leads to a new
                // sign-in.
                int result = mOkHttpClient.postAuthFormBackCode(this.urlstring,this.accessToken,getFormBuilder(this.params));
                Log.i("jackjiao", "postFormBackCodeThread--->result:"+result);

                // A 401 signs in again and retries; the listener hears the final code.
                if(result != 401){
                    codelistener.requestBackData(result);
                }else{
                    synchronized (YunlinRequest.class){
                        // On failed sign-in, the listener below gets the original 401.
                        if (loginAgainForToken(context)) {

                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();


                            int reCode = mOkHttpClient.postAuthFormBackCode(this.urlstring,newToken,getFormBuilder(this.params));

                            Log.i("jackjiao", "postFormBackCodeThread--->result:"+result);
                            codelistener.requestBackData(reCode);
                        }else{
                            codelistener.requestBackData(result);
                        }
                    }
                }

            }catch (Exception e) {
                // An error without an answer reaches the code listener as 0.
                codelistener.requestBackData(0);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A single attempt with no re-sign-in. Exceptions go to both the listener and the crash
     * reporter.
     */
    class postResetPwdThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private Map<String,String> params;
        private String urlstring,accessToken;
        private Context context;

        //构造
        public postResetPwdThread(Context ct,Map<String,String> params,String urlstring,String accessToken){
            this.params = params;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context = ct;
        }

        @Override
        public void run() {
            try{
                JSONObject json = new JSONObject();
                for(String key : this.params.keySet()){
                    json.put(key,this.params.get(key));
                }

                String result = mOkHttpClient.postResetPwdAuth(this.urlstring,json.toString(),this.accessToken);
                Log.i("jackjiao", "YunlinRequest--->postResetPwdThread--->length:"+result.length()+"---->result:"+result);
                listener.requestBackData(result,0);
            }catch (Exception e){
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts a caller-built JSON string unchanged, keeping the same string for the retry.
     */
    class postStringThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;
        private String jsonstring,urlstring,accessToken;
        private Context context;

        //构造
        public postStringThread(String jsonstring,String urlstring,String accessToken,Context ct){
            this.jsonstring = jsonstring;
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context=ct;
        }

        @Override
        public void run() {
            try{
                String result = mOkHttpClient.postAuth(this.urlstring, this.jsonstring, this.accessToken);
                Log.i("jackjiao", "postStringThread--->length:"+result.length());

                if(result.indexOf("Access token expired") != -1){
                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {

                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();

                            String reString = mOkHttpClient.postAuth(this.urlstring, this.jsonstring,newToken);
                            listener.requestBackData(reString,0);
                        }else{
                            listener.requestBackData(result,0);
                        }
                    }
                }else if(result.length() != 0){
                    listener.requestBackData(result,0);
                }
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches raw bytes with no token-expiry handling. Exceptions reach only the crash reporter,
     * never the stream listener.
     */
    class getStreamThread extends Thread{
        private final appYunlinRequestStreamListener streamlistener = YunlinRequest.this.streamlistener;

        private String urlstring,accessToken;
        private Map<String,String> params;
        private Context context;

        public getStreamThread(Context ct,String urlstring,String accessToken,Map<String,String> params){

            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.params=params;
            this.context = ct;
        }

        @Override
        public void run() {
            try{

                byte[] ret = mOkHttpClient.getAutoStream(this.urlstring, this.params,this.accessToken);
                Log.i("jackjiao", "getStreamThread--->result:" + ret.length);

                // A zero-length response is dropped without telling the listener.
                if(ret.length!=0){
                    // The code is always 0 here. No HTTP status is passed on.
                    streamlistener.requestBackData(ret,0);
                }

            }catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Multipart upload of bitmaps with their names; its result is an int status code.
     */
    class postFileFormCodeThread extends Thread{
        private final appYunlinRequestCodeListener codelistener = YunlinRequest.this.codelistener;

        private List<Bitmap> files;
        private List<String> names;
        private String urlstring,accessToken;
        private Map<String,String> params;
        private Context context;

        //构造
        public postFileFormCodeThread(Context ct,String urlstring,String accessToken,Map<String,String> params,List<Bitmap> files,List<String> names){

            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.params=params;
            this.files = files;
            this.names = names;
            this.context=ct;
        }

        @Override
        public void run() {

            try {
                // Uploads the bitmaps with their names. As in postFormBackCodeThread, a 401 leads
                // to a retry first.
                int code = mOkHttpClient.postAuthRecordBackCode(this.urlstring, this.accessToken, this.params, this.files, this.names);
                if(code != 401){
                    codelistener.requestBackData(code);
                }else{
                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {
                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();
                            int reCode = mOkHttpClient.postAuthRecordBackCode(this.urlstring, newToken, this.params, this.files, this.names);
                            codelistener.requestBackData(reCode);
                        }else{
                            codelistener.requestBackData(code);
                        }
                    }
                }

            }catch (Exception e) {
                // An error without an answer reaches the code listener as 0.
                codelistener.requestBackData(0);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Multipart upload that returns the response body and detects expiry by text.
     */
    class postFileFormThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;

        private List<Bitmap> files;
        private List<String> names;
        private String urlstring,accessToken;
        private Map<String,String> params;
        private Context context;

        //构造
        public postFileFormThread(Context ct,Map<String,String> params,String urlstring,String accessToken,List<Bitmap> files,List<String> names){

            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.params=params;
            this.files = files;
            this.names = names;
            this.context=ct;
        }

        @Override
        public void run() {

            try {
                // The result is the body as a string, searched below for the expiry phrase.
                String result = mOkHttpClient.postAuthFormImageBackCode(this.urlstring, this.accessToken, this.params, this.files, this.names);

                if(result.indexOf("Access token expired") != -1){
                    synchronized (YunlinRequest.class){
                        if (loginAgainForToken(context)) {

                            String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                            UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                            String newToken = userlogin.getAccess_token();

                            String reString = mOkHttpClient.postAuthFormImageBackCode(this.urlstring, newToken, this.params, this.files, this.names);
                            listener.requestBackData(reString,0);
                        }else{
                            listener.requestBackData(result,0);
                        }
                    }
                }else if(result.length() != 0){
                    listener.requestBackData(result,0);
                }
            }catch (Exception e) {
                listener.ConnectTimeoutCallBack(e);
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
    }

    //将数据保存到应用内部目录，文件已存在时不覆盖
    class doSaveBmpThread extends Thread{

        /**
         * Raw bytes to save. The array is used by reference, so the caller should not change it
         * until the worker has run.
         */
        private byte[] bmpdata;
        private String id;
        private String suffix;
        private Context context;

        public doSaveBmpThread(Context ct,byte[] bmpdata, String id,String suffix){
            this.bmpdata=bmpdata;
            this.id=id;
            this.context = ct;
            this.suffix=suffix;
        }

        @Override
        public void run() {
            try{
                FileOutputStream os;

                // For example, id "42" with suffix ".pdf" gives the path <files
                // dir>/yunling/pdf/42.pdf.
                String dirstring = context.getFilesDir()+"/yunling/pdf/";
                File dirFile = new File(dirstring);
                if(!dirFile.exists()){
                    // The result of mkdirs is ignored. If the directory could not be made,
                    // createNewFile below throws IOException, and the catch swallows it.
                    dirFile.mkdirs();
                }
                // Sets the execute (search) permission on the directory for the owner only.
                dirFile.setExecutable(true, true);

                //写入文件
                String filename = dirstring+this.id+suffix;
                File filepic = new File(filename);
                if(!filepic.exists()){
                    filepic.createNewFile();
                }else{
                    // An existing file is left as it is, so the first save under a given name
                    // wins.
                    return;
                }

                os = new FileOutputStream(filename);

                //拿到输入流
                InputStream ins =new ByteArrayInputStream(bmpdata);

                // The buffer is as long as the data, so the loop normally writes everything in one
                // pass. An empty array leaves an empty file.
                byte[] buffer = new byte[this.bmpdata.length];
                int len = 0;
                while((len = ins.read(buffer))!= -1){
                    os.write(buffer, 0, len);
                }
                ins.close();
                os.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives downloaded bytes. getStreamThread always passes 0 as the code.
     */
    public interface appYunlinRequestStreamListener{
        public void requestBackData(byte[] backdata,int code);
    }

    /**
     * The requestBackData code is 200 or the HTTP status for getThread and postThread, and 0 for
     * the text-checking workers. ConnectTimeoutCallBack receives any exception a worker caught,
     * not only timeouts.
     */
    public interface appYunlinRequestListener {
        public void requestBackData(String backdata,int code);
        public void ConnectTimeoutCallBack(Exception exc);
    }

    /**
     * Receives the HTTP status code (after a 401, that of the retry that follows a new sign-in),
     * or 0 when the request failed without an answer.
     */
    public interface appYunlinRequestCodeListener{
        public void requestBackData(int code);
    }


    /**
     * Makes a GET with no parameters through getAuto, re-signing in through loginAgain on the
     * expiry phrase. Exceptions are only printed, and the listener is not told.
     */
    class getNoParamThread extends Thread{
        private final appYunlinRequestListener listener = YunlinRequest.this.listener;

        private String urlstring,accessToken;
        private Context context;

        public getNoParamThread(Context ct,String urlstring,String accessToken){
            this.urlstring = urlstring;
            this.accessToken = accessToken;
            this.context = ct;
        }

        @Override
        public void run() {
            try{

                String result = mOkHttpClient.getAuto(this.urlstring, null, this.accessToken);
                Log.i("jackjiao", "getNoParamThread--->"+result.length());

                // Text-based expiry check, as in the other string workers.
                if(result.indexOf("Access token expired") != -1){

                    if (loginAgain(context)) {
                        String loginmessage = SpUtils.getString(context,"yunlinloginmessage",null);
                        UserLogin userlogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
                        String newToken = userlogin.getAccess_token();

                        String reString = mOkHttpClient.getAuto(this.urlstring,null,newToken);
                        listener.requestBackData(reString,0);
                    }else{
                        listener.requestBackData(result,0);
                    }

                }else if(!result.equals("")){
                    listener.requestBackData(result,0);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
