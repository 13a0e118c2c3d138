/*
 * Backs the courseware grid with a list the adapter owns. Both addData and loadData notify a full
 * data change; addData clears the list before adding, while loadData appends. Each cell shows the
 * item's name and description and loads its head image with Glide from
 * HttpUrls.IMAGE_PATH_PREFIX_2 plus the item's path. A tap hands the whole list and the tapped
 * position to the registered listener.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

public class CourseWareAdapter extends RecyclerView.Adapter<CourseWareAdapter.ViewHolder> {
    /**
     * Starts empty and is never reassigned, so getItemCount is 0 before the first load.
     */
    private List<CourseWareBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mListener;

    public CourseWareAdapter(Context context) {
        mContext=context;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears the list before adding, so this is used for the first page or a new search.
     */
    public void addData(List<CourseWareBean.DataBean.ListBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing items and adds the new page after them.
     */
    public void loadData(List<CourseWareBean.DataBean.ListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_ware,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.titleTv.setText(mList.get(position).getCoursewareName());
        holder.descTv.setText(mList.get(position).getDescribe());
        // The image URL is the fixed prefix joined directly to the item's head path.
        Glide.with(mContext)
                .load(HttpUrls.IMAGE_PATH_PREFIX_2+mList.get(position).getCoursewareHead())
                .into(holder.iv);

        // A tap with no listener set does nothing; the listener receives the live list and the
        // bound position.
        holder.itemView.setOnClickListener(v -> {
            if(mListener!=null)
                mListener.onItemClick(mList,position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv;
        TextView titleTv,descTv;

        public ViewHolder(View itemView) {
            super(itemView);

            iv = itemView.findViewById(R.id.iv);
            titleTv = itemView.findViewById(R.id.tv_title);
            descTv = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnItemClickListener{
        void onItemClick(List<CourseWareBean.DataBean.ListBean> beans,int position);
    }
}
