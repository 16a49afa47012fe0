/*
 * Binds a list of home items to list rows, one row per bean. Each getView call reuses a recycled
 * row and its cached child views when one is given. It then paints alternating backgrounds, starts
 * an image load keyed by the item's image url, and shows the title and content with space
 * characters removed. Last, it sets a click that opens the content screen with the item's ids. The
 * list is kept by reference, so the row count follows later changes to it.
 */
package com.bradania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvex.app3066.ContentInfoActivity;
import com.pririvex.app3066.R;
import com.bradania.bean.HomeDataBean;
import com.bradania.utils.AsyncImageLoader;

import java.util.List;

public class HomeDataAdapter extends BaseAdapter {

	/**
	 * Row positions index straight into this list, so it must not be null and each bean needs a
	 * non-null name and content.
	 */
	List<HomeDataBean> homeDataList;
	
	Context context;
	/**
	 * One loader per adapter, shared by every row's image request.
	 */
	AsyncImageLoader asyncImageLoader;
	
	public HomeDataAdapter(List<HomeDataBean> homeDataList,Context context)
	{
		this.homeDataList = homeDataList;
		this.context = context;
		asyncImageLoader = new AsyncImageLoader();
	}
	@Override
	public int getCount() {
		
		// The row count equals the list size, so an empty list shows no rows.
		return homeDataList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder;

		// A null convertView means no row can be recycled. Inflate a new one, look up its three
		// child views once and store them in a holder as the row's tag, so later binds skip
		// findViewById.
		if(convertView==null){
			
			holder = new ViewHolder();
			
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.homedata_item, null);
			
			holder.iv_HomePic = (ImageView)convertView.findViewById(R.id.iv_homeDataPic);
			holder.tv_HomeContent = (TextView)convertView.findViewById(R.id.tv_homeContent);
			holder.tv_HomeTitle = (TextView)convertView.findViewById(R.id.tv_homeTitle);
			
			convertView.setTag(holder);
			
		}else{
			
			// A recycled row already carries the holder stored when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置背景颜色
		if(position%2==0){
		
			// Even positions get white and odd ones blue, e.g. 0 white, 1 blue, 2 white. Both
			// branches set the background because a recycled row keeps the one from its last
			// position.
			convertView.setBackgroundResource(R.drawable.public_item_small_white);  
			
		}else{

			convertView.setBackgroundResource(R.drawable.public_item_small_blue); 
		}
		
		
		//异步加载图片------------------------
		
		loadImage(homeDataList.get(position).getItemImage(), holder.iv_HomePic);
		
		// A null name or content would throw in the replaceAll calls below.
		String title = homeDataList.get(position).getItemName();
		String content = homeDataList.get(position).getItemContent();
		
		//去除所有空格
		title = title.replaceAll("　", "")
    	.replaceAll(" ", "")
    	.replaceAll(" ", "");
		
		content = content.replaceAll("　", "")
    	.replaceAll(" ", "")
    	.replaceAll(" ", "");
		
		holder.tv_HomeContent.setText(content);
		holder.tv_HomeTitle.setText(title);
		
		// The listener is set on every bind, so a recycled row opens the item at its current
		// position and not its old one. The four extras are read from the list when the click
		// happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, ContentInfoActivity.class);
				intent.putExtra("classId", homeDataList.get(position).getItemClassId());
				intent.putExtra("listId", homeDataList.get(position).getItemListId());
				intent.putExtra("itemId", homeDataList.get(position).getItemId());
				intent.putExtra("itemIsEnd", homeDataList.get(position).getItemIsEnd());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	
	/**
	 * A cached drawable is shown at once. Otherwise bg_default is shown until the callback sets
	 * the loaded image, unless the view has since been recycled for another url.
	 */
	private void loadImage(final String url,final ImageView iv) {
		
		// The image view is tagged with this url before loading, and the callback compares against
		// it to tell whether the view still shows this item.
		iv.setTag(url);
		Drawable cacheImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
        
		
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				
				// 行已复用给别的条目时不再设置: the tag holds the url of the view's latest binding
				if (iv.getTag() != url) {
					return;
				}
				iv.setImageDrawable(imageDrawable);
				iv.setVisibility(View.VISIBLE);
			}
		});
        
		// Both branches also make the view visible, as the callback does, so a row never stays
		// hidden.
		if (cacheImage != null) {
            
			iv.setImageDrawable(cacheImage);
			iv.setVisibility(View.VISIBLE);
        
		} else {

			iv.setImageResource(R.drawable.bg_default);
			iv.setVisibility(View.VISIBLE);
		}
    }
	/**
	 * Caches a row's child views: one instance per inflated row, stored as that row's tag.
	 */
	class ViewHolder{
		
		ImageView iv_HomePic;
		
		TextView tv_HomeTitle;
		TextView tv_HomeContent;
	}
}
