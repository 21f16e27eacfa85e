/*
 * Loads the user's notifications and the broadcasts as two requests, merges them into one list
 * ordered by Sortable's own comparison and shows it in a RecyclerView whose unread dot depends on
 * the item's kind. A Notification carries its own unread flag from the server; a broadcast counts
 * as read once its id is in readBroadcasts, a copy of the ids kept in Prefs. Tapping a row goes
 * through open, which shows the dialog, marks the item read and redraws just that row. Broadcasts
 * are turned into Notification objects so one dialog shows both kinds.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.ETBroadcast;
import com.mivilia.e_tech.aftersales.domain.Notification;
import com.mivilia.e_tech.core.domain.Sortable;
import com.mivilia.e_tech.databinding.ActivityNotificationsBinding;
import com.mivilia.e_tech.databinding.ItemNotificationBinding;
import com.mivilia.e_tech.fragment.NotificationDialogFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The notification centre: the user's notifications and the broadcasts, newest first. Opening
 * one shows it in NotificationDialogFragment and marks it read: a notification on the server
 * (readNotification), a broadcast in Prefs (the read ids MainActivity checks for its badge).
 */
public class NotificationsActivity extends BaseActivity {
    /**
     * Set by the caller that opens this screen from a push; onBackPressed uses it to decide
     * whether MainActivity must be started.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";

    private ActivityNotificationsBinding binding;
    /**
     * Holds Notification and ETBroadcast objects side by side; the adapter reads it by position,
     * and loadNotifications replaces its contents.
     */
    private final List<Sortable> items = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /** The broadcasts opened so far, read from Prefs when the list loads. */
    private final Set<Long> readBroadcasts = new HashSet<>();
    private boolean fromNotification;

    @Override
    protected void initViewBinding() {
        binding = ActivityNotificationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.screens_notifications);
        fromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        // The toolbar arrow runs onBackPressed, so it also gets the push handling there.
        enableCustomNav(R.mipmap.back, v -> onBackPressed());

        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(adapter);

        loadNotifications();
    }

    private void loadNotifications() {
        // The set is rebuilt from Prefs on each load, so it matches what Prefs holds at that
        // moment.
        readBroadcasts.clear();
        Collections.addAll(readBroadcasts, mPrefs.getReadBroadcasts());
        ASApi api = ASApi.getApi(this);
        // Each request turns a failure into an empty list, so zip still emits and a failed
        // broadcast request leaves the notifications showing, and the other way round.
        Observable<List<Sortable>> notifications = api.getNotifications()
                .map(array -> toList(array))
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<>();
                });
        Observable<List<Sortable>> broadcasts = api.getBroadcasts()
                .map(array -> toList(array))
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new ArrayList<>();
                });
        // Zip waits for one list from each request; the merged copy is sorted, so notifications
        // and broadcasts interleave by Sortable's order instead of sitting in two blocks.
        addToComposite(Observable.zip(notifications, broadcasts, (n, b) -> {
                    List<Sortable> all = new ArrayList<>(n);
                    all.addAll(b);
                    Collections.sort(all);
                    return all;
                })
                .subscribe(all -> {
                    items.clear();
                    items.addAll(all);
                    adapter.notifyDataSetChanged();
                    // The empty view shows when both lists come back empty, failures included.
                    binding.empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }, Throwable::printStackTrace));
    }

    /**
     * A null array from the server gives an empty list rather than an error.
     */
    private static List<Sortable> toList(Sortable[] array) {
        List<Sortable> list = new ArrayList<>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }

    private boolean isUnread(Sortable item) {
        if (item instanceof Notification) {
            return ((Notification) item).isNew();
        }
        // Anything that is not a Notification is taken as a broadcast and looked up by id.
        return !readBroadcasts.contains(item.getId());
    }

    private String titleOf(Sortable item) {
        if (item instanceof Notification) {
            Notification notification = (Notification) item;
            // A notification with a brand name is titled with it first: brand name, a space, then
            // the title.
            if (notification.getBrandName() != null) {
                return notification.getBrandName() + " " + notification.getTitle();
            }
            return notification.getTitle();
        }
        return getString(R.string.screens_broadcast);
    }

    private String contentOf(Sortable item) {
        if (item instanceof Notification) {
            return ((Notification) item).getContent();
        }
        return ((ETBroadcast) item).getText();
    }

    private void open(int position) {
        Sortable item = items.get(position);
        if (item instanceof Notification) {
            Notification notification = (Notification) item;
            showDialog(notification);
            // Only an unread notification is reported to the server; its flag and dot change after
            // the server accepts, so a failed request leaves it unread.
            if (notification.isNew()) {
                addToComposite(ASApi.getApi(this).readNotification(notification.getId())
                        .subscribe(result -> {
                            notification.read();
                            adapter.notifyItemChanged(position);
                        }, Throwable::printStackTrace));
            }
        } else {
            ETBroadcast broadcast = (ETBroadcast) item;
            showDialog(asNotification(broadcast));
            // A broadcast is marked read with no server call: in Prefs and in the in-memory set
            // the dot reads from.
            mPrefs.addReadBroadcast(broadcast.getId());
            readBroadcasts.add(broadcast.getId());
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The dialog shows a Notification: a broadcast becomes one with its id and times, the
     * broadcast title and its text as the content.
     */
    private Notification asNotification(ETBroadcast broadcast) {
        // Fields with the same JSON names carry over from the broadcast; brandId is removed so the
        // built Notification gets no brand from it, and title and content are set over whatever
        // the tree held.
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(broadcast).getAsJsonObject();
        json.remove("brandId");
        json.addProperty("title", getString(R.string.screens_broadcast));
        json.addProperty("content", broadcast.getText());
        return gson.fromJson(json, Notification.class);
    }

    private void showDialog(Notification notification) {
        NotificationDialogFragment.newInstance(notification)
                .show(getSupportFragmentManager(), "notification_dialog");
    }

    @Override
    public void onBackPressed() {
        // Opened from a push in a task of its own, there is no home screen to go back to.
        if (fromNotification && isTaskRoot()) {
            // MainActivity is started before the usual back finishes this screen, so the user
            // lands on the home screen rather than leaving the app.
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemNotificationBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Sortable item = items.get(position);
            holder.binding.title.setText(titleOf(item));
            // The update time is shown when there is one, else the creation time.
            holder.binding.time.setText(item.getUpdatedAt() != null ? item.getUpdatedAt() : item.getCreatedAt());
            holder.binding.content.setText(contentOf(item));
            holder.binding.dot.setVisibility(isUnread(item) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, not captured at bind, so a row that has moved
                // or is being removed opens the right item or nothing.
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    open(p);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ItemNotificationBinding binding;

        Holder(ItemNotificationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
