/*
 * Shows a popup list of photo folders that fills the screen width and 70% of its height, and hands
 * the tapped folder to the registered OnFolderSelectListener. The constructor has to size the
 * window in initSize before applying width and height. It also has to inflate the content view
 * before initListView looks up the list. That list then gets a FolderAdapter over the same folder
 * list, and initListeners attaches the row click handler to it. A touch outside the window
 * dismisses it.
 */
package com.galsato.forum.activity.photo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsato.forum.R;
import com.galsato.forum.entity.photo.FolderBean;
import com.galsato.forum.util.Imageloader;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {
	private int width;
	private int height;
	private View contentView;
	private ListView listView;
	private List<FolderBean> folders;
	/**
	 * Public, so it can also be assigned directly; it stays null until set, and while null, row
	 * taps do nothing.
	 */
	public OnFolderSelectListener listener;

	public interface OnFolderSelectListener {
		void onFolderSelected(FolderBean folder);
	}

	public void setOnFolderSelectListener(OnFolderSelectListener listener) {
		this.listener = listener;
	}

	public FolderPopupWindow(Context context, List<FolderBean> folders) {

		// Runs first because setWidth and setHeight below read the width and height it fills in.
		initSize(context);

		contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_photo, null);
		this.folders = folders;
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#77000000")));
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the window's bounds dismisses it and is consumed; every other
				// touch returns false and is handled by the window as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		initListView(context);
		initListeners();
	}

	private void initListView(Context context) {
		listView = (ListView) contentView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new FolderAdapter(context, folders));
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// A null listener or null folder list skips the callback; an out-of-range
					// position thrown by folders.get is caught and only printed.
					if (listener != null && folders != null) {
						listener.onFolderSelected(folders.get(position));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		width = outMetrics.widthPixels;
		// Truncated to int; for example, a 1920-pixel-high display gives a 1344-pixel popup.
		height = (int) (outMetrics.heightPixels * 0.7);
	}

	/**
	 * Supplies one row per folder; getCount reads folders.size(), so the list given to the popup
	 * has to be non-null for the list to show.
	 */
	private class FolderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<FolderBean> folders;

		public FolderAdapter(Context context, List<FolderBean> list) {
			inflater = LayoutInflater.from(context);
			folders = list;
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderViewHolder holder;
			// New rows inflate the layout and cache their three child views in a holder; recycled
			// rows reuse the holder stored as the view's tag.
			if (convertView == null) {
				holder = new FolderViewHolder();
				convertView = inflater.inflate(R.layout.popwindow_photo_item,
						parent, false);
				holder.image = (ImageView) convertView
						.findViewById(R.id.id_dir_item_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.id_item_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.id_item_count);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
			}

			FolderBean folder = folders.get(position);
			// Resets the image to the placeholder first, so a recycled row does not keep the image
			// of the folder it showed before; Imageloader then loads this folder's first image
			// into the same view.
			holder.image.setImageResource(R.mipmap.pictures_no);
			Imageloader.getInstance().loadImage(folder.getFirstImgPath(), holder.image);
			// Concatenating with "" turns a null name into the text "null" instead of throwing,
			// and turns the count into a string.
			holder.name.setText("" + folder.getName());
			holder.count.setText("" + folder.getCount());

			return convertView;
		}

		private class FolderViewHolder {
			ImageView image;
			TextView name;
			TextView count;
		}
	}
}
