/*
 * Shows stored messages in a vertical list and lets the user clear them all. The clear button
 * removes the "payamakan" key from the PreferenceStore preferences, then empties the adapter and
 * refreshes the list.
 */
package kdev.drabdulwahid.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.adapter.MessageAdapter;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

public class PayamakanActivity extends AppCompatActivity  {

    MessageAdapter messageAdapter;
    Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payamakan);

        // The toolbar's back arrow behaves like the system back key.
        new ToolbarHolder(findViewById(R.id.toolbar111), new BackListener() {
            @Override
            public void onBack() {
                PayamakanActivity.this.onBackPressed();
            }
        }).setTitle(getString(R.string.payamakan));


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.payamList);
        recyclerView.setLayoutManager(new LinearLayoutManager(PayamakanActivity.this,LinearLayoutManager.VERTICAL,false));
        messageAdapter = new MessageAdapter(PayamakanActivity.this);
        recyclerView.setAdapter(messageAdapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.mtool);
        setSupportActionBar(toolbar);
        clearButton =(Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes in the background, but the adapter is emptied in memory, so the
                // list clears at once.
                PreferenceStore.getPreferences(PayamakanActivity.this.getApplicationContext()).edit().remove("payamakan").apply();
                messageAdapter.clearMessages();
                messageAdapter.notifyDataSetChanged();
            }
        });
        AnalyticsLogger.logScreenView(getString(R.string.payamakan));

    }

    /**
     * Up navigation also ends in onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
