/*
 * Keeps rows of named points, each with a before photo and an after photo, and lets the user type
 * each point's name in place. The row count comes only from the pointName map, while the photo
 * paths sit in separate lists indexed by the same row position. The host must add at least one
 * point row before anything is shown. After that, each newly appended after-photo path opens one
 * more empty row, up to twelve. Photo taps go back through OnItemClickListener with the live
 * lists, so the caller can pick a picture and write it back through the setters.
 */
package com.dorvaza.helper96156business.ec_monitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldBackTrackingAdapter extends RecyclerView.Adapter<OldBackTrackingAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<String> beforeData = new ArrayList<>();
    private List<String> afterData = new ArrayList<>();
    private List<String> beforePaths = new ArrayList<>();
    private List<String> afterPaths = new ArrayList<>();
    /**
     * Maps row position to point name. Keys are expected to run from 0 to size-1 with no gaps,
     * because getItemCount returns the size and both binding and getLastPoint look names up by
     * position.
     */
    private Map<Integer,String> pointName = new HashMap<>();

    public OldBackTrackingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds an empty-named row under the given key, or resets an existing key to empty. Callers
     * pass the current size to append, as setAfterPaths does. There is no notify here, so the list
     * changes only at the next refresh.
     */
    public void addPointName(int position){
        pointName.put(position,"");
    }

    public int getPointSize(){
        return pointName.size();
    }

    /**
     * Replaces the entry when position already exists and appends otherwise, so a position past
     * the end lands at the end rather than at that index: with two entries, position 5 becomes
     * index 2. The three setters below follow the same rule, and each call redraws the whole list.
     */
    public void setBeforeData(int position,String path) {
        if (position < beforeData.size()) {
            beforeData.set(position, path);
        }else {
            beforeData.add(path);
        }
        notifyDataSetChanged();
    }

    public void setBeforePaths(int position,String path) {
        if (position < beforePaths.size()) {
            beforePaths.set(position, path);
        } else {
            beforePaths.add(path);
        }
        notifyDataSetChanged();
    }

    public void setAfterData(int position,String path) {
        if (position < afterData.size()) {
            afterData.set(position, path);
        }else {
            afterData.add(path);
        }
        notifyDataSetChanged();
    }

    /**
     * Only an append can grow the row count; replacing an existing path leaves the rows as they
     * are.
     */
    public void setAfterPaths(int position,String path) {
        if (position < afterPaths.size()) {
            afterPaths.set(position, path);
        } else {
            afterPaths.add(path);
            // a new empty point row is added after each new "after" photo, up to 12 rows
            if (getPointSize() < 12) {
                addPointName(getPointSize());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes the caller makes reach the adapter without any
     * notify.
     */
    public List<String> getBeforeData() {
        return beforeData;
    }

    public List<String> getAfterData() {
        return afterData;
    }

    public Map<Integer,String> getPointName(){
        return pointName;
    }

    /**
     * Reads the name under the highest key; on an empty map it asks for key -1 and gets null.
     */
    public String getLastPoint(){
        return pointName.get(pointName.size()-1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_old_back_tracking,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both areas start hidden so a recycled row does not carry over the previous row's
        // visibility.
        holder.beforeRl.setVisibility(View.INVISIBLE);
        holder.afterRl.setVisibility(View.INVISIBLE);
        if (beforePaths != null && beforePaths.size() > 0 && position < beforePaths.size()) {
            holder.beforeRl.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(beforePaths.get(position));
            holder.beforeIv.setImageBitmap(bitmap);
        }else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_add_3);
            holder.beforeIv.setImageBitmap(bitmap);
        }

        if (afterPaths != null && afterPaths.size() > 0 && position < afterPaths.size()) {
            holder.afterRl.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(afterPaths.get(position));
            holder.afterIv.setImageBitmap(bitmap);
        }else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_add_3);
            holder.afterIv.setImageBitmap(bitmap);
        }
        // This check runs last and sets the final visibility of both photo areas: a row shows them
        // only once it has a non-empty name, whatever paths are stored.
        if (pointName.get(position).length() > 0) {
            holder.beforeRl.setVisibility(View.VISIBLE);
            holder.afterRl.setVisibility(View.VISIBLE);
        }else {
            holder.beforeRl.setVisibility(View.INVISIBLE);
            holder.afterRl.setVisibility(View.INVISIBLE);
        }

        // drop the watcher left from a previous bind of this recycled view
        if(holder.pointEt.getTag()!=null && holder.pointEt.getTag() instanceof TextWatcher){
            holder.pointEt.removeTextChangedListener((TextWatcher) holder.pointEt.getTag());
        }

        // The old watcher was removed above and the new one is added only after this line, so
        // setting the text fires neither and cannot save this text under another row's key.
        holder.pointEt.setText(pointName.get(position));
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text is saved under this row's position and shows both photo areas;
                // empty text hides them.
                if (editable.toString().length() > 0) {
                    pointName.put(position,editable.toString());
                    holder.beforeRl.setVisibility(View.VISIBLE);
                    holder.afterRl.setVisibility(View.VISIBLE);
                }else {
                    holder.beforeRl.setVisibility(View.INVISIBLE);
                    holder.afterRl.setVisibility(View.INVISIBLE);
                }
            }
        };

        holder.pointEt.addTextChangedListener(textWatcher);
        // Stored in the tag so the next bind of this recycled view can find and remove it.
        holder.pointEt.setTag(textWatcher);

        holder.beforeIv.setOnClickListener(view -> {
            if (listener != null) {
                // Passes the adapter's own lists, so any entry the listener changes is seen here
                // at the next redraw.
                listener.beforePlus(beforeData,beforePaths,position);
            }
        });

        holder.afterIv.setOnClickListener(view -> {
            if (listener != null) {
                listener.afterPlus(afterData,afterPaths,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pointName != null && pointName.size() > 0 ? pointName.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout beforeRl;
        RelativeLayout afterRl;
        EditText pointEt;
        ImageView beforeIv;
        ImageView afterIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            beforeRl = itemView.findViewById(R.id.rl_before);
            afterRl = itemView.findViewById(R.id.rl_after);
            pointEt = itemView.findViewById(R.id.et_name);
            beforeIv = itemView.findViewById(R.id.iv_before);
            afterIv = itemView.findViewById(R.id.iv_after);
        }
    }

    /**
     * Callback for taps on a row's before or after image, given that side's data and path lists
     * and the row position.
     */
    public interface OnItemClickListener {
        void beforePlus(List<String> data, List<String> path, int position);
        void afterPlus(List<String> data, List<String> path, int position);
    }
}
