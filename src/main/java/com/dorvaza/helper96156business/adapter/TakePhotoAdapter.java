/*
 * Drives a list of photo thumbnails that ends with one extra add item. The item count is the size
 * of mDatas plus one; the last position always uses the add layout, and every earlier position
 * decodes the image at the same index of paths. mDatas and paths are filled by separate methods,
 * so callers must keep paths at least as long as mDatas for thumbnails to bind. Taps on the add
 * item go to the registered listener along with the current mDatas and the tapped position.
 */
package com.dorvaza.helper96156business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片
 */
public class TakePhotoAdapter extends RecyclerView.Adapter<TakePhotoAdapter.ViewHolder> {
	private static final int TYPE_FIRST = 0;// 中间Item
	private static final int TYPE_LAST = 1;// 最后Item,显示加号按钮
	private Context context;
	// 数据集
	private List<String> mDatas = new ArrayList<>();
	/**
	 * Local file paths that are decoded into thumbnails. They are indexed by adapter position,
	 * separately from mDatas.
	 */
	private List<String> paths = new ArrayList<>();
	private OnItemClickListener listener;
	// 布局加载器
	private LayoutInflater mInflater;
	/**
	 * When false, the plus icon of the add item is hidden; the item itself and its click handling
	 * remain.
	 */
	private boolean isNeedAdd;
	private String content;
	public TakePhotoAdapter(Context context, boolean isNeedAdd, String content) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.isNeedAdd = isNeedAdd;
		this.content=content;
	}
	/**
	 * 添加单个文件
	 */
	public void addData(String path) {
		mDatas.add(path);
		notifyDataSetChanged();
	}

	/**
	 * Appends only to paths, so it must be paired with addData for the same photo to keep the two
	 * lists aligned.
	 */
	public void addPaths(String path){
		paths.add(path);
		notifyDataSetChanged();
	}

	/**
	 * 添加文件集合
	 */
	public void addDatas(List<String> datas) {
		// Replaces mDatas wholesale but leaves paths untouched.
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 获取文件集合
	 */
	public List<String> getDatas() {
		// Returns the live list, not a copy, so changes made through it bypass
		// notifyDataSetChanged.
		return mDatas;
	}

	/**
	 * 返回不同布局类型标识
	 */
	@Override
	public int getItemViewType(int position) {
		// 最后一个position，表示添加按钮
		if (position == getItemCount() - 1) {
			return TYPE_LAST;
		}
		return TYPE_FIRST;
	}

	/**
	 * 按布局类型创建ViewHolder
	 */
	@Override
	public TakePhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TakePhotoAdapter.ViewHolder holder = null;
		View view = null;
		switch (viewType) {
		case TYPE_FIRST:
			// 显示拍照Item
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_add, null, false);
			break;
		case TYPE_LAST:
			// 显示拍照“+”Item
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_test_plus, null, false);
			break;
		}
		holder = new ViewHolder(view);
		return holder;
	}

	/**
	 * 自定义监听接口
	 */
	public interface OnItemClickListener {
		// 拍照等
		void plus(List<String> maps, int position);

		// 预览
		void preview(List<String> maps, int position);

		// 删除
		void delete(int position);
	}

	/**
	 * 绑定ViewHolder的时候回调这个方法,在这里设置图片的绑定，即与是否添加图片还是"+"
	 */
	@Override
	public void onBindViewHolder(final TakePhotoAdapter.ViewHolder holder, final int position) {
		switch (getItemViewType(position)) {
		case TYPE_LAST:
			if (!isNeedAdd) {
				holder.itemView.findViewById(R.id.iv_plus).setVisibility(View.GONE);
			}
			holder.tv.setText(content);
			// The add item's layout is hidden when it sits at a nonzero multiple of three. With
			// three photos the add item lands at position 3 and is hidden; with two it lands at
			// position 2 and shows. Both branches set visibility because holders are reused.
			if (position % 3 == 0 && position != 0){
                holder.itemView.findViewById(R.id.rl).setVisibility(View.GONE);
            }else {
                holder.itemView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
            }
			// The listener is read at click time, so one registered after binding still receives
			// taps, while position is captured at bind time.
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.plus(mDatas, position);
					}
				}
			});
			break;
		case TYPE_FIRST:
			// Decodes the full file on every bind, with no resizing. A position beyond the end of
			// paths throws.
			Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
			holder.showIv.setImageBitmap(bitmap);
			break;
		}
	}

	@Override
	public int getItemCount() {
		// Null or empty data yields a single item, the add item alone; n photos give n + 1 items.
		return mDatas != null && mDatas.size() > 0 ? mDatas.size() + 1 : 1;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv;
		RelativeLayout rl;
		ImageView plusIv, showIv;// 显示所选取的图片

		public ViewHolder(View view) {
			super(view);
			plusIv = (ImageView) view.findViewById(R.id.iv_plus);
			showIv = (ImageView) view.findViewById(R.id.iv_show);
            rl = (RelativeLayout) view.findViewById(R.id.rl);
            tv = (TextView) view.findViewById(R.id.tv);
		}
	}

	/**
	 * 设置Item点击监听
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
