/*
 * Lists reminder and memo entries from CollectionStore in a ListView, loading them a page at a
 * time. loadMore puts each newly queried batch in front of the shown rows, loadByTime starts over
 * from a given time, and reload queries again from zero. All three reverse each batch in place
 * before use, and queryOffset counts how many rows have been taken. getView binds a row to its
 * FavEntry with icons and colours chosen by the entry's state and semantic action, while the click
 * listener, openEditor and deleteItem find an entry by its row position.
 */
package com.cyvomex.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.model.FavEntry;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.smartassist.NewRemind;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemindAdapter extends BaseAdapter {
    private CollectionStore database;
    List items;
    FragmentChangeListener listener;

    private Context context;
    /**
     * Advances by the size of each batch loadMore or loadByTime receives, and both pass it as the
     * first query argument.
     */
    private long queryOffset = 0L;
    /**
     * A batch of at least this many rows makes loadMore return true.
     */
    private int pageSize = 6;
    /**
     * Lets only the first loadMore try a query bounded by the current time before the usual
     * empty-string query.
     */
    private boolean firstLoad = true;

    public RemindAdapter(Context context) {
        this.context = context;
        database = CollectionStore.getInstance(context);

        items = new ArrayList();
        // The list holds its first page as soon as the adapter is built.
        loadMore();

    }

    /**
     * Passes 0 where loadMore passes queryOffset and queryOffset where loadMore passes pageSize;
     * arg 0 first adds one to queryOffset. The result replaces items rather than being prepended.
     */
    public void reload(int arg) {
        if (arg == 0) {
            queryOffset += 1L;
        }
        List list = this.database.queryCollections(0L, queryOffset, 1, 1, "");
        if (items == null) {
            items = new ArrayList();
        }
        this.items.clear();
        if ((list != null) && (list.size() > 0)) {
            int i = list.size();
            // Reverses the batch in place by swapping element j with element i - j - 1 through
            // remove and add; for [A, B, C, D] the first pass gives [D, B, C, A] and the second
            // [D, C, B, A]. An odd middle element stays where it is.
            for (int j = 0; j < i / 2; j++) {
                FavEntry e2 = (FavEntry) list.get(j);
                FavEntry e1 = (FavEntry) list.get(i - j - 1);
                list.remove(j);
                list.add(j, e1);
                list.remove(i - j - 1);
                list.add(i - j - 1, e2);
            }

            this.items.addAll(list);
            notifyDataSetChanged();
        }
        AppUtils.logDebug("刷新了");
    }

    public void loadByTime(long time) {
        queryOffset = 0L;

        // The time is moved back by 1000 before being passed as text, so 5000 becomes "4000".
        List list = this.database.queryCollections(queryOffset, pageSize, 1, 1, time - 1000l + "");
        if (items == null) {
            items = new ArrayList();
        }
        if (list != null) {
            AppUtils.logDebug("i am list :" + list.toString());
        }
        this.items.clear();
        if ((list != null) && (list.size() > 0)) {
            int i = list.size();
            // queryOffset restarts at this batch's size, so a following loadMore passes that size
            // as its first argument.
            queryOffset += i;
            for (int j = 0; j < i / 2; j++) {
                FavEntry e2 = (FavEntry) list.get(j);
                FavEntry e1 = (FavEntry) list.get(i - j - 1);
                list.remove(j);
                list.add(j, e1);
                list.remove(i - j - 1);
                list.add(i - j - 1, e2);
            }

            this.items.addAll(list);
            notifyDataSetChanged();
        }

    }

    public void setListener(FragmentChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when the batch filled a whole page, e.g. 6 rows with pageSize 6; 4 rows or
     * none return false.
     */
    public boolean loadMore() {
        boolean flag = false;

        List list = null;
        if (firstLoad) {
            // The first call passes the current time as text; if that finds nothing, and on every
            // later call, the query runs with an empty string instead.
            list = this.database.queryCollections(queryOffset, pageSize, 1, 1, System.currentTimeMillis() + "");
            firstLoad = false;
        }
        if (list == null || list.size() <= 0) {
            list = this.database.queryCollections(queryOffset, pageSize, 1, 1, "");
        }
        if (items == null) {
            items = new ArrayList();
        }
        if ((list != null) && (list.size() > 0)) {
            int i = list.size();
            queryOffset += i;
            for (int j = 0; j < i / 2; j++) {
                FavEntry e2 = (FavEntry) list.get(j);
                FavEntry e1 = (FavEntry) list.get(i - j - 1);
                list.remove(j);
                list.add(j, e1);
                list.remove(i - j - 1);
                list.add(i - j - 1, e2);
            }
            // The new batch goes in front of the rows already shown, so items ends as the reversed
            // batch followed by the old items.
            list.addAll(items);
            items = list;
            notifyDataSetChanged();
            if (i >= pageSize) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Leaves items null; reload, loadByTime and loadMore each create a new list when they find it
     * null.
     */
    public void clear() {

        if (null != items) {
            items.clear();
        }
        items = null;
    }

    /**
     * One shared listener serves every row's go icon and finds the entry through the position
     * stored in the icon's tag.
     */
    private View.OnClickListener iconClickListener = new RemindClickListener(this);

    /**
     * Opens NewRemind with the entry at position inside a Bundle under "entry", the bundle itself
     * under "bundle"; context must be an Activity for the transition call, and negative positions
     * are ignored.
     */
    public void openEditor(int position) {
        AppUtils.logDebug("alter pos = " + position);
        if (position >= 0) {
            Intent intent = new Intent(context, NewRemind.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entry", (Serializable) items.get(position));
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_keep);
        }
    }

    /**
     * Asks ZTAssistService to delete the entry by its local id and removes the row at once,
     * without waiting for the service; negative positions are ignored.
     */
    public void deleteItem(int position) {
        AppUtils.logDebug("delete pos = " + position);
        if (position >= 0) {
            Intent deletintent = new Intent(context, ZTAssistService.class);
            deletintent.putExtra("intent", "deleteData");
            long id = ((FavEntry) items.get(position)).getLocalId();
            deletintent.putExtra("deleteid", id);
            context.startService(deletintent);

            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RemindViewHolder holder = null;

        // Row views are recycled: the holder is built and the go listener attached only on first
        // inflation, and later calls take both back from the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.reminditem, parent, false);

            holder = new RemindViewHolder(this);
            holder.iconView = ((ImageView) convertView.findViewById(R.id.iv_title));

            holder.contentView = ((TextView) convertView.findViewById(R.id.tv_showcontent));
            holder.timeView = ((TextView) convertView.findViewById(R.id.tv_showtime));
            holder.durationView = ((TextView) convertView.findViewById(R.id.tv_showdutime));
            holder.container = ((LinearLayout) convertView.findViewById(R.id.ll_remind));
            holder.goView = ((ImageView) convertView.findViewById(R.id.iv_go));

            holder.alterButton = ((Button) convertView.findViewById(R.id.alter));
            holder.deleteButton = ((Button) convertView.findViewById(R.id.delete));

            holder.rightLayout = ((LinearLayout) convertView.findViewById(R.id.lin_right));

            holder.goView.setOnClickListener(iconClickListener);

            convertView.setTag(holder);
        } else {
            holder = (RemindViewHolder) convertView.getTag();
        }
        int state = ((FavEntry) items.get(position)).getRemState();

        // Positions are re-tagged on every bind because a recycled row may now show a different
        // entry.
        holder.alterButton.setTag(Integer.valueOf(position));
        holder.deleteButton.setTag(Integer.valueOf(position));

        // Even and odd rows get two different background colours.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(-592136);
        } else {
            holder.container.setBackgroundColor(-1315344);

        }

        holder.goView.setTag(Integer.valueOf(position));
        // An entry with a non-empty semantic action shows the go icon and memo icons; otherwise
        // the icon is hidden and reminder icons are used. State 0 picks the plain icon and black
        // text, any other state the past_ icon and gray text.
        if ((((FavEntry) items.get(position)).getSemAction() != null)
                && !"".equals(((FavEntry) items.get(position)).getSemAction())) {
            holder.goView.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);

            AppUtils.logDebug("list.get(position).getSemaction() "
                    + ((FavEntry) items.get(position)).getSemAction());
            if (state == 0) {
                holder.iconView.setImageResource(R.drawable.memo);
            } else {
                holder.iconView.setImageResource(R.drawable.past_memo);
            }

        } else {
            holder.goView.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            if (state == 0) {
                holder.iconView.setImageResource(R.drawable.reminder);
            } else {
                holder.iconView.setImageResource(R.drawable.past_reminder);
            }

        }
        // A reminder time of 0 hides the time line.
        if (((FavEntry) items.get(position)).getRemTime() != 0L) {
            holder.timeView.setVisibility(View.VISIBLE);
            String info = AppUtils.getDayDescription(((FavEntry) items.get(position)).getRemTime());
            holder.timeView.setText(" " + info);
            if (state != 0) {
                holder.timeView.setTextColor(Color.GRAY);
            } else {
                holder.timeView.setTextColor(Color.BLACK);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        if (((FavEntry) items.get(position)).getRemDuration() != 0L) {
            String duration = AppUtils.formatDuration(((FavEntry) items.get(position)).getRemDuration());
            if (!"".equals(duration)) {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText("(" + duration + ")");
                if (state != 0) {
                    holder.durationView.setTextColor(Color.GRAY);
                } else {
                    holder.durationView.setTextColor(Color.BLACK);
                }
            }
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        holder.durationView.setVisibility(View.GONE);
        // A null memo hides the content line; visibility is set both ways because a recycled row
        // may still show an earlier entry's text.
        if (((FavEntry) items.get(position)).getMemo() != null) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText("" + ((FavEntry) items.get(position)).getMemo());
            if (state != 0) {
                holder.contentView.setTextColor(Color.GRAY);
            } else {
                holder.contentView.setTextColor(Color.BLACK);
            }
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
