/*
 * Fills the main screen's navigation drawer with NavigationItem rows and turns a tap into an
 * action chosen by the item's own index. Each row's click closes the drawer and then calls open,
 * which starts an activity, posts an EventBus update request, or shows a dialog built from
 * PlaylistManager's database. The activity, item list and drawer come from the constructor and are
 * shared by every bound row. The favourites dialog reuses SoundListAdapter, so its rows behave
 * like search results.
 */
package kdev.drabdulwahid.adapter;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.act.LocalActivity;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.PayamakanActivity;
import kdev.drabdulwahid.act.SpecialistActivity;
import kdev.drabdulwahid.helper.NetworkChecker;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.ArticleLink;
import kdev.drabdulwahid.model.NavigationItem;
import kdev.drabdulwahid.model.response.IdWrapper;

/**
 * Drawer rows. The index order must match R.array.navigation_titles: 0 downloaded sounds,
 * 1 favourites, 2 messages, 3 specialist doctors, 4 update content, 5 about the doctor, 6 about
 * the app.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.Holder> {
    /**
     * The activity starts screens and builds the dialogs, and it also shows the offline snackbar.
     */
    private MainActivity activity;
    private ArrayList<NavigationItem> items;
    private DrawerLayout drawer;

    /**
     * The list is kept by reference, not copied, so the caller and the adapter share it.
     */
    public NavigationAdapter(MainActivity activity, ArrayList<NavigationItem> items, DrawerLayout drawer) {
        this.activity = activity;
        this.items = items;
        this.drawer = drawer;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; true would throw
        // when the row is added.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is final so the click listener captures this row's item and not the holder's
        // next binding.
        final NavigationItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed at Gravity.END before the action runs, so a new screen or
                // dialog does not open behind an open drawer.
                drawer.closeDrawer(Gravity.END);
                open(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void open(NavigationItem item) {
        // The switch uses the item's index and not its adapter position. An index outside 0 to 6
        // matches no case and the tap only closes the drawer.
        switch (item.getIndex()) {
            case 0:
                activity.startActivity(new Intent(activity, LocalActivity.class));
                break;
            case 1:
                showFavorites(item.getTitle());
                break;
            case 2:
                activity.startActivity(new Intent(activity, PayamakanActivity.class));
                break;
            case 3:
                activity.startActivity(new Intent(activity, SpecialistActivity.class));
                break;
            case 4:
                // MainActivity.updateDatabaseEvent runs the content update for id 0.
                if (new NetworkChecker(activity).isConnected()) {
                    EventBus.getDefault().post(new IdWrapper(0));
                } else {
                    activity.showNotConnectedSnackbar();
                }
                break;
            case 5:
            case 6:
                // getAboutText(0) is about the doctor, getAboutText(1) about the app.
                new AlertDialog.Builder(activity)
                        .setTitle(item.getTitle())
                        .setMessage(Html.fromHtml(PlaylistManager.getDatabase().getAboutText(item.getIndex() - 5)))
                        .show();
                break;
        }
    }

    /**
     * The favourites are read from the database each time the dialog opens, so a change made since
     * the last opening is shown. An empty list gives a plain no_result message instead of an empty
     * list view.
     */
    private void showFavorites(String title) {
        ArrayList<ArticleLink> favorites = PlaylistManager.getDatabase().getFavorites();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
        if (favorites.isEmpty()) {
            builder.setMessage(R.string.no_result);
        } else {
            // The list is built in code and given a vertical LinearLayoutManager. Without a layout
            // manager a RecyclerView shows nothing.
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(new SoundListAdapter(activity, favorites));
            builder.setView(list);
        }
        builder.show();
    }

    /**
     * The holder caches the row's icon and title views so that binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_image);
            title = (TextView) view.findViewById(R.id.item_title);
        }
    }
}
