/*
 * Shows the entries of the debug_menu string array as a tappable list and turns a tap into a
 * dialog. onCreate wires a RecyclerView to DebugListAdapter. onBindViewHolder labels each row and
 * routes its clicks to openItem. openItem builds the dialog for that row and hands the adapter,
 * plus the text field for the URL row, to the listener objects that act on the chosen button.
 */
package com.quadavel.android.petsbemall.etc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.debug.Dev2ServerListener;
import app.debug.DevServerListener;
import app.debug.UrlInputListener;

import com.quadavel.android.petsbemall.R;

/**
 * Developer screen for choosing the web server: a preset or a typed URL is saved as "CustomURL"
 * and answered with result code 987, on which MainActivity reloads its main page.
 */
public class DebugActivity extends AppCompatActivity {
    public RecyclerView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        listView = findViewById(R.id.rvDebug);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this activity to inflate rows, read the menu array and own the dialogs
        // it shows.
        listView.setAdapter(new DebugListAdapter(this));
    }

    /**
     * Entry 0 offers the two preset servers, entry 1 a field for any URL.
     */
    public static class DebugListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final DebugActivity activity;
        public final String[] items;

        public DebugListAdapter(DebugActivity activity) {
            this.activity = activity;
            // The item count comes from this array, so any entry past index 1 is shown but
            // openItem does nothing for it.
            this.items = activity.getResources().getStringArray(R.array.debug_menu);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here;
            // the row's views are looked up through itemView.
            return new RecyclerView.ViewHolder(item) {};
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from the bind-time parameter,
                    // so it stays right if rows move; a stale holder gives NO_POSITION (-1), which
                    // matches neither branch and opens nothing.
                    openItem(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public void openItem(int position) {
            if (position == 0) {
                // The cancel button's null listener only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.debug_server_title)
                        .setPositiveButton(R.string.debug_server_dev, new DevServerListener(this))
                        .setNeutralButton(R.string.debug_server_dev2, new Dev2ServerListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else if (position == 1) {
                // The field is passed to the OK button's listener together with the adapter, so
                // that listener can read what was typed.
                EditText urlInput = new EditText(activity);
                urlInput.setId(android.R.id.edit);
                urlInput.setSingleLine();
                // This is only a hint; nothing here adds or checks a scheme on the typed text.
                urlInput.setHint("https://");
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.debug_url_title)
                        .setView(urlInput)
                        .setPositiveButton(R.string.debug_ok, new UrlInputListener(this, urlInput))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }
}
