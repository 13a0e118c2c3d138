/*
 * Shows one card per bed-monitoring device entry in a RecyclerView, filling the item_chuangwei
 * layout from HomeBedBean.ListBean values. Callers fill the backing list with addData, which
 * replaces it, or loadData, which appends to it, and both redraw every row. Binding writes each
 * reading as labelled text and picks a star image from the grade. It then swaps each reading to a
 * twin TextView when that reading's key appears in the warning string, and finally sets text
 * colours and the status icon from the status string. Every bind resets visibility and colour
 * first, so a recycled holder does not keep the previous entry's look, and row taps go to the
 * optional OnItemClickListener.
 */
package com.dorvaza.helper96156business.home_bed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.home_bed.bean.HomeBedBean;
import com.dorvaza.helper96156business.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeBedAdapter extends RecyclerView.Adapter<HomeBedAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to look up drawables and colours while binding.
     */
    private Context context;
    /**
     * Backing list, created empty and never reassigned here, so the null checks below always see a
     * list and an empty adapter shows zero rows.
     */
    private List<HomeBedBean.ListBean> list = new ArrayList();
    /**
     * Optional; while it is null, taps on a row do nothing.
     */
    private OnItemClickListener listener;

    public HomeBedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every current entry with the given ones. The argument must not be null, because
     * ArrayList.addAll throws NullPointerException on null. Later adds or removes on the caller's
     * list do not change what is shown.
     */
    public void addData(List<HomeBedBean.ListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries, so 10 shown plus 10 more gives 20 rows;
     * notifyDataSetChanged rebinds all 20, not just the new range.
     */
    public void loadData(List<HomeBedBean.ListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row comes from item_chuangwei, and the holder looks up all of its views once, when
        // it is created.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chuangwei, null);
        return new ViewHolder(view);
    }

    /**
     * The steps run in a fixed order: texts, star, warning swaps, colour reset, then status. The
     * colour reset must stay before the status switch, or it would overwrite the red and yellow
     * the switch applies.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The guard only matters for an empty list, and then getItemCount already returns 0, so no
        // bind reaches this point.
        if (list!=null && list.size()>0) {
            HomeBedBean.ListBean listBean = list.get(position);

            holder.nameTv.setText(listBean.getEquipmentUserName());
            holder.timeTv.setText(TimeUtil.yyyy_MM_DD_HH_mm_Format(listBean.getTimestamp()));
            holder.numberTv.setText(listBean.getDeviceid());
            // Each reading is a fixed Chinese label joined with the raw getter value; battery also
            // gets a trailing percent sign, so a power of 80 shows as "电量：80%".
            holder.dlTv.setText("电量：" + listBean.getPower() + "%");
            holder.xlTv.setText("心率：" + listBean.getHr());
            holder.swTv.setText("室温：" + listBean.getTp());
            holder.hxTv.setText("呼吸：" + listBean.getBr());
            holder.sdTv.setText("湿度：" + listBean.getHu());
            holder.tdTv.setText("体动：" + listBean.getCmov());
            holder.gzTv.setText("光照：" + listBean.getLight());
            holder.zyTv.setText("噪音：" + listBean.getNs());
            // The unused-days row has no warning twin, and neither the colour reset nor the status
            // switch touches it.
            holder.daysTv.setText("未使用天数：" + listBean.getNotUserCount());


            // A grade of "1" to "4" selects the drawable with that many stars, and an empty or
            // null grade falls back to the one-star image. Any other non-empty value matches no
            // case and leaves the background the view already had.
            if (!TextUtils.isEmpty(listBean.getGradeEvaluation())) {
                switch (listBean.getGradeEvaluation()) {
                    case "1":
                        holder.starIv.setBackground(context.getResources().getDrawable(R.drawable.ic_star_one));
                        break;
                    case "2":
                        holder.starIv.setBackground(context.getResources().getDrawable(R.drawable.ic_star_two));
                        break;
                    case "3":
                        holder.starIv.setBackground(context.getResources().getDrawable(R.drawable.ic_star_three));
                        break;
                    case "4":
                        holder.starIv.setBackground(context.getResources().getDrawable(R.drawable.ic_star_four));
                        break;
                }
            }else {
                holder.starIv.setBackground(context.getResources().getDrawable(R.drawable.ic_star_one));
            }

            // The warning string is searched for keys by substring. Each key that is present hides
            // the normal TextView and shows its twin with the same label and value; each absent
            // key does the reverse. For example, the warning "power,hr" shows dlTv1 and xlTv1 and
            // leaves the other six readings on their normal views. Because the test is a substring
            // match, a key found inside a longer word also counts.
            if (!TextUtils.isEmpty(listBean.getWarning())) {
                String s = listBean.getWarning();
                if (s.indexOf("power") != -1) {
                    holder.dlTv.setVisibility(View.GONE);
                    holder.dlTv1.setVisibility(View.VISIBLE);
                    // The twin receives its text only when it is shown; the normal view already
                    // got the same text above.
                    holder.dlTv1.setText("电量：" + listBean.getPower() + "%");
                } else {
                    holder.dlTv.setVisibility(View.VISIBLE);
                    holder.dlTv1.setVisibility(View.GONE);
                }
                if (s.indexOf("hr") != -1) {
                    holder.xlTv.setVisibility(View.GONE);
                    holder.xlTv1.setVisibility(View.VISIBLE);
                    holder.xlTv1.setText("心率：" + listBean.getHr());
                } else {
                    holder.xlTv.setVisibility(View.VISIBLE);
                    holder.xlTv1.setVisibility(View.GONE);
                }
                if (s.indexOf("br") != -1) {
                    holder.hxTv.setVisibility(View.GONE);
                    holder.hxTv1.setVisibility(View.VISIBLE);
                    holder.hxTv1.setText("呼吸：" + listBean.getBr());
                } else {
                    holder.hxTv.setVisibility(View.VISIBLE);
                    holder.hxTv1.setVisibility(View.GONE);
                }
                if (s.indexOf("cmov") != -1) {
                    holder.tdTv.setVisibility(View.GONE);
                    holder.tdTv1.setVisibility(View.VISIBLE);
                    holder.tdTv1.setText("体动：" + listBean.getCmov());
                } else {
                    holder.tdTv.setVisibility(View.VISIBLE);
                    holder.tdTv1.setVisibility(View.GONE);
                }
                if (s.indexOf("ns") != -1) {
                    holder.zyTv.setVisibility(View.GONE);
                    holder.zyTv1.setVisibility(View.VISIBLE);
                    holder.zyTv1.setText("噪音：" + listBean.getNs());
                } else {
                    holder.zyTv.setVisibility(View.VISIBLE);
                    holder.zyTv1.setVisibility(View.GONE);
                }
                if (s.indexOf("tp") != -1) {
                    holder.swTv.setVisibility(View.GONE);
                    holder.swTv1.setVisibility(View.VISIBLE);
                    holder.swTv1.setText("室温：" + listBean.getTp());
                } else {
                    holder.swTv.setVisibility(View.VISIBLE);
                    holder.swTv1.setVisibility(View.GONE);
                }
                if (s.indexOf("hu") != -1) {
                    holder.sdTv.setVisibility(View.GONE);
                    holder.sdTv1.setVisibility(View.VISIBLE);
                    holder.sdTv1.setText("湿度：" + listBean.getHu());
                } else {
                    holder.sdTv.setVisibility(View.VISIBLE);
                    holder.sdTv1.setVisibility(View.GONE);
                }
                // The light row reacts to the key "lt", even though its value comes from getLight.
                if (s.indexOf("lt") != -1) {
                    holder.gzTv.setVisibility(View.GONE);
                    holder.gzTv1.setVisibility(View.VISIBLE);
                    holder.gzTv1.setText("光照：" + listBean.getLight());
                } else {
                    holder.gzTv.setVisibility(View.VISIBLE);
                    holder.gzTv1.setVisibility(View.GONE);
                }
            } else {
                // With no warning, every pair goes back to its normal view. A recycled holder may
                // still be showing twins from an earlier entry, so this reset is needed.
                holder.dlTv.setVisibility(View.VISIBLE);
                holder.dlTv1.setVisibility(View.GONE);
                holder.xlTv.setVisibility(View.VISIBLE);
                holder.xlTv1.setVisibility(View.GONE);
                holder.hxTv.setVisibility(View.VISIBLE);
                holder.hxTv1.setVisibility(View.GONE);
                holder.tdTv.setVisibility(View.VISIBLE);
                holder.tdTv1.setVisibility(View.GONE);
                holder.zyTv.setVisibility(View.VISIBLE);
                holder.zyTv1.setVisibility(View.GONE);
                holder.swTv.setVisibility(View.VISIBLE);
                holder.swTv1.setVisibility(View.GONE);
                holder.sdTv.setVisibility(View.VISIBLE);
                holder.sdTv1.setVisibility(View.GONE);
                holder.gzTv.setVisibility(View.VISIBLE);
                holder.gzTv1.setVisibility(View.GONE);
            }

            // All eleven main texts are reset to the default colour so a holder recycled from a
            // red or yellow entry does not keep that colour. The twin views are never recoloured
            // in this method.
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.timeTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.numberTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.dlTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.xlTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.swTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.hxTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.sdTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.tdTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.gzTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));
            holder.zyTv.setTextColor(context.getResources().getColor(R.color.cw_tv_color));

            // The status picks the icon in iv and, for some states, the text colours. "missData"
            // turns all eleven main texts red and "maybeDead" turns them yellow. "nopower" and
            // "onWarning" recolour only the battery text, yellow and red respectively, and
            // "onWarning" uses the same green icon as "onbed". An unlisted status leaves the icon
            // from the previous binding.
            switch (listBean.getStatus()) {
                case "onbed":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_cw_green));
                    break;
                case "missData":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_cw_red_gantan));
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.timeTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.numberTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.dlTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.xlTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.swTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.hxTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.sdTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.tdTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.gzTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    holder.zyTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    break;
                case "offline":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_cw_red_no));
                    break;
                case "maybeDead":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_maybedead));
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.timeTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.numberTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.dlTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.xlTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.swTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.hxTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.sdTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.tdTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.gzTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    holder.zyTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    break;
                case "offbedLang":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_cw_red_why));
                    break;
                case "offbed":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_cw_yellow));
                    break;
                case "nopower":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_unpower));
                    holder.dlTv.setTextColor(context.getResources().getColor(R.color.cw_iv_yellow));
                    break;
                case "onWarning":
                    holder.iv.setBackground(context.getResources().getDrawable(R.drawable.ic_cw_green));
                    holder.dlTv.setTextColor(context.getResources().getColor(R.color.cw_iv_red));
                    break;
            }

            // The click captures the position of this bind and passes the adapter's whole list,
            // leaving the listener to pick the entry by index.
            holder.rootView.setOnClickListener(v -> {
                if (listener!=null) {
                    listener.onItemClick(list,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, so an empty list yields 0 rows.
        if (list!=null && list.size()>0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Receives the adapter's entire backing list plus the tapped index rather than a single entry.
     */
    public interface OnItemClickListener {
        void onItemClick(List<HomeBedBean.ListBean> list, int position);
    }

    /**
     * The bound click lambdas read this field when a tap happens, so a listener set after rows are
     * bound still applies to them.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps direct references to every view of one row so binding does no lookups. Each of the
     * eight warned readings has a normal TextView and a twin whose id ends in _1, and binding
     * always leaves exactly one of each pair visible.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private ImageView iv, starIv;
        private TextView nameTv, timeTv, numberTv,dlTv,xlTv,swTv,hxTv,sdTv,
         tdTv,gzTv,zyTv,daysTv, dlTv1,xlTv1,swTv1,hxTv1,sdTv1,
                tdTv1,gzTv1,zyTv1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // rootView, not itemView, is the view that receives the row click listener.
            rootView = itemView.findViewById(R.id.rootView);
            iv = itemView.findViewById(R.id.iv);
            starIv = itemView.findViewById(R.id.iv_star);
            nameTv = itemView.findViewById(R.id.tv_name);
            timeTv = itemView.findViewById(R.id.tv_time);
            numberTv = itemView.findViewById(R.id.tv_number);
            dlTv = itemView.findViewById(R.id.tv_dl);
            dlTv1 = itemView.findViewById(R.id.tv_dl_1);
            xlTv = itemView.findViewById(R.id.tv_xl);
            xlTv1 = itemView.findViewById(R.id.tv_xl_1);
            swTv = itemView.findViewById(R.id.tv_sw);
            swTv1 = itemView.findViewById(R.id.tv_sw_1);
            hxTv = itemView.findViewById(R.id.tv_hx);
            hxTv1 = itemView.findViewById(R.id.tv_hx_1);
            sdTv = itemView.findViewById(R.id.tv_sd);
            sdTv1 = itemView.findViewById(R.id.tv_sd_1);
            tdTv = itemView.findViewById(R.id.tv_td);
            tdTv1 = itemView.findViewById(R.id.tv_td_1);
            gzTv = itemView.findViewById(R.id.tv_gz);
            gzTv1 = itemView.findViewById(R.id.tv_gz_1);
            zyTv = itemView.findViewById(R.id.tv_zy);
            zyTv1 = itemView.findViewById(R.id.tv_zy_1);
            daysTv = itemView.findViewById(R.id.tv_days);
        }
    }
}
