/*
 * Sends one JSON POST to a fixed URL with OkHttp and reports the outcome to a LoadCallback as
 * status changes plus, on success, the response text. Callers construct it, optionally chain
 * setPostData and disableCancel, then call send. The Activity constructor can attach a
 * LoadingDialog that send shows and every outcome dismisses; the Context constructor never creates
 * one. NetworkChecker is consulted before any request, so an offline device gets NoINTERNET with
 * no network traffic.
 */
package kdev.drabdulwahid.helper;

import android.app.Activity;
import android.content.Context;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kdev.drabdulwahid.UI.LoadingDialog;
import kdev.drabdulwahid.listener.LoadCallback;

public class HttpRequest {
    private OkHttpClient client;
    private Context context;

    private LoadCallback listener;
    private String url;
    /**
     * Sent as the JSON body when setPostData is never called.
     */
    private String body = "{}";
    private LoadingDialog progressDialog;
    private boolean showProgress;

    public HttpRequest(Activity context, String url, LoadCallback listener, boolean showProgress){
        this.url = url;
        this.listener = listener;
        this.showProgress = showProgress;

        if(showProgress){
            progressDialog = new LoadingDialog(context);
        }

        this.context = context;

        // Connect, write and read timeouts are each 180000 ms, that is three minutes per phase.
        client = new OkHttpClient.Builder().connectTimeout(180000L, TimeUnit.MILLISECONDS).
                writeTimeout(180000L, TimeUnit.MILLISECONDS).
                readTimeout(180000L, TimeUnit.MILLISECONDS).build();
    }

    public HttpRequest(Context context, String url, LoadCallback listener){
        this.context = context;
        this.url = url;
        this.listener = listener;

        client = new OkHttpClient.Builder().connectTimeout(180000L, TimeUnit.MILLISECONDS).
                writeTimeout(180000L, TimeUnit.MILLISECONDS).
                readTimeout(180000L, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Has an effect only when built with showProgress true; otherwise no dialog exists and the
     * builder is simply returned.
     */
    public HttpRequest disableCancel(){
        if(showProgress) {
            progressDialog.setCancelable(false);
        }

        return this;
    }

    public HttpRequest setPostData(String body){
        this.body = body;

        return this;
    }

    public void send(){
        // The dialog is shown only when the context is an Activity that is not finishing, so no
        // window is attached to a closing screen.
        if(progressDialog != null && !progressDialog.isShowing()){
            if((context instanceof android.app.Activity) && !((Activity) context).isFinishing()){
                progressDialog.show();
            }
        }

        NetworkChecker networkChecker = new NetworkChecker(context);

        // With no connection, the dialog is dismissed and NoINTERNET reported; no request is sent.
        if(!networkChecker.isConnected()){
            if(progressDialog != null)
                progressDialog.dismiss();
            notifyStatus(LoadCallback.LoadStatus.NoINTERNET);
            return;
        }

        // The body string is sent as given with a JSON content type; nothing checks that it is
        // valid JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // enqueue returns at once; OkHttp runs these callbacks on its own worker thread, so dialog
        // dismissal and listener calls happen off the thread that called send.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if(progressDialog != null)
                    progressDialog.dismiss();

                notifyStatus(LoadCallback.LoadStatus.Error);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if(progressDialog != null)
                    progressDialog.dismiss();

                // Success needs a 2xx code, a non-null body and a body that reads into a string;
                // then Finished is reported before onResponse receives the text. Every other path
                // reports Error only.
                if(response.isSuccessful()){
                    String result = null;

                    if(response.body() != null){
                        try{
                            result = response.body().string();
                        }
                        catch (Exception e){
                        }

                        if(result != null){
                            notifyStatus(LoadCallback.LoadStatus.Finished);
                            notifyFinished(result);
                        }
                        else{
                            notifyStatus(LoadCallback.LoadStatus.Error);
                        }
                    }
                    else{
                        notifyStatus(LoadCallback.LoadStatus.Error);
                    }
                }
                else{
                    // The unsuccessful response is closed before Error is reported, releasing its
                    // connection.
                    response.close();
                    notifyStatus(LoadCallback.LoadStatus.Error);
                }
            }
        });
    }

    /**
     * Both notify helpers skip a null listener, so a request can be sent without any callback.
     */
    private void notifyFinished(String result){
        if(listener != null)
            listener.onResponse(result);
    }

    private void notifyStatus(LoadCallback.LoadStatus status){
        if(listener != null){
            listener.onStatusChanged(status);
        }
    }
}
