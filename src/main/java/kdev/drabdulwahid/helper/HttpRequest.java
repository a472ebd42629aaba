package kdev.drabdulwahid.helper;

import android.app.Activity;
import android.content.Context;

import b.aa;
import b.e;
import b.f;
import b.u;
import b.v;
import b.y;
import b.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kdev.drabdulwahid.UI.LoadingDialog;
import kdev.drabdulwahid.listener.LoadCallback;

public class HttpRequest {
    private v client;
    private Context context;

    private LoadCallback listener;
    private String url;
    /**
     * Sent as the JSON body when setBody is never called.
     */
    private String body = "{}";
    private LoadingDialog progressDialog;
    private boolean showProgress;

    public <T> HttpRequest(Activity context, String url, LoadCallback listener, boolean showProgress){
        this.url = url;
        this.listener = listener;
        this.showProgress = showProgress;

        // A loading dialog exists only when showProgress is true. The three-argument constructor
        // never creates one.
        if(showProgress){
            progressDialog = new LoadingDialog(context);
        }

        this.context = context;

        client = new v.a().a(180000L, TimeUnit.SECONDS).
                c(180000L, TimeUnit.SECONDS).
                b(180000L, TimeUnit.SECONDS).a();
    }

    public <T> HttpRequest(Context context, String url, LoadCallback listener){
        this.context = context;
        this.url = url;
        this.listener = listener;

        client = new v.a().a(180000L, TimeUnit.SECONDS).
                c(180000L, TimeUnit.SECONDS).
                b(180000L, TimeUnit.SECONDS).a();
    }

    /**
     * Does nothing when no progress dialog was requested.
     */
    public <T> HttpRequest disableCancel(){
        if(showProgress) {
            progressDialog.setCancelable(false);
        }

        return this;
    }

    public <T> HttpRequest setBody(String body){
        this.body = body;

        return this;
    }

    public void execute(){
        if(progressDialog != null && !progressDialog.isShowing()){
            // The dialog is shown only for an Activity that is not finishing. Showing it on a dead
            // window would throw.
            if((context instanceof android.app.Activity) && !((Activity) context).isFinishing()){
                progressDialog.show();
            }
        }

        NetworkChecker networkChecker = new NetworkChecker(context);

        // With no connection, NoINTERNET is reported and no request is sent.
        if(!networkChecker.isConnected()){
            notifyStatus(LoadCallback.LoadStatus.NoINTERNET);
            return;
        }

        z requestBody = z.a(u.a("application/json; charset=utf-8"), body);

        y request = new y.a()
                .a(url)
                .a(requestBody)
                .a();

        client.a(request).a(new f() {
            @Override
            public void a(e call, final IOException e) {
                // The dialog is dismissed before the listener hears of the failure.
                if(progressDialog != null)
                    progressDialog.dismiss();

                notifyStatus(LoadCallback.LoadStatus.Error);
            }

            @Override
            public void a(e call, final aa response) {
                if(progressDialog != null)
                    progressDialog.dismiss();

                // Finished is reported only when this check passes and a non-null body string is
                // read. Every other path reports Error.
                if(response.c()){
                    String result = null;

                    if(response.f() != null){
                        try{
                            result = response.f().d();
                        }
                        catch (Exception e){
                        }

                        if(result != null){
                            // The status is sent before the result, so listeners see Finished
                            // first.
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
                    notifyStatus(LoadCallback.LoadStatus.Error);
                }
            }
        });
    }

    /**
     * A null listener is allowed. Results and statuses are then dropped.
     */
    private void notifyFinished(String result){
        if(listener != null)
            listener.showMessage(result);
    }

    private void notifyStatus(LoadCallback.LoadStatus status){
        if(listener != null){
            listener.onStatusChanged(status);
        }
    }
}
